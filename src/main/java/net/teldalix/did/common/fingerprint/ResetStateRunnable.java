/*
 * Returns the fingerprint UI to its idle look: grey text, the fingerp_state prompt and the first
 * embedded icon.
 */
package net.teldalix.did.common.fingerprint;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Base64;

import net.teldalix.images.EncodedImages;

class ResetStateRunnable implements Runnable {
    final FingerprintAuthHandler owner;

    ResetStateRunnable(final FingerprintAuthHandler owner){
        this.owner = owner;
    }

    @Override
    public void run() {
        // Posted 600 ms after an error message; a newer message or a success removes it before it
        // runs.
        owner.statusText.setTextColor(Color.GRAY);
        owner.statusText.setText(owner.stateStrings.getString("fingerp_state"));
        byte[] data = Base64.decode(EncodedImages.getEncodedImageOne().getBytes(), Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        owner.iconView.setImageBitmap(bitmap);
    }
}
