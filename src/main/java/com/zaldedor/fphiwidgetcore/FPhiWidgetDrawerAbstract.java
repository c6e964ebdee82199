package com.zaldedor.fphiwidgetcore;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.HashMap;

/**
 * This abstract class offers a drawing interface for the hints and
 * animations needed by the FPhi Widget.
 */
public abstract class FPhiWidgetDrawerAbstract {

    /**
     * The reference to the resource manager.
     */
    protected WidgetResourceManager rm;

    /**
     * A flag indicating the tutorial section should be used
     */
    protected boolean TutorialFlag;

    /**
     * A flag indicating whether the QR logic should be active
     */
    protected boolean QRFlag;

    /**
     * The liveness mode used for capturing the selfie
     */
    protected WidgetLivenessMode livenessMode;

    /**
     * Flags are copied once from the configuration; later configuration changes do not reach the
     * drawer.
     */
    public FPhiWidgetDrawerAbstract(WidgetResourceManager rm, WidgetConfiguration configuration) {
        this.rm = rm;
        livenessMode = configuration.getLivenessMode();
        QRFlag = configuration.getQRFlag();
        TutorialFlag = configuration.getTutorialFlag();
    }

    public abstract boolean isValidExtractionResult(Rect faceBoundingBox, Point source1, Point source2);

    public abstract Rect getExpectedFaceRegion(int width, int height);

    /**
     * Useful method to know the scale factor that should be applied to the camera image to fit the display.
     * @param cameraWidth The most recently camera resolution width.
     * @param cameraHeight The most recently camera resolution height.
     * @param width The width of the surface of the layout.
     * @param height The height of the surface of the layout.
     * @return The camera zoom.
     */
    public float getCameraZoom(int cameraWidth, int cameraHeight, int width, int height) {
        // Takes the smaller ratio so the whole camera image fits; e.g. camera 640x480 on a
        // 1080x1920 surface gives min(1.6875, 4.0) = 1.6875.
        return Math.min(((float) width) / cameraWidth, ((float)height) /cameraHeight);
    }

    /**
     * Returns the layout corresponding to dynamic drawing(s); null by default.
     * @param viewName The view name
     * @param state The current state.
     * @param progress The current progress.
     * @param subProgress The current subProgress.
     * @param secondaryProgress An additional progress value.
     * @param contentDescriptor The content descriptor of the current state
     * @param params A dictionary holding miscellaneous values.
     * @return The Layout.
     */
    public RectF getLayout(String viewName, String state, String progress, float subProgress, float secondaryProgress, String contentDescriptor, HashMap<String, Object> params) {
        return null;
    }


    /**
     * Returns the view id derived from a given state.
     * @param state The current state.
     * @return The view id.
     */
    public abstract String getViewIdFromState(String state);

    /**
     * Returns the content descriptor for the current state.
     * @param detection TRUE if the detection has succeded, false otherwise.
     * @param viewName The current view name.
     * @param state The current state.
     * @param progress The current progress.
     * @param subProgress The current subProgress.
     * @param secondaryProgress An additional progress value.
     * @param contentDescriptor The current content descriptor
     * @param params A dictionary holding miscellaneous values.
     * @return The content descriptor.
     */
    public abstract String getContentDescriptor(boolean detection, String viewName, String state, String progress, float subProgress, float secondaryProgress, String contentDescriptor, HashMap<String, Object> params);

    /**
     * Sets the internal state of the drawing.
     * @param viewName The current view name.
     * @param progress The current progress.
     */
    public abstract void setState(String viewName, String progress);

    /**
     * Gives the drawer the chance to take different actions based on the canvas size.
     */
    public abstract void setCanvasSize(Context context, float previewSize, float regionSize, float faceRegionSize, float canvasSize);

    /**
     * Draws the graphical hints for the face; does nothing by default.
     * @param canvas The Canvas to draw in.
     * @param regionRect The region where the widget is drawn.
     * @param viewName The current view name.
     * @param state The current state.
     * @param progress The current progress.
     * @param subProgress The current subProgress.
     * @param secondaryProgress An additional progress value.
     * @param contentDescriptor The content descriptor of the current view
     * @param params A dictionary holding miscellaneous values.
     */
    public void draw(Canvas canvas, RectF regionRect, String viewName, String state, String progress, float subProgress, float secondaryProgress, String contentDescriptor, HashMap<String, Object> params) {

    }
}
