/*
 * Supplies the parts for deflate compression into memory: a new byte buffer, a Deflater with a
 * chosen level and wrapping mode, and a stream that writes compressed bytes into that buffer.
 */
package com.meltatec.client.android.sdk.wrappers;

import java.io.ByteArrayOutputStream;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

public final class DeflaterFactory {

    public final ByteArrayOutputStream getByteArrayOutputStream() {
        return new ByteArrayOutputStream();
    }

    /**
     * With noWrap true the Deflater omits the zlib header and checksum and emits raw deflate data.
     */
    public final Deflater getDeflater(int compressionLevel, boolean noWrap) {
        return new Deflater(compressionLevel, noWrap);
    }

    public final DeflaterOutputStream getDeflaterOutputStream(ByteArrayOutputStream out, Deflater deflater) {
        return new DeflaterOutputStream(out, deflater);
    }
}
