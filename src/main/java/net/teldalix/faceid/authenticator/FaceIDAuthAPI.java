/*
 * Runs the challenge as a small state machine over steps and index. start() builds the step list,
 * opens the camera and the dialog, and calls askGesture(), which arms the expiry timer and tells
 * the detector which gesture to expect. Each preview frame goes to onFrame(); a DONE state moves
 * index on and asks for the next gesture, and passing the last one leads to succeed(). Every
 * ending goes through release(), which clears running first, so frames, timers, clicks and cancels
 * that arrive later do nothing.
 */
package net.teldalix.faceid.authenticator;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import java.util.ArrayList;
import java.util.List;

import net.teldalix.faceid.authenticator.model.ErrorType;
import net.teldalix.faceid.authenticator.model.FaceIDAuthError;
import net.teldalix.faceid.authenticator.model.FaceStructure;
import net.teldalix.faceid.authenticator.model.FaceTemplate;
import net.teldalix.liveness.model.Gesture;
import net.teldalix.liveness.model.GestureMessage;
import net.teldalix.liveness.model.LivenessConfigProperties;
import net.teldalix.liveness.model.LivenessText;
import net.teldalix.liveness.model.TipsConfig;

import stub.faceengine.FrameFaceDetector;

/**
 * Face capture with a liveness challenge. start() shows the challenge in a full-screen dialog on
 * the given (Activity) context, takes the front camera's preview frames and asks for the
 * configured gestures in order, each within challengeDuration seconds. It ends with exactly one
 * callback, on the main thread, after the camera and the dialog are released: onSuccess with the
 * face templates once every gesture was seen, onTimeout(pending gesture) when time runs out with a
 * face in view, onError(FACE_NOT_FOUND) when it runs out without one, onError(PERMISSION_DENY)
 * without the camera permission, onError(CAMERA_ERROR) without a usable front camera, onExit when
 * the user leaves.
 */
public abstract class FaceIDAuthAPI {

    /**
     * Used when challengeDuration is zero or negative, giving each gesture 10 s, or 10000 ms.
     */
    private static final int DEFAULT_DURATION_SECONDS = 10;
    /**
     * This is the size recorded in the result's FaceTemplate; it is not taken from the detector's
     * template bytes.
     */
    private static final int TEMPLATE_SIZE = 16;

    private final Context context;
    private final LivenessConfigProperties config;
    /**
     * A main-looper handler for the per-gesture timer and the tip hiding, so both run on the main
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Each Runnable is kept as one instance, since removeCallbacks only cancels the very object
     * that was posted; a fresh method reference would not match.
     */
    private final Runnable expiry = this::onGestureExpired;
    private final Runnable hideTips = () -> setVisible(this.tipsImage, false);

    private Camera camera;
    private SurfaceTexture texture;
    private FrameFaceDetector detector;
    private Dialog dialog;
    private ImageView tipsImage;
    private ImageView gestureImage;
    private TextView gestureText;
    private TextView nearbyText;
    private ProgressBar progress;
    private List<GestureMessage> steps;
    /**
     * Position in steps of the gesture being asked for; it is also the progress bar value.
     */
    private int index;
    /**
     * Set when any frame of the current gesture showed a face. It is reset for each gesture and
     * read at expiry to choose onTimeout or FACE_NOT_FOUND.
     */
    private boolean faceSeen;
    /**
     * True from after the camera opened until release(); it is the guard against a second ending.
     */
    private boolean running;

    public FaceIDAuthAPI(Context context, LivenessConfigProperties livenessConfigProperties) {
        this.context = context;
        this.config = livenessConfigProperties;
    }

    public abstract void onSuccess(FaceStructure faceStructure);

    public abstract void onError(FaceIDAuthError faceIDAuthError);

    public abstract void onTimeout(Gesture gesture);

    public abstract void onExit();

