/*
 * Callback interface for toggling the camera and signalling finish.
 */
package com.zaldedor.fphiwidgetcore;

public interface WidgetPreviewListener {
    void requestCamera(boolean enable);

    void onFinish();
}
