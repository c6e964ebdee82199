/*
 * Stand-in for Play services vision's BarcodeDetector (not served by any registry): decodes the
 * barcode in each NV21 camera frame with zxing.
 */
package com.google.android.gms.vision.barcode;

import android.content.Context;
import android.util.SparseArray;

import com.google.android.gms.vision.Detector;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.qrcode.QRCodeMultiReader;

public class BarcodeDetector extends Detector<Barcode> {

    private final QRCodeMultiReader qrReader = new QRCodeMultiReader();
    private final MultiFormatReader reader = new MultiFormatReader();

    private BarcodeDetector() {
    }

    @Override
    protected SparseArray<Barcode> detect(byte[] nv21, int width, int height) {
        SparseArray<Barcode> found = new SparseArray<>();
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(nv21, width, height, 0, 0, width, height, false);
        BinaryBitmap frame = new BinaryBitmap(new HybridBinarizer(source));
        try {
            // QR codes first, with the finder that weighs every candidate pattern, then the other formats.
            for (Result result : qrReader.decodeMultiple(frame)) {
                found.append(found.size(), new Barcode(result.getText()));
            }
        } catch (ReaderException noQrCode) {
            try {
                found.append(0, new Barcode(reader.decodeWithState(frame).getText()));
            } catch (ReaderException notFound) {
                // No barcode in this frame.
            }
        }
        reader.reset();
        return found;
    }

    public static class Builder {
        /**
         * The context is not used here, while the Play services builder uses it to create the
         * detector.
         */
        public Builder(Context context) {
        }

        public BarcodeDetector build() {
            return new BarcodeDetector();
        }
    }
}