    public void start() {
        // A second start() while a challenge runs is ignored.
        if (running) {
            return;
        }
        // Checks the permission for this very process; without it nothing is opened and no dialog
        // is shown.
        if (context.checkPermission(Manifest.permission.CAMERA, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
            onError(new FaceIDAuthError(ErrorType.PERMISSION_DENY));
            return;
        }
        // Copies the configured list, so later changes to the config don't alter a running
        // challenge; a null list counts as empty.
        steps = new ArrayList<>(config.getGestures() == null ? new ArrayList<>() : config.getGestures());
        // With no gestures configured, the challenge asks for a single NEUTRAL one.
        if (steps.isEmpty()) {
            steps.add(new GestureMessage(Gesture.NEUTRAL));
        }
        // openCamera() can fail halfway, with the camera open but no texture; releaseCamera()
        // frees whatever was set up before CAMERA_ERROR is reported.
        if (!openCamera()) {
            releaseCamera();
            onError(new FaceIDAuthError(ErrorType.CAMERA_ERROR));
            return;
        }
        // steps must exist before showDialog() sizes the progress bar, and showDialog() must run
        // before askGesture() writes into its views.
        running = true;
        showDialog();
        index = 0;
        askGesture();
    }

    private boolean openCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Takes the first front-facing camera; if opening it throws, the search ends with false
        // rather than trying another.
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing != Camera.CameraInfo.CAMERA_FACING_FRONT) {
                continue;
            }
            try {
                camera = Camera.open(id);
                Camera.Size size = camera.getParameters().getPreviewSize();
                detector = new FrameFaceDetector(size.width, size.height);
                // Frames are analysed, not shown: the preview goes to an off-screen texture.
                texture = new SurfaceTexture(0);
                camera.setPreviewTexture(texture);
                camera.setPreviewCallback((data, cam) -> onFrame(data));
                camera.startPreview();
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    private void onFrame(byte[] frame) {
        // Frames queued before running is set, or after release(), are dropped.
        if (!running) {
            return;
        }
        int state = detector.analyse(frame);
        // Sticky within a gesture: one frame with a face keeps faceSeen true until askGesture()
        // resets it.
        faceSeen |= state != FrameFaceDetector.NO_FACE;
        // The nearby message shows only while the latest frame is TOO_CLOSE and hides again on any
        // other state.
        setVisible(nearbyText, state == FrameFaceDetector.TOO_CLOSE);
        // Example with three steps: the first DONE sets index and progress to 1, and the third
        // sets them to 3. askGesture() then finds index equal to steps.size() and succeeds.
        if (state == FrameFaceDetector.DONE) {
            index++;
            progress.setProgress(index);
            askGesture();
        }
    }

    private void askGesture() {
        // Cancels the previous gesture's timer, so each gesture gets its full time and a finished
        // challenge leaves no timer behind.
        handler.removeCallbacks(expiry);
        if (index >= steps.size()) {
            succeed();
            return;
        }
        GestureMessage step = steps.get(index);
        detector.expect(step.getGesture().name());
        faceSeen = false;
        // Without configured text, the gesture's enum name is shown.
        applyText(gestureText, step.getText(), step.getGesture().name());
        // A step's own animation wins when it is set with a nonzero resource; otherwise the
        // gesture's default drawable is used.
        if (step.getGif() != null && step.getGif().getResourceId() != 0) {
            gestureImage.setImageResource(step.getGif().getResourceId());
        } else {
            gestureImage.setImageResource(step.getGesture().getResourceId());
        }
        int seconds = config.getChallengeDuration() > 0 ? config.getChallengeDuration() : DEFAULT_DURATION_SECONDS;
        // The long literal makes the product a long, so a large duration cannot overflow int; for
        // 5 s the delay is 5000 ms.
        handler.postDelayed(expiry, seconds * 1000L);
    }

    private void onGestureExpired() {
        if (!running) {
            return;
        }
        // Both values are read before release(), and the callback comes only after the camera and
        // the dialog are gone.
        Gesture pending = steps.get(index).getGesture();
        boolean face = faceSeen;
        release();
        if (face) {
            onTimeout(pending);
        } else {
            onError(new FaceIDAuthError(ErrorType.FACE_NOT_FOUND));
        }
    }

    private void succeed() {
        // Taken after the last gesture; a null template ends with FACE_NOT_FOUND instead of
        // onSuccess.
        byte[] template = detector.template();
        applyText(gestureText, config.getSuccessMessage(), "");
        release();
        if (template == null) {
            onError(new FaceIDAuthError(ErrorType.FACE_NOT_FOUND));
            return;
        }
        FaceStructure structure = new FaceStructure();
        // NO_WRAP keeps the Base64 text on one line.
        structure.getFaceTemplates().add(new FaceTemplate(TEMPLATE_SIZE, Base64.encodeToString(template, Base64.NO_WRAP)));
        // Lists every step's gesture name in the order asked, including the NEUTRAL default when
        // none were configured.
        for (GestureMessage step : steps) {
            structure.getGestures().add(step.getGesture().name());
        }
        onSuccess(structure);
    }

    private void exit() {
        // Guards both the exit button and the dialog's cancel, so neither does anything after the
        // challenge has ended.
        if (!running) {
            return;
        }
        release();
        onExit();
    }

    private void release() {
        // Cleared first, so any frame or timer still queued sees the challenge as over.
        running = false;
        handler.removeCallbacks(expiry);
        handler.removeCallbacks(hideTips);
        releaseCamera();
        if (dialog != null) {
            // Removing the cancel listener before dismiss keeps the dialog from routing back into
            // exit().
            dialog.setOnCancelListener(null);
            dialog.dismiss();
            dialog = null;
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            // Cleared before stopPreview() and release(), so no further frames reach onFrame().
            // The null checks make this work on a half-opened or already released camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        if (texture != null) {
            texture.release();
            texture = null;
        }
    }

    private void showDialog() {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        int padding = dp(24);
        layout.setPadding(padding, padding, padding, padding);
        // A missing or unreadable shapeBackground falls back to white, which is used for both the
        // layout and the window.
        int background = config.getShapeBackground() != null ? config.getShapeBackground().toColor(Color.WHITE) : Color.WHITE;
        layout.setBackgroundColor(background);

        tipsImage = new ImageView(context);
        TipsConfig tips = config.getTipsConfig();
        // Tips show only when they are configured, enabled and have an image. With a time above 0
        // they hide after that many ms; otherwise they stay.
        boolean showTips = tips != null && tips.isEnabled() && tips.getResourceId() != 0;
        if (showTips) {
            tipsImage.setImageResource(tips.getResourceId());
        }
        setVisible(tipsImage, showTips);
        layout.addView(tipsImage);

        gestureImage = new ImageView(context);
        layout.addView(gestureImage, new LinearLayout.LayoutParams(dp(120), dp(120)));
        gestureText = new TextView(context);
        gestureText.setGravity(Gravity.CENTER);
        layout.addView(gestureText);
        nearbyText = new TextView(context);
        nearbyText.setGravity(Gravity.CENTER);
        applyText(nearbyText, config.getNearbyMessage(), "");
        setVisible(nearbyText, false);
        layout.addView(nearbyText);

        progress = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // One progress step per gesture, so the bar is full when the last gesture is done.
        progress.setMax(steps.size());
        // The bar is tinted only when a colour is configured; an unreadable colour gives blue.
        if (config.getProgressBar() != null && config.getProgressBar().getColor() != null) {
            progress.setProgressTintList(ColorStateList.valueOf(config.getProgressBar().getColor().toColor(Color.BLUE)));
        }
        layout.addView(progress, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        Button exitButton = new Button(context);
        applyText(exitButton, config.getExitMessage(), "Exit");
        exitButton.setOnClickListener(v -> exit());
        layout.addView(exitButton);

        dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(layout);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(background));
        }
        // Cancelable, so the back button ends the challenge through exit() and onExit.
        dialog.setCancelable(true);
        dialog.setOnCancelListener(d -> exit());
        dialog.show();
        if (showTips && tips.getTime() > 0) {
            handler.postDelayed(hideTips, tips.getTime());
        }
    }

    private void applyText(TextView view, LivenessText text, String fallback) {
        // A missing text or text string sets only the fallback and leaves size, colour and font
        // untouched.
        if (text == null || text.getText() == null) {
            view.setText(fallback);
            return;
        }
        view.setText(text.getText());
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, text.getSize());
        if (text.getColor() != null) {
            view.setTextColor(text.getColor().toColor(Color.BLACK));
        }
        // A null typography or a resource id of 0 keeps the view's default font.
        int font = text.getTypography() != null ? text.getTypography().getResourceId() : 0;
        if (font != 0) {
            try {
                Typeface typeface = ResourcesCompat.getFont(context, font);
                if (typeface != null) {
                    view.setTypeface(typeface);
                }
            } catch (RuntimeException e) {
                // Not a font resource: the default font stays.
            }
        }
    }

    private void setVisible(View view, boolean visible) {
        if (view != null) {
            // Uses GONE rather than INVISIBLE, so hidden views take no room in the layout.
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private int dp(int value) {
        // Converts dp to pixels by screen density, rounded: at density 2.0, dp(24) gives 48 and
        // dp(120) gives 240.
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }
}
