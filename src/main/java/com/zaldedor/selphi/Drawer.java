/*
 * Draws the screens of a camera-based face capture, liveness and QR flow onto an Android Canvas
 * and decides where each element sits. setCanvasSize must run first: it stores the Context, reads
 * the display density and derives the shared geometry that getLayout and the draw methods read.
 * This geometry is the camera circle's centre and radius, the bottom edge and the text band. The
 * host maps an app state to a view id with getViewIdFromState, asks getLayout for each element's
 * rectangle (null hides it), then calls draw. draw dispatches on the element type to a private
 * renderer. Renderers take styling from rm and live values from the state map, and all of them
 * reuse drawPaint and textPaint.
 */
package com.zaldedor.selphi;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.zaldedor.fphiwidgetcore.Easing;
import com.zaldedor.fphiwidgetcore.FPhiSurface;
import com.zaldedor.fphiwidgetcore.FPhiWidgetDrawerAbstract;
import com.zaldedor.fphiwidgetcore.WidgetConfiguration;
import com.zaldedor.fphiwidgetcore.WidgetResourceManager;

import java.util.HashMap;
import java.util.Locale;

/**
 * Because drawPaint and textPaint are reused across calls, each renderer sets the paint style,
 * colour and stroke it needs before drawing. Settings left behind by one element carry over to the
 * next. Geometry fields stay at zero until setCanvasSize runs.
 */
public class Drawer extends FPhiWidgetDrawerAbstract {
    private final float scoreLowThreshold  = 0.33f;
    /**
     * drawResults colours the ring with "excellent" at a graphical score of 0.66 or more and with
     * "good" from scoreMidThreshold (0.33) up. Anything lower gets "low".
     */
    private final float scoreHighThreshold = 0.66f;
    private final float scoreMidThreshold = 0.33f;

    // Transparency
    private final float maxAlpha = 1.0f;

    // Various
    private final float halfValue = 0.5f;

    /**
     * drawCamera divides index_time or the detection clock by this value, so the shutter's extra
     * opening of max_opacity (0.2) completes after 0.15 time units.
     */
    private final float eyeDetectionThreshold = 0.150f;

    /**
     * Centre and radius of the circular camera window in pixels, rounded to whole pixels by
     * setCanvasSize. They may be recomputed there when the space below the circle is too small.
     */
    private float centerX;
    private float centerY;
    private float radius;
    /**
     * canvasWidth and screenHeight are the full canvas size passed to setCanvasSize. screenHeight
     * is the lower edge of the bottom background band.
     */
    private float canvasWidth = 0, screenHeight = 0;
    private float canvasHeight;
    /**
     * 40 dp; it is used both as the height of the wide bottom buttons and as the upward shift
     * applied to centred text in the text band.
     */
    private float textLineHeight;
    private float topOffset;
    private float backgroundTop;
    /**
     * Screen height minus the bottom safe area. Bottom buttons, logos and pagination are measured
     * upward from it.
     */
    private float bottomY;
    /**
     * 76 dp band above bottomY that holds the start/finish buttons and logos. Tutorial views use
     * iconSize (66 dp) instead.
     */
    private float bottomMargin;
    private float spinnerSize;
    private float waitingIconSize;
    /**
     * Gap in pixels between each side of the canvas and the camera circle, so the circle's
     * diameter is the canvas width minus twice this.
     */
    private float ringInset;
    private float edgeMargin;
    private float buttonWidth;
    private float buttonHeight;
    private float toolbarHeight;
    private float iconSize;
    private float contentWidth;
    private float sideMargin;
    private float smallSpacing;
    /**
     * Display density from DisplayMetrics. dpToPx multiplies by it, so until setCanvasSize runs
     * every dp size converts to 0.
     */
    private float density;

    /**
     * Band from the bottom of the circle to the top of the bottom margin, built in setCanvasSize.
     * It is null before then, so the getLayout cases that read its centre need that call first.
     */
    private RectF textArea = null;
    /**
     * Reused by drawAnimation; it is reset on every use, so no rotation carries over between
     * frames.
     */
    private Matrix rotationMatrix = new Matrix();

    /**
     * Shared by every shape drawn here. Style, colour, stroke width, cap and anti-alias persist
     * between calls unless a method resets them.
     */
    private Paint drawPaint = new Paint();
    private Paint textPaint = new Paint();

    /**
     * Kept from setCanvasSize and cast to Activity when adjustSystemBars is true, so in that case
     * it must be an Activity.
     */
    private Context context;

    /**
     * When true, drawBackground also switches the status bar icon style and the navigation bar
     * colour to match the band colours, on API 23 and later.
     */
    private boolean adjustSystemBars = false;

    /**
     * Only textPaint gets anti-aliasing; drawPaint keeps its default until a method sets it.
     */
    public Drawer(final WidgetResourceManager resource_manager, final WidgetConfiguration configuration){
        super(resource_manager, configuration);
        textPaint.setAntiAlias(true);
    }

    /**
     * Draws the bitmap of the element's "value" resource at its natural size, centred on rect and
     * snapped to whole pixels with Math.round. The rect's size does not scale the image, and a
     * missing bitmap draws nothing.
     */
    private void drawImage (final Canvas canvas, final RectF rect, final String view_id, final String element_id, final float progress, final float index_time, final String content, final HashMap<String, Object> state){
        final String resource_id = rm.getResourceId(view_id, element_id, "value");
        final Bitmap bitmap = rm.getImage(resource_id);
        if(bitmap != null){
            canvas.drawBitmap(bitmap,
                    Math.round(rect.centerX() - bitmap.getWidth()/2f),
                    Math.round(rect.centerY() - bitmap.getHeight()/2f),
                    null);
        }
    }

    /**
     * Clips to a circle whose diameter is rect's width and stretches the current FPhiSurface frame
     * over rect. save and restore bracket the clip so later elements are unclipped. state must
     * hold a "player" entry; a null frame skips drawing.
     */
    private void drawVideo (final Canvas canvas, final RectF rect, final String view_id, final String element_id, final float progress, final float index_time, final String content, final HashMap<String, Object> state){
        Path clip = new Path();
        clip.addCircle(rect.centerX(), rect.centerY(), rect.width() / 2, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip, Region.Op.INTERSECT);
        final Bitmap bitmap = ((FPhiSurface) state.get("player")).getBitmap();
        if(bitmap != null) canvas.drawBitmap(bitmap, null, rect, null);
        canvas.restore();
    }

    /**
     * Flattens text for a content description: each newline becomes a space, every "..." is
     * removed and the text is lower-cased with Locale.ROOT so the device locale cannot change
     * letters. For example "Look\nup..." becomes "look up". Null passes through unchanged.
     */
    private String replaceContent (final String content){
        if(content == null) return null;
        return content.replace("\n", " ").replace("...", "").toLowerCase(Locale.ROOT);
    }

    /**
     * The text comes from getMessage for this view and element rather than from content. Line
     * spacing is 1.3 times the font size, and both values are in dp and converted inside
     * drawTextCentered.
     */
    private void drawText(final Canvas canvas, final RectF rect, final String view_id, final String element_id, final float progress, final float index_time, final String content, final HashMap<String, Object> state) {
        final float font_size = rm.getFloat(view_id, element_id, "font_size");
        final int font_color = rm.getSetupColor(view_id, element_id, "color");
        final Typeface typeface = rm.getFont(rm.getResourceId(view_id, element_id, "font"));

        drawTextCentered(canvas, getMessage(view_id, element_id, progress, index_time, content, state), rect.centerX(), rect.centerY(), font_size, font_size * 1.3f, font_color, typeface);
    }

    /**
     * Draws the overlays on the camera circle: a progress ring, debug eye and head-pose markers
     * when "debug" is true, and a shutter whose opening depends on the state. state must hold a
     * String "state" and a float "progress", and content must be non-null because it is compared
     * with equals. Each state-specific branch reads its own extra entries.
     */
    private void drawCamera (final Canvas canvas, final RectF rect, final String view_id, final String element_id, final float progress, final float index_time, final String content, final HashMap<String, Object> state){
        final String app_state = (String) state.get("state");
        final Boolean debug = (Boolean) state.get("debug");
        int progress_color = rm.getSetupColor("config", "", "color_progress_bar");
        // The "Warning" content switches the ring to the warning colour. The liveness-move branch
        // below can still replace it.
        if(content.equals("Warning")){
            progress_color = rm.getSetupColor("config", "", "color_warning_message");
        }

        // The raw progress is eased by Easing.SmoothStep. A result of 0 or below skips the ring
        // entirely.
        float percentage = Easing.SmoothStep((float) state.get("progress"));

        if(app_state.equals("UCLivenessMoveStabilizing") || app_state.equals("UCLivenessMoveStabilized") || app_state.equals("UCLivenessMoveDetecting")) {

            // Both entries are unboxed, so in these three states the state map must contain them.
            final boolean liveness_move_last_result = (boolean) state.get("liveness_move_last_result");
            final int liveness_move_attempts = (int) state.get("liveness_move_attempts");

            // After at least one attempt the ring is forced full and shows the last attempt's
            // outcome: the excellent colour on success, the good colour on failure.
            if(liveness_move_attempts > 0) {

                if (liveness_move_last_result) {
                    progress_color = rm.getSetupColor("config", "", "color_quality_excellent");
                } else {
                    progress_color = rm.getSetupColor("config", "", "color_quality_good");
                }

                if (app_state.equals("UCLivenessMoveDetecting")) {
                    // During detection the ring fades over the first 0.5 time units. index_time
                    // 0.1 gives (0.5 - 0.1) × 2 = 0.8, which becomes alpha 204 scaled onto the
                    // colour's own alpha. From 0.5 onward it is fully transparent.
                    final float alpha_progress = clamp01((halfValue - index_time) * 2f);
                    progress_color = applyAlpha(progress_color, (int) (alpha_progress * 255f));
                }

                percentage = 1.0F;
            }
        }

        if (percentage > 0) {
            // The stroke is centred on border_rect, so insetting by half the stroke keeps the ring
            // inside the circle edge; the extra 0.5 px pushes it slightly outward. With radius 300
            // and an 8 px stroke the arc radius is 300 - 4 + 0.5 = 296.5.
            final float border_size = dpToPx(rm.getFloat("config", "", "width_progress_bar"));
            final RectF border_rect = new RectF(centerX - radius + border_size * 0.5f - 0.5f,
                    centerY - radius + border_size * 0.5f - 0.5f,
                    centerX + radius - border_size * 0.5f + 0.5f,
                    centerY + radius - border_size * 0.5f + 0.5f);
            drawPaint.setColor(progress_color);
            drawPaint.setStrokeWidth(border_size);
            drawPaint.setStrokeCap(Paint.Cap.ROUND);
            drawPaint.setStyle(Paint.Style.STROKE);
            // The sweep starts at -90 degrees (12 o'clock) and runs clockwise for 360 ×
            // percentage. A percentage of 0.25 draws a quarter ring ending at 3 o'clock.
            canvas.drawArc(border_rect, -90, 360 * percentage, false, drawPaint);
        }

        // The debug overlay appears only in UCLivenessMoveStabilizing and UCExtracting. The left
        // eye is marked red, the right eye green, then come a yellow eye box and a blue pose line.
        if(debug != null && debug && (app_state.equals("UCLivenessMoveStabilizing") || app_state.equals("UCExtracting"))) {
            final Point leftEye = (Point) state.get("leftEye");
            final Point rightEye = (Point) state.get("rightEye");
            if(leftEye != null && rightEye != null){
                drawPaint.setStrokeWidth(dpToPx(6));
                drawPaint.setStrokeCap(Paint.Cap.ROUND);
                drawPaint.setStyle(Paint.Style.STROKE);
                drawPaint.setColor(Color.RED);
                canvas.drawPoint(leftEye.x, leftEye.y, drawPaint);
                drawPaint.setColor(Color.GREEN);
                canvas.drawPoint(rightEye.x, rightEye.y, drawPaint);
            }
            // eyesRect returns null when either eye is missing, so the box is skipped in the same
            // cases as the dots.
            final Rect eyes_rect = eyesRect(leftEye, rightEye);
            if(eyes_rect != null){
                drawPaint.setColor(Color.YELLOW);
                drawPaint.setStrokeWidth(dpToPx(2));
                drawPaint.setStrokeCap(Paint.Cap.ROUND);
                drawPaint.setStyle(Paint.Style.STROKE);
                canvas.drawRect(eyes_rect, drawPaint);
            }
            final Float pitch = (Float) state.get("facePitch");
            final Float yaw = (Float) state.get("faceYaw");
            if(pitch != null && yaw != null){
                // Pitch and yaw are treated as degrees, and the line length is their sine times
                // the circle radius. A pitch of 30 draws radius/2 downward. Yaw is negated, so a
                // positive yaw draws to the left.
                final float pitch_size = (float)Math.sin(pitch * Math.PI / 180) * radius;
                final float yaw_size = (float)Math.sin(-yaw * Math.PI / 180) * radius;
                drawPaint.setColor(Color.BLUE);
                drawPaint.setStrokeWidth(dpToPx(2));
                drawPaint.setStrokeCap(Paint.Cap.ROUND);
                drawPaint.setStyle(Paint.Style.STROKE);
                float center_x = centerX;
                float center_y = centerY;
                if(leftEye != null && rightEye != null){
                    center_x = (rightEye.x + leftEye.x) * halfValue;
                    // The line starts below the eye midpoint by half the horizontal eye distance:
                    // eyes at x 100 and 200 put it 50 px below their midpoint. Without eyes it
                    // starts at the circle centre.
                    center_y = (rightEye.y + leftEye.y) * halfValue + (rightEye.x - leftEye.x) * halfValue;
                }
                canvas.drawLine(center_x, center_y, center_x + yaw_size, center_y + pitch_size, drawPaint);
            }
        }

        // final_opacity scales how far the shutter lids close (1 = closed down to the eye line, 0
        // = open). steps_time and animation_delay are in index_time units.
        float final_opacity = 0.0f;
        String shutter_text = "";
        final float steps_time = 0.5f;
        final float animation_delay = 1.0f;
        final float max_opacity = 0.2f;
        boolean draw_shutter = false;

        switch(app_state){
            // Step1 draws at once and returns, skipping the shared call below. Its alpha follows
            // the cubic ease-out (t - 1)³ + 1 over steps_time, scaled to 0.8. For example,
            // index_time 0.25 gives t 0.5, alpha 0.875 and final 0.7.
            case "UCLivenessDetectionStep1":
                draw_shutter = true;
                // eyesYLevel is unboxed here and again below, so every shutter state needs it in
                // the state map.
                final float eye_level = (float) state.get("eyesYLevel");
                float t = Math.min(index_time / steps_time, 1);
                final float alpha = (-1 + t)*(-1 + t)*(-1 + t) + 1;
                final float final_alpha = alpha * 0.8f;
                final int shutter_color = rm.getSetupColor("config", "", "color_shutter");
                drawShutter(canvas, rect, eye_level, final_alpha, shutter_color, "");
                return;
            case "UCLivenessDetectionStep2":
                draw_shutter = true;
                // Step2 holds the lids at 0.8 closure and adds the translated blink prompt under
                // them.
                final_opacity = 0.8f;
                shutter_text = rm.translate("message_blink");
                break;
            case "UCLivenessDetectionStep3":
                draw_shutter = true;
                // Step3 closes from 0.8 to 1.0 as index_time reaches eyeDetectionThreshold. At
                // 0.075 this is 0.1 + 0.8 = 0.9, and it is capped at 1.0 afterwards.
                final_opacity = Math.min(index_time / eyeDetectionThreshold * max_opacity, max_opacity) + 0.8f;
                break;
            case "UCWaitingEyeDetection":
                draw_shutter = true;
                final_opacity = 1f;
                // With a detection clock the shutter opens by up to max_opacity: a clock of 0.075
                // gives transparency 0.1 and opacity 0.9.
                if(state.containsKey("clockEyeDetectionDetected")){
                    final float clockEyeDetectionDetected = (float) state.get("clockEyeDetectionDetected"); // [0, eyeDetectionThreshold]
                    float transparency = clockEyeDetectionDetected / eyeDetectionThreshold * max_opacity; // [0, max_opacity]
                    transparency = transparency < 0f ? 0f : transparency > max_opacity ? max_opacity : transparency;
                    final_opacity = 1 - transparency;
                } else {
                    // Before animation_delay the shutter stays fully closed. After it, opacity
                    // falls linearly to 0 over steps_time, so index_time 1.25 gives (1.25 - 1) /
                    // 0.5 = 0.5 and opacity 0.5.
                    if ( index_time < animation_delay) break;

                    final float transparency = (index_time - animation_delay) / steps_time;
                    final_opacity = 1 - (transparency < 0f ? 0f : transparency > 1f ? 1f : transparency);
                }
                break;
        }

        // States not listed in the switch leave draw_shutter false, so no shutter is drawn for
        // them.
        if(draw_shutter){
            final float eye_level = (float) state.get("eyesYLevel");
            final int shutter_color = rm.getSetupColor("config", "", "color_shutter");
            drawShutter(canvas, rect, eye_level, final_opacity, shutter_color, shutter_text);
        }
    }

    /**
     * Uses the same placement as drawImage: the element's "value" bitmap at natural size, centred
     * and pixel-snapped, and nothing when it is missing.
     */
    private void drawButtonImage (final Canvas canvas, final RectF rect, final String view_id, final String element_id, final float progress, final float index_time, final String content, final HashMap<String, Object> state){
        final String resource_id = rm.getResourceId(view_id, element_id, "value");
        final Bitmap bitmap = rm.getImage(resource_id);
        if(bitmap != null){
            canvas.drawBitmap(bitmap,
                    Math.round(rect.centerX() - bitmap.getWidth()/2f),
                    Math.round(rect.centerY() - bitmap.getHeight()/2f),
                    null);
        }
    }

    /**
     * TEXT_ID nodes draw the translation of their "content" text id with 1.3× line spacing. Any
     * other node type treats "content" as an image resource, and a missing image draws nothing.
     */
    private void drawTitle (final Canvas canvas, final RectF rect, final String view_id, final String element_id, final float progress, final float index_time, final String content, final HashMap<String, Object> state){
        if(rm.getNodeType(view_id, element_id).equals("TEXT_ID")){
            final int font_color = rm.getSetupColor(view_id, element_id, "color");
            final String text = rm.getTextId(view_id, element_id, "content");
            final String translation = rm.translate(text);

            final float font_size = rm.getFloat(view_id, element_id, "font_size");
            final Typeface typeface = rm.getFont(rm.getResourceId(view_id, element_id, "font"));

            drawTextCentered(canvas, translation, rect.centerX(), rect.centerY(), font_size, font_size * 1.3f, font_color, typeface);
        } else {
            final String resource_id = rm.getResourceId(view_id, element_id, "content");
            final Bitmap bitmap = rm.getImage(resource_id);
            if(bitmap == null) return;
            canvas.drawBitmap(bitmap,
                    Math.round(rect.centerX() - bitmap.getWidth()/2f),
                    Math.round(rect.centerY() - bitmap.getHeight()/2f),
                    null);
        }
    }

    /**
     * Fills the circle with background_color, then animates a score ring and two centred text
     * lines. The ring animation lasts 1 + 1.5 × score time units, so a score of 0.5 takes 1.75.
     * The final sweep is 360 × score, leaving a partial ring below a perfect score.
     */
    private void drawResults (final Canvas canvas, final RectF rect, final String view_id, final String element_id, final float progress, final float index_time, final String content, final HashMap<String, Object> state){

        Path clip = new Path();
        clip.addCircle(rect.centerX(), rect.centerY(), rect.width() / 2, Path.Direction.CW);
        canvas.save();
        // The clip is removed right after the fill, so the ring and text below can extend past the
        // circle.
        canvas.clipPath(clip, Region.Op.INTERSECT);

        int color = rm.getSetupColor(view_id, element_id, "background_color");
        drawPaint.setStyle(Paint.Style.FILL);
        drawPaint.setColor(color);
        canvas.drawRect(rect, drawPaint);
        canvas.restore();

        // state must hold a float "progress". getGraphicalScore maps it into [0.1, 1] before any
        // use here.
        final float original_percentage = getGraphicalScore((float) state.get("progress"));
        final float delta = 1.5f;
        final float delay = 1f;
        final float ellapsed = delay + original_percentage * delta;
        float percentage = Math.min(index_time / ellapsed, 1);
        // Two easings are chained on the normalised time. Both keep the value within 0 and 1 at
        // the ends, so the ring starts empty and finishes at its full sweep.
        percentage = Easing.OutQuad(percentage);
        percentage = Easing.InOutQuad(percentage);

        int progress_color;

        // Colour uses 0.66 and 0.33 thresholds. The label below says excellent only at a score of
        // 1.0, so a score of 0.8 gets the excellent colour with the "good" label.
        if (original_percentage >= scoreHighThreshold) {
            progress_color = rm.getSetupColor("config", "", "color_quality_excellent");
        } else if (original_percentage >= scoreMidThreshold) {
            progress_color = rm.getSetupColor("config", "", "color_quality_good");
        } else {
            progress_color = rm.getSetupColor("config", "", "color_quality_low");
        }

        if(percentage > 0) {
            final float border_size = dpToPx(rm.getFloat("config", "", "width_progress_bar"));
            final RectF border_rect = new RectF(centerX - radius + border_size * 0.5f - 0.5f,
                    centerY - radius + border_size * 0.5f - 0.5f,
                    centerX + radius - border_size * 0.5f + 0.5f,
                    centerY + radius - border_size * 0.5f + 0.5f);
            drawPaint.setColor(progress_color);
            drawPaint.setStrokeWidth(border_size);
            drawPaint.setStrokeCap(Paint.Cap.ROUND);
            drawPaint.setStyle(Paint.Style.STROKE);
            canvas.drawArc(border_rect, -90, 360 * percentage * original_percentage, false, drawPaint);
        }

        final String result;
        if (original_percentage >= 1.0f) {
            result = rm.translate("results_quality_excellent");
        } else if (original_percentage >= 0.33f) {
            result = rm.translate("results_quality_good");
        } else {
            result = rm.translate("results_quality_low");
        }

        // The result line is centred above the circle centre and the quality line below it, each
        // moved by half its own height plus separation. This leaves a 4 dp gap between them.
        final float separation = dpToPx(4) / 2f;
        final RectF bounds;

        {
            final float font_size = rm.getFloat(view_id, element_id, "fontResult_size");
            final Typeface typeface = rm.getFont(rm.getResourceId(view_id, element_id, "fontResult"));
            // measureTextBounds returns an empty rect when the typeface is null, so the line would
            // then sit separation above the centre.
            bounds = measureTextBounds(result, font_size, typeface);
            drawTextCentered(canvas, result, rect.centerX(), rect.centerY() - (bounds.height() / 2f + separation), font_size, font_size * 1.3f, progress_color, typeface);
        }

        {
            final String quality_string = rm.translate("results_quality_message");
            final float font_size = rm.getFloat(view_id, element_id, "fontQuality_size");
            final Typeface typeface = rm.getFont(rm.getResourceId(view_id, element_id, "fontQuality"));
            final RectF quality_bounds = measureTextBounds(quality_string, font_size, typeface);
            drawTextCentered(canvas, quality_string, rect.centerX(), rect.centerY() + (quality_bounds.height() / 2f + separation), font_size, font_size * 1.3f, progress_color, typeface);
        }
    }

    /**
     * Covers rect with target_color at an opacity set by the QR state. UCQRCameraChanged fades
     * from opaque to clear over one time unit (index_time 0.3 gives 0.7). UCQRChangeCamera is
     * opaque, UCQR follows qr_detected capped at 1, and any other state draws fully transparent.
     */
    private void drawFade (final Canvas canvas, final RectF rect, final String view_id, final String element_id, final float progress, final float index_time, final String content, final HashMap<String, Object> state){

        float target_opacity = 0f;

        final int target_color = rm.getSetupColor(view_id, element_id, "target_color");

        // The switch unboxes the "state" string, so a missing state entry throws before anything
        // is drawn.
        switch ((String) state.get("state")) {
            case "UCQRCameraChanged":
                target_opacity = Math.max(0f, 1 - index_time);
                break;
            case "UCQRChangeCamera":
                target_opacity = 1f;
                break;
            case "UCQR":
                if (state.containsKey("qr_detected")) {
                    float qr_detected = (float) state.get("qr_detected");
                    // Negative detection values leave the overlay transparent, and values above 1
                    // are capped.
                    if (qr_detected >= 0) {
                        target_opacity = Math.min(1f, qr_detected);
                    }
                }
                break;
            default:
                break;
        }

        final int opacity = (int)(target_opacity * 255);
        // applyAlpha multiplies target_color's own alpha: a colour at alpha 128 with opacity 255
        // stays at 128.
        final int color = applyAlpha(target_color, opacity);

        drawPaint.setStyle(Paint.Style.FILL);
        drawPaint.setColor(color);
        canvas.drawRect(rect, drawPaint);
    }

    /**
     * Draws the button body in the style named by "type", then its translated text or icon aligned
     * by "align". A missing type, or any unrecognised one, falls through to the SHADOW style.
     */
    private void drawButton (final Canvas canvas, final RectF rect, final String view_id, final String element_id, final float progress, final float index_time, final String content, final HashMap<String, Object> state){

        final int foreground_color = rm.getSetupColor(view_id, element_id, "foreground");
        final int background_color = rm.getSetupColor(view_id, element_id, "background");
        // Without a decorator attribute the decorator equals the background, so the border,
        // gradient or shadow band is in the same colour as the body.
        final int decorator_color = rm.isAttribute(view_id, element_id, "decorator") ? rm.getSetupColor(view_id, element_id, "decorator") : background_color;
        final int align = rm.getAlign(view_id, element_id, "align");

        final String nodeType = rm.getNodeType(view_id, element_id);

        String type = rm.getString(view_id, element_id, "type");
        if(type == null) type = "SHADOW";

        final float located_radius = dpToPx(4);
        String tmp_radius = rm.getString(view_id, element_id, "radius");
        // A configured radius in dp is capped at half the shorter side, which at most gives a pill
        // shape. At density 2, radius "30" on a 200×48 px rect becomes min(60, 24) = 24. Without
        // the attribute it is 4 dp. A non-numeric radius string makes Float.parseFloat throw.
        final float final_radius = tmp_radius != null ? Math.min(dpToPx(Float.parseFloat(tmp_radius)), Math.min(rect.width(), rect.height())/2) : located_radius;

        switch (type){
            case "FLAT_WITH_BORDER":
                // The 1 dp border stroke is centred on the rect edge, so half of it falls outside
                // the body. Style is reset to FILL afterwards for the content and for later
                // elements.
                final float border_size = dpToPx(1);

                drawPaint.setStyle(Paint.Style.FILL);
                drawPaint.setColor(background_color);
                canvas.drawRoundRect(rect, final_radius, final_radius, drawPaint);

                drawPaint.setStyle(Paint.Style.STROKE);
                drawPaint.setStrokeWidth(border_size);
                drawPaint.setColor(decorator_color);
                canvas.drawRoundRect(rect, final_radius, final_radius, drawPaint);

                drawPaint.setStyle(Paint.Style.FILL);
                break;
            case "VERTICAL_GRADIENT":
            case "HORIZONTAL_GRADIENT":
                // For VERTICAL_GRADIENT the colour changes along x, from decorator_color at the
                // left edge to background_color at the right. HORIZONTAL_GRADIENT changes from top
                // to bottom instead.
                float x0 = rect.left; // for VERTICAL type
                float y0 = rect.top;
                float x1 = rect.right;
                float y1 = y0;
                if(type.equals("HORIZONTAL_GRADIENT")){
                    x1 = x0;
                    y1 = rect.bottom;
                }
                drawPaint.setStyle(Paint.Style.FILL);
                // Paint alpha still multiplies a shader's output, so alpha left over from an
                // earlier translucent colour is reset to opaque.
                drawPaint.setAlpha(255);
                final LinearGradient gradient = new LinearGradient(x0, y0, x1, y1, decorator_color, background_color, Shader.TileMode.CLAMP);
                drawPaint.setShader(gradient);
                canvas.drawRoundRect(rect, final_radius, final_radius, drawPaint);
                // The shader is cleared because drawPaint is shared; otherwise every later fill in
                // other methods would paint this gradient.
                drawPaint.setShader(null);
                break;
            case "SHADOW":
            default:
                // The decorator rect is drawn lower, then the background rect is drawn 4 dp
                // shorter on top of it. This leaves a 4 dp decorator band visible along the bottom
                // edge.
                final float shadow_size = dpToPx(4);

                drawPaint.setStyle(Paint.Style.FILL);
                drawPaint.setColor(decorator_color);
                canvas.drawRoundRect(new RectF(rect.left,
                        rect.top + shadow_size,
                        rect.right,
                        rect.bottom),
                        final_radius,
                        final_radius,
                        drawPaint);

                drawPaint.setColor(background_color);
                canvas.drawRoundRect(new RectF(rect.left,
                        rect.top,
                        rect.right,
                        rect.bottom - shadow_size),
                        final_radius,
                        final_radius,
                        drawPaint);
                break;
        }

        // The margin applies only to LEFT and RIGHT alignment; centred content ignores it.
        final float content_margin = dpToPx(16);

        if(nodeType.equals("TEXT_ID")){
            String text = rm.getTextId(view_id, element_id, "content");
            String translation = rm.translate(text);
            final float font_size = rm.getFloat(view_id, element_id, "font_size");
            final Typeface typeface = rm.getFont(rm.getResourceId(view_id, element_id, "font"));

            final RectF text_rect = measureTextBounds(translation, font_size, typeface);

            // drawTextCentered centres each line, so for LEFT and RIGHT the centre is moved by
            // half the widest line. The text block's edge then lands 16 dp inside the button edge,
            // and shorter lines stay centred within that width.
            if(align == Gravity.LEFT){
                drawTextCentered(canvas, translation, rect.left + content_margin + text_rect.width()/2f, rect.centerY(), font_size, font_size * 1.3f, foreground_color, typeface);
            } else if(align == Gravity.RIGHT){
                drawTextCentered(canvas, translation, rect.right - content_margin - text_rect.width()/2f, rect.centerY(), font_size, font_size * 1.3f, foreground_color, typeface);
            } else {
                drawTextCentered(canvas, translation, rect.centerX(), rect.centerY(), font_size, font_size * 1.3f, foreground_color, typeface);
            }
        } else {
            final String resource_id = rm.getResourceId(view_id, element_id, "content");
            final Bitmap bitmap = rm.getImage(resource_id);
            // A missing icon returns after the body is drawn, leaving an empty button.
            if(bitmap == null) return;
            if(align == Gravity.LEFT){
                canvas.drawBitmap(bitmap,
                        Math.round(rect.left + content_margin),
                        Math.round(rect.centerY() - bitmap.getHeight()/2f),
                        null);
            } else if(align == Gravity.RIGHT){
                canvas.drawBitmap(bitmap,
                        Math.round(rect.right - content_margin - bitmap.getWidth()),
                        Math.round(rect.centerY() - bitmap.getHeight()/2f),
                        null);
            } else {
                canvas.drawBitmap(bitmap,
                        Math.round(rect.centerX() - bitmap.getWidth()/2f),
                        Math.round(rect.centerY() - bitmap.getHeight()/2f),
                        null);
            }
        }
    }

    /**
     * Paints four horizontal colour bands around the camera circle (top, middle_top,
     * middle_bottom, bottom), plus optional overlay image, mist tint, pagination separator and
     * mirror border. In the four camera views the bands are clipped so the circle stays
     * see-through.
     */
    private void drawBackground (final Canvas canvas, final RectF rect, final String view_id, final String element_id, final float progress, final float index_time, final String content,
                         final HashMap<String, Object> state){

        final String resource_id = rm.getResourceId(view_id, element_id, "overlay");
        // The overlay is stretched into the circle's bounding square and drawn before the mask
        // clip, so it covers the circle. Anti-aliasing is switched off only for this bitmap and
        // restored on the shared paint.
        final Bitmap circle = rm.getImage(resource_id, false);

        if(circle != null) {
            final Rect circle_rect = new Rect(Math.round(centerX - radius),
                    Math.round(centerY - radius),
                    Math.round(centerX + radius),
                    Math.round(centerY + radius));
            boolean antiAlias = drawPaint.isAntiAlias();
            drawPaint.setAntiAlias(false);
            canvas.drawBitmap(circle, null, circle_rect, drawPaint);
            drawPaint.setAntiAlias(antiAlias);
        }

        // Mist's mirror
        if(((String) state.get("state")).equals("UCWaitingFaceStart") && rm.isAttribute(view_id, element_id, "mirror_mist_color")){
            // The mist tint covers the whole rect, including the circle, because no clip is active
            // yet. It is drawn only in UCWaitingFaceStart.
            final int mirror_mist_color = rm.getSetupColor(view_id, element_id, "mirror_mist_color");
            drawPaint.setStyle(Paint.Style.FILL);
            drawPaint.setColor(mirror_mist_color);
            canvas.drawRect(rect, drawPaint);
        }

        // Tutorial views use a different bottom area height
        final float bottom = view_id.contains("Tutorial")  ? iconSize : bottomMargin;

        // Draw a circle mask
        final boolean use_mask = view_id.equals("StartExtractor") || view_id.equals("Extractor") || view_id.equals("ScanQR") || view_id.equals("LivenessMove");

        // DIFFERENCE removes the circle from the drawable area until the matching restore at the
        // end. Other views get no clip, so their bands paint straight across the circle area.
        if (use_mask) {
            Path clip = new Path();
            clip.addCircle(centerX, centerY, radius, Path.Direction.CW);
            canvas.save();
            canvas.clipPath(clip, Region.Op.DIFFERENCE);
        }

        final int top_color = rm.getSetupColor(view_id, element_id, "top");
        drawPaint.setStyle(Paint.Style.FILL);
        drawPaint.setColor(top_color);
        // Each band extends one pixel into the next (+1 on its lower edge) so no seam shows. Top
        // ends at the circle's top, middle_top spans the circle, middle_bottom reaches the bottom
        // area, and bottom runs to screenHeight.
        canvas.drawRect(rect.left,
                rect.top,
                rect.right,
                centerY - radius + 1,
                drawPaint);

        // On API 23 and later, luminance below 0.5 clears SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, which
        // gives light icons on a dark top band; otherwise it sets the flag. This runs on every
        // background draw.
        if (adjustSystemBars && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = ((Activity) context).getWindow().getDecorView();
            int flags = decorView.getSystemUiVisibility();

            if(luminance(top_color) < 0.5) {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decorView.setSystemUiVisibility(flags);
        }

        drawPaint.setColor(rm.getSetupColor(view_id, element_id, "middle_top"));
        canvas.drawRect(rect.left,
                centerY - radius,
                rect.right,
                centerY + radius + 1,
                drawPaint);

        drawPaint.setColor(rm.getSetupColor(view_id, element_id, "middle_bottom"));
        canvas.drawRect(rect.left,
                centerY + radius,
                rect.right,
                bottomY - bottom + 1,
                drawPaint);

        final int bottom_color = rm.getSetupColor(view_id, element_id, "bottom");
        drawPaint.setColor(bottom_color);
        canvas.drawRect(rect.left,
                bottomY - bottom,
                rect.right,
                screenHeight,
                drawPaint);

        // The navigation bar becomes black under a dark bottom band and white under a light one,
        // using the same 0.5 luminance split.
        if(adjustSystemBars && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            if(luminance(bottom_color) < 0.5f){
                ((Activity) context).getWindow().setNavigationBarColor(Color.BLACK);
            } else {
                ((Activity) context).getWindow().setNavigationBarColor(Color.WHITE);
            }
        }

        // The separator is a 1 dp line lying just above the bottom area, inside the middle_bottom
        // band.
        if(rm.isAttribute(view_id, element_id, "pagination_separator")){
            drawPaint.setColor(rm.getSetupColor(view_id, element_id, "pagination_separator"));
            canvas.drawRect(rect.left,
                    bottomY - bottom - dpToPx(1),
                    rect.right,
                    bottomY - bottom,
                    drawPaint);
        }

        // The border rect is the circle grown by half the stroke, so the stroke sits entirely
        // outside the circle. A 4 px border on radius 300 draws radius 302, covering 300–304. Both
        // attributes are required and a width of 0 draws nothing.
        if( rm.isAttribute(view_id, element_id, "mirror_border_width") &&  rm.isAttribute(view_id, element_id, "mirror_border_color")){
            final float mirror_border_width = dpToPx(rm.getFloat(view_id, element_id, "mirror_border_width"));
            final int mirror_border_color = rm.getSetupColor(view_id, element_id, "mirror_border_color");
            if(mirror_border_width > 0f){
                final RectF border_rect = new RectF(centerX - radius - mirror_border_width/2f,
                        centerY - radius - mirror_border_width/2f,
                        centerX + radius + mirror_border_width/2f,
                        centerY + radius + mirror_border_width/2f);
                drawPaint.setColor(mirror_border_color);
                drawPaint.setStrokeWidth(mirror_border_width);
                drawPaint.setStyle(Paint.Style.STROKE);
                canvas.drawArc(border_rect, 0, 360, false, drawPaint);
            }
        }

        // The restore matches the save above only when the mask was applied, so both checks must
        // stay in step.
        if (use_mask) canvas.restore();
    }

    /**
     * Draws "steps" markers centred on rect: image_on at the 1-based position "page", image_off
     * elsewhere. With steps 3 and separation 20 px the centres are cx-20, cx and cx+20. A page
     * outside 1..steps shows every marker off, and both images are required.
     */
    private void drawPagination(final Canvas canvas, final RectF rect, final String view_id, final String element_id, final float progress, final float index_time, final String content, final HashMap<String, Object> state) {
        final Bitmap image_on = rm.getImage(rm.getResourceId(view_id, element_id, "image_on"));
        final Bitmap image_off = rm.getImage(rm.getResourceId(view_id, element_id, "image_off"));

        if (image_on == null || image_off == null) return;

        // Float attributes are truncated to int, so 2.9 steps becomes 2.
        final int steps = (int) rm.getFloat(view_id, element_id, "steps");
        if (steps < 1) return;

        final int page = (int) rm.getFloat(view_id, element_id, "page");
        final float separation = dpToPx(rm.getFloat(view_id, element_id, "separation"));
        final float x_axis = rect.centerX();
        final float y_axis = rect.centerY();
        float current_x = x_axis - (steps - 1) * separation / 2f;

        for (int i = 1; i <= steps; i++) {
            final Bitmap test_image = (i == page ? image_on : image_off);
            canvas.drawBitmap(test_image, Math.round(current_x - test_image.getWidth() / 2f), Math.round(y_axis - test_image.getHeight() / 2f), null);
            current_x += separation;
        }
    }

    /**
     * Spinner of seven dots on a circle inset by half the largest dot so it fits rect's width. The
     * angle advances by index_time × π, one turn per 2 time units. Dot i trails behind with size
     * 12 dp × (1 - (i/7)²): dot 0 is 12 dp, dot 3 about 9.8 dp.
     */
    private void drawWaiting (final Canvas canvas, final RectF rect_aux, final String view_id, final String element_id, final float progress, final float index_time, final String content, final HashMap<String, Object> state){
        final int color = rm.getSetupColor(view_id, element_id, "color");
        final float max_size = dpToPx(12f);
        // This local radius is the spinner's own and hides the camera-circle field inside this
        // method.
        final float radius = (rect_aux.width() - max_size)/2f;
        final float circles_number = 7;
        final float start = (index_time * (float)Math.PI);

        // A ROUND cap makes drawPoint produce circles whose diameter is the stroke width.
        drawPaint.setStrokeCap(Paint.Cap.ROUND);
        drawPaint.setColor(color);

        for(int i = 0; i < circles_number; ++i){
            final float rel_i = (float) i / circles_number;
            final float angle = (start - rel_i * 2 * (float)Math.PI);
            final float x = (float) Math.cos(angle) * radius + rect_aux.centerX();
            final float y = (float) Math.sin(angle) * radius + rect_aux.centerY();
            final float size = max_size * (1f - rel_i * rel_i);
            drawPaint.setStrokeWidth(size);
            canvas.drawPoint(x, y, drawPaint);
        }
    }

    /**
     * Dispatches on the element type; unknown types draw nothing, and type must be non-null for
     * the switch. A null view_id is the layer whose rect getLayout sizes from the camera frame,
     * and for it the Results background is drawn whatever type is given.
     */
    @Override
    public void draw(final Canvas canvas, final RectF rect, final String view_id, final String element_id, final String type, final float progress, final float index_time, final String content, final HashMap<String, Object> state){

        if(view_id == null){
            drawBackground(canvas, rect, "Results", "background", progress, index_time, content, state);
            return;
        }
        switch(type){
            case "background":
                drawBackground(canvas, rect, view_id, element_id, progress, index_time, content, state);
                break;
            case "title":
                drawTitle(canvas, rect, view_id, element_id, progress, index_time, content, state);
                break;
            case "video":
                drawVideo(canvas, rect, view_id, element_id, progress, index_time, content, state);
                break;
            case "image":
                drawImage(canvas, rect, view_id, element_id, progress, index_time, content, state);
                break;
            case "text":
                drawText(canvas, rect, view_id, element_id, progress, index_time, content, state);
                break;
            case "camera":
                drawCamera(canvas, rect, view_id, element_id, progress, index_time, content, state);
                break;
            case "buttonImage":
                drawButtonImage(canvas, rect, view_id, element_id, progress, index_time, content, state);
                break;
            case "fade":
                drawFade(canvas, rect, view_id, element_id, progress, index_time, content, state);
                break;
            case "results":
                drawResults(canvas, rect, view_id, element_id, progress, index_time, content, state);
                break;
            case "button":
                drawButton(canvas, rect, view_id, element_id, progress, index_time, content, state);
                break;
            case "pagination":
                drawPagination(canvas, rect, view_id, element_id, progress, index_time, content, state);
                break;
            case "waiting":
                drawWaiting(canvas, rect, view_id, element_id, progress, index_time, content, state);
                break;
            case "animation":
                drawAnimation(canvas, rect, view_id, element_id, progress, index_time, content, state);
                break;
            default:
                break;
        }
    }

    /**
     * For "button" the description is given only when the accessibility flag is set: the
     * translated TEXT_ID content, or element_id for other node types. "buttonImage" gives
     * element_id under the same flag. "text" and "warning" always use getMessage, and other types
     * give null. Every result then goes through replaceContent.
     */
    @Override
    public String getContentDescriptor(final boolean accessibility_content_description, final String view_id,
                                       final String element_id, final String element_type, final float progress,
                                       final float index_time, final String content, final HashMap<String, Object> state){
        String content_descriptor = null;

        switch (element_type) {
            case "button":
                if (accessibility_content_description) {
                    content_descriptor = element_id;
                    if(rm.getNodeType(view_id, element_id).equals("TEXT_ID")) {
                        String text = rm.getTextId(view_id, element_id, "content");
                        content_descriptor = rm.translate(text);
                    }
                }
                break;
            case "buttonImage":
                if (accessibility_content_description) {
                    content_descriptor = element_id;
                }
                break;
            case "warning":
            case "text":
                content_descriptor = getMessage(view_id, element_id, progress, index_time, content, state);
                break;
        }

        return replaceContent(content_descriptor);
    }

    /**
     * Square centred in the preview with half-side 90 % of half the shorter dimension. The halving
     * is integer division, done before the multiply. For 640×480 this gives 240 × 0.9 = 216 and
     * the rect (104, 24)-(536, 456).
     */
    @Override
    public Rect getExpectedFaceRegion(final int preview_width, final int preview_height){
        int radio_ellipse = (int) (Math.min(preview_width, preview_height) / 2 * 0.9f);
        int ellipse_pos_x = preview_width / 2;
        int ellipse_pos_y = preview_height / 2;
        return new Rect(ellipse_pos_x - radio_ellipse, ellipse_pos_y - radio_ellipse, ellipse_pos_x + radio_ellipse, ellipse_pos_y + radio_ellipse);
    }

    /**
     * Accepts every extraction result; its arguments are not read.
     */
    @Override
    public boolean isValidExtractionResult (Rect face_rect, Point left_eye, Point right_eye){
        return true;
    }

    /**
     * Builds every element's rectangle from the geometry set by setCanvasSize and returns null to
     * hide an element. element_type "results" and "fade" are checked before element_id. state must
     * hold a String "state" because it is read first.
     */
    @Override
    public RectF getLayout (final String view_id, final String element_id, final String element_type, final float progress, final float index_time, final String content, final HashMap<String, Object> state){

        final String app_state = (String) state.get("state");

        if(view_id == null){
            final int window_width = (int)state.get("camera_width");
            final int window_height = (int)state.get("camera_height");

            // A camera size of 0 on either side returns null, so nothing is laid out before the
            // first frame size is known.
            if(window_width > 0 && window_height > 0) {
                final RectF rect;

                if (app_state.equals("UCQR")) {
                    // In QR mode the frame is scaled to cover the whole screen using the larger
                    // ratio and centred, with overflow cropped. A 480×640 frame on 1080×1920 uses
                    // max(2.25, 3.0) = 3.0, giving a 1440×1920 image that overhangs 180 px on each
                    // side.
                    final float scale_widget = Math.max(canvasWidth / (float) window_width, screenHeight / (float) window_height);
                    final float widget_width = canvasWidth / 2f;
                    float image_width = (int) (window_width * scale_widget) / 2f;
                    final float widget_height = screenHeight / 2f;
                    float image_height = (int) (window_height * scale_widget) / 2f;
                    rect = new RectF(widget_width - image_width,
                            widget_height - image_height,
                            widget_width + image_width,
                            widget_height + image_height);
                } else {
                    // The frame is scaled to cover a box as wide as the circle and 16/9 times as
                    // tall, centred on the circle. Radius 540 with a 720×1280 frame gives max(1.5,
                    // 1920/1280) = 1.5, so the 1080×1920 image just spans the circle's width.
                    float scale = Math.max((radius * 2) / (float) window_width, (radius * 2 * 16f / 9f) / (float) window_height);
                    final float image_width = (int) (window_width * scale) / 2f;
                    final float image_height = (int) (window_height * scale) / 2f;
                    rect = new RectF(centerX - image_width,
                            centerY - image_height,
                            centerX + image_width,
                            centerY + image_height);
                }

                return rect;
            }

            return null;
        }

        if(element_type.equals("results")){
            // The results ring and text are laid out on the circle's bounding square, like the
            // camera and video elements below.
            return new RectF(centerX - radius,
                    centerY - radius,
                    centerX + radius,
                    centerY + radius);
        } else if (element_type.equals("fade")) {
            return new RectF(0,
                    backgroundTop,
                    canvasWidth,
                    canvasHeight);
        }

        switch(element_id){
            case "background":
                return new RectF(0,
                        backgroundTop,
                        canvasWidth,
                        canvasHeight);
            case "logo_large":
            case "logo_medium":
                // Logos keep their natural size, centred horizontally and vertically on the middle
                // of the bottomMargin band above bottomY. A missing image hides the element.
                String resource_id = rm.getResourceId(view_id, element_id, "value");
                final Bitmap logo_image = rm.getImage(resource_id);
                if(logo_image == null) return null;

                final float logo_width = logo_image.getWidth();
                final float logo_height = logo_image.getHeight();

                final float logo_x = canvasWidth/2f - logo_width/2f;
                final float logo_y = bottomY - bottomMargin/2f - logo_height/2f;
                return new RectF(logo_x,
                        logo_y,
                        logo_x + logo_width,
                        logo_y + logo_height);

            case "video":
            case "video_success":
            case "tip_video":
            case "camera":
                return new RectF(centerX - radius,
                        centerY - radius,
                        centerX + radius,
                        centerY + radius);

            case "title":
                return new RectF(0,
                        topOffset,
                        canvasWidth,
                        topOffset + toolbarHeight);

            // A full-content-width button, 40 dp tall, sitting directly on top of the bottom
            // margin.
            case "button_start":
                return new RectF(canvasWidth/2f - contentWidth/2f,
                        bottomY - bottomMargin - textLineHeight,
                        canvasWidth/2f + contentWidth/2f,
                        bottomY - bottomMargin);

            case "button_finish":

                // The swap flag is on only when the config string is exactly "true". It exchanges
                // button_finish and button_repeat between the lower slot, just above the bottom
                // margin, and the upper slot. The upper slot sits one textLineHeight plus a 10 dp
                // gap higher.
                if(rm.getString("config", "", "swap_accept_retry_positions") != null && rm.getString("config", "", "swap_accept_retry_positions").equals("true")){
                    return new RectF(canvasWidth/2f - contentWidth/2f,
                            bottomY - bottomMargin - (textLineHeight + smallSpacing + textLineHeight),
                            canvasWidth/2f + contentWidth/2f,
                            bottomY - bottomMargin - (smallSpacing + textLineHeight));
                } else {
                    return new RectF(canvasWidth/2f - contentWidth/2f,
                            bottomY - bottomMargin - textLineHeight,
                            canvasWidth/2f + contentWidth/2f,
                            bottomY - bottomMargin);
                }

            case "button_exit":

                String f_resource_name = rm.getResourceId(view_id, element_id, "value");
                final Bitmap f_button_image = rm.getImage(f_resource_name);
                if(f_button_image == null) return null;

                final float f_button_width = f_button_image.getWidth();
                final float f_button_height = f_button_image.getHeight();
                // Exit and info icons keep their natural size, 20 dp from the sides and centred in
                // the toolbar below the top safe area. By default exit is on the right and info on
                // the left; the swap flag reverses them.
                final boolean f_swap_exit_info_positions = rm.getString("config", "", "swap_exit_info_positions") != null && rm.getString("config", "", "swap_exit_info_positions").equals("true");

                if(f_swap_exit_info_positions){
                    return new RectF(sideMargin,
                            topOffset + toolbarHeight/2f - f_button_height/2f,
                            sideMargin + f_button_width,
                            topOffset + toolbarHeight/2f + f_button_height/2f);
                } else {
                    return new RectF(canvasWidth - sideMargin - f_button_width,
                            topOffset + toolbarHeight/2f - f_button_height/2f,
                            canvasWidth - sideMargin,
                            topOffset + toolbarHeight/2f + f_button_height/2f);
                }

            case "button_info":

                String s_resource_name = rm.getResourceId(view_id, element_id, "value");
                final Bitmap s_button_image = rm.getImage(s_resource_name);
                if(s_button_image == null) return null;

                final float s_button_width = s_button_image.getWidth();
                final float s_button_height = s_button_image.getHeight();
                final boolean s_swap_exit_info_positions = rm.getString("config", "", "swap_exit_info_positions") != null && rm.getString("config", "", "swap_exit_info_positions").equals("true");

                if(s_swap_exit_info_positions){
                    return new RectF(canvasWidth - sideMargin - s_button_width,
                            topOffset + toolbarHeight/2f - s_button_height/2f,
                            canvasWidth - sideMargin,
                            topOffset + toolbarHeight/2f + s_button_height/2f);
                } else {
                    return new RectF(sideMargin,
                            topOffset + toolbarHeight/2f - s_button_height/2f,
                            sideMargin + s_button_width,
                            topOffset + toolbarHeight/2f + s_button_height/2f);
                }

            case "button_repeat":

                // With a perfect graphical score there is no retry button, and getLayout returns
                // null for it.
                if(getGraphicalScore((float) state.get("progress")) >= 1.0f) return null;

                if(rm.getString("config", "", "swap_accept_retry_positions") != null && rm.getString("config", "", "swap_accept_retry_positions").equals("true")){
                    return new RectF(canvasWidth/2f - contentWidth/2f,
                            bottomY - bottomMargin - textLineHeight,
                            canvasWidth/2f + contentWidth/2f,
                            bottomY - bottomMargin);
                } else {
                    return new RectF(canvasWidth/2f - contentWidth/2f,
                            bottomY - bottomMargin - (textLineHeight + smallSpacing + textLineHeight),
                            canvasWidth/2f + contentWidth/2f,
                            bottomY - bottomMargin - (smallSpacing + textLineHeight));
                }

            case "waiting":

                // The spinner is shown only in UCLivenessMoveProcessing once index_time passes 2,
                // centred in the text band at waitingIconSize.
                if(state.get("state").equals("UCLivenessMoveProcessing") && index_time > 2){
                    return new RectF(canvasWidth/2f - waitingIconSize/2f,
                            textArea.centerY() - waitingIconSize/2f,
                            canvasWidth/2f + waitingIconSize/2f,
                            textArea.centerY() + waitingIconSize/2f);
                }

                return null;


            case "button_next":
            case "button_done":
                // Tutorial navigation buttons, 120×38 dp, 30 dp from the side, centred on the
                // middle of the 66 dp bottom area. next and done go on the right, back and skip on
                // the left.
                return new RectF(canvasWidth - (edgeMargin + buttonWidth),
                        bottomY - iconSize/2f - buttonHeight/2f,
                        canvasWidth - edgeMargin,
                        bottomY - iconSize/2f + buttonHeight/2f);

            case "button_back":
            case "button_skip":
                return new RectF(edgeMargin,
                        bottomY - iconSize/2f - buttonHeight/2f,
                        edgeMargin + buttonWidth,
                        bottomY - iconSize/2f + buttonHeight/2f);

            case "text":
            case "warning":{
                final float font_size = rm.getFloat(view_id, element_id, "font_size");
                final Typeface typeface = rm.getFont(rm.getResourceId(view_id, element_id, "font"));
                // A text block of measured height is centred in the text band, then lifted by half
                // textLineHeight. With a band centre of 1500, textLineHeight 80 and text height
                // 60, the rect spans 1430 to 1490.
                final float height = measureTextHeight(getMessage(view_id, element_id, progress, index_time, content, state), font_size, typeface);
                return new RectF(0,
                        textArea.centerY() - height/2f - textLineHeight/2f,
                        canvasWidth,
                        textArea.centerY() + height/2f - textLineHeight/2f);
            }
            case "pagination":
                // A 2×2 px rect around the dot row's centre. drawPagination only uses its centre
                // and draws the markers well past its edges.
                return new RectF(canvasWidth/2f - 1,
                        bottomY - iconSize/2f - 1,
                        canvasWidth/2f + 1,
                        bottomY - iconSize/2f + 1);

            case "tip_detail":
            {
                // The "tip" and "tip_detail" texts are stacked with a 15 dp gap and centred
                // together in the band between the circle and the 66 dp bottom area. With a 400 px
                // band, tip 60, gap 30 and detail 90, the total is 180: tip starts 110 px down and
                // detail 200 px down.
                final float area_font_size = rm.getFloat(view_id, "tip", "font_size");
                final Typeface area_typeface = rm.getFont(rm.getResourceId(view_id, "tip", "font"));
                final float text_height = measureTextHeight(getMessage(view_id, "tip", progress, index_time, content, state), area_font_size, area_typeface);
                final float text_separation = dpToPx(15);
                final float text_font_size = rm.getFloat(view_id, element_id, "font_size");
                final Typeface text_typeface = rm.getFont(rm.getResourceId(view_id, element_id, "font"));
                final float text_height_aux = measureTextHeight(getMessage(view_id, element_id, progress, index_time, content, state), text_font_size, text_typeface);
                final float text_total_height = text_height + text_separation + text_height_aux;
                final float tip_height = (bottomY - iconSize) - (centerY + radius);
                final float tip_y = centerY + radius + tip_height/2f - text_total_height/2f + text_height + text_separation;

                return new RectF(0,
                        tip_y,
                        canvasWidth,
                        tip_y + text_height_aux);
            }
            case "tip":
            {

                if (view_id.equals("Results")) {
                    // On Results with a perfect score, the tip is centred between the text band
                    // centre and the upper button slot. It is raised by textLineHeight plus half
                    // the gap when the buttons are swapped, and by half textLineHeight otherwise.
                    // Lower scores always use the higher position.
                    if(getGraphicalScore((float) state.get("progress")) >= 1.0f){
                        final float text_font_size = rm.getFloat(view_id, element_id, "font_size");
                        final Typeface text_typeface = rm.getFont(rm.getResourceId(view_id, element_id, "font"));
                        final float text_height = measureTextHeight(getMessage(view_id, element_id, progress, index_time, content, state), text_font_size, text_typeface);

                        if(rm.getString("config", "", "swap_accept_retry_positions") != null && rm.getString("config", "", "swap_accept_retry_positions").equals("true")){
                            return new RectF(0,
                                    textArea.centerY() - (textLineHeight + smallSpacing/2f) - text_height/2f,
                                    canvasWidth,
                                    textArea.centerY() - (textLineHeight + smallSpacing/2f) + text_height/2f);
                        } else {
                            return new RectF(0,
                                    textArea.centerY() - (textLineHeight)/2f - text_height/2f,
                                    canvasWidth,
                                    textArea.centerY() - (textLineHeight)/2f + text_height/2f);
                        }
                    }

                    final float text_font_size = rm.getFloat(view_id, element_id, "font_size");
                    final Typeface text_typeface = rm.getFont(rm.getResourceId(view_id, element_id, "font"));
                    final float text_height = measureTextHeight(getMessage(view_id, element_id, progress, index_time, content, state), text_font_size, text_typeface);

                    return new RectF(0,
                            textArea.centerY() - (textLineHeight + smallSpacing/2f) - text_height/2f,
                            canvasWidth,
                            textArea.centerY() - (textLineHeight + smallSpacing/2f) + text_height/2f);

                } else {

                    float ellapsed = 0.5f;
                    float percentage = Math.min(index_time / ellapsed, 1);
                    percentage = Easing.OutBack(percentage);

                    // Outside Results, the tip takes the upper half of the same stacked block used
                    // for tip_detail. Its rect starts where the combined block starts and is as
                    // tall as the tip text.
                    final float tip_x = canvasWidth/2f;
                    final float text_font_size = rm.getFloat(view_id, element_id, "font_size");
                    final Typeface text_typeface = rm.getFont(rm.getResourceId(view_id, element_id, "font"));
                    final float text_height = measureTextHeight(getMessage(view_id, element_id, progress, index_time, content, state), text_font_size, text_typeface);
                    final float text_separation = dpToPx(15);
                    final float text_font_size_aux = rm.getFloat(view_id, "tip_detail", "font_size");
                    final Typeface text_typeface_aux = rm.getFont(rm.getResourceId(view_id, "tip_detail", "font"));
                    final float text_height_aux = measureTextHeight(getMessage(view_id, "tip_detail", progress, index_time, content, state), text_font_size_aux, text_typeface_aux);
                    final float text_total_height = text_height + text_separation + text_height_aux;
                    final float tip_height = (bottomY - iconSize) - (centerY + radius);
                    final float tip_y = centerY + radius + tip_height/2f - text_total_height/2f;

                    return new RectF(tip_x - canvasWidth/2f,
                            tip_y,
                            tip_x + canvasWidth/2f,
                            tip_y + text_height);
                }
            }
            case "liveness_move_text":
                // Hidden while in UCLivenessMoveProcessing. In the other states it is placed like
                // the plain text elements, centred in the text band and lifted by half
                // textLineHeight.
                if(app_state.equals("UCLivenessMoveProcessing") && !app_state.equals("UCLivenessMoveDetecting")){
                    return null;
                }
                final float text_font_size = rm.getFloat(view_id, element_id, "font_size");
                final Typeface text_typeface = rm.getFont(rm.getResourceId(view_id, element_id, "font"));
                final float text_height = measureTextHeight(getMessage(view_id, element_id, progress, index_time, content, state), text_font_size, text_typeface);
                return new RectF(0,
                        textArea.centerY() - text_height/2f - textLineHeight/2f,
                        canvasWidth,
                        textArea.centerY() + text_height/2f - textLineHeight/2f);
            case "liveness_move":
                // The 0.25 to 1.75 window matches drawAnimation's 0.25 delay plus 1.5 duration, so
                // the element exists exactly while frames play.
                if(app_state.equals("UCLivenessMoveDetecting") && index_time >= 0.25f && index_time < 1.75f) {
                    return new RectF(centerX - radius,
                            centerY - radius,
                            centerX + radius,
                            centerY + radius);
                }
                return null;
        }
        // Element ids not listed, including ones with no case here, are hidden.
        return null;
    }

    @Override
    public String getViewIdFromState(final String app_state){
        // Several capture and liveness states share one view. A state with no case returns null,
        // and a null app_state throws in the switch.
        switch(app_state){
            case "UCWizardCompleted":
                return "Success";
            case "UCTutorialRegister1":
                return "TutorialRegister1";
            case "UCTutorialRegister2":
                return "TutorialRegister2";
            case "UCWaitingFaceStart":
                return "StartExtractor";
            case "UCWaitingEyeDetection":
            case "UCExtracting":
            case "UCWaitingFacePrev":
            case "UCLivenessDetectionStep1":
            case "UCLivenessDetectionStep2":
            case "UCLivenessDetectionStep3":
                return "Extractor";
            case "UCTutorialBlink1":
                return "TutorialBlink1";
            case "UCTutorialBlink2":
                return "TutorialBlink2";
            case "UCTutorialBlink3":
                return "TutorialBlink3";
            case "UCTutorialMove1":
                return "TutorialMove1";
            case "UCTutorialMove2":
                return "TutorialMove2";
            case "UCTutorialMove3":
                return "TutorialMove3";
            case "UCLivenessMoveStabilizing":
            case "UCLivenessMoveStabilized":
            case "UCLivenessMoveProcessing":
            case "UCLivenessMoveDetecting":
                return "LivenessMove";
            case "UCQRCameraChanged":
            case "UCQR":
            case "UCQRChangeCamera":
                return "ScanQR";
            case "UCShowResults":
                return "Results";
        }
        return null;
    }

    /**
     * Must run before getLayout or draw. It reads density, converts the fixed dp sizes and places
     * the circle: width minus 20 dp per side, top just under the toolbar. If the space under it is
     * too small for the text band, the circle shrinks until that space fits exactly.
     */
    @Override
    public void setCanvasSize(Context context, float new_screen_width, float new_screen_height, float top_safe_area, float bottom_safe_area) {
        this.context = context;

        {
            DisplayMetrics metrics = new DisplayMetrics();
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
            density = metrics.density;
        }

        ringInset = dpToPx(20);
        edgeMargin = dpToPx(30);
        buttonWidth = dpToPx(120);
        buttonHeight = dpToPx(38);
        toolbarHeight = dpToPx(56);
        iconSize = dpToPx(66);
        bottomMargin = dpToPx(76);
        contentWidth = dpToPx(290);
        textLineHeight = dpToPx(40);
        sideMargin = dpToPx(20);
        smallSpacing = dpToPx(10);
        spinnerSize = dpToPx(110);
        waitingIconSize = dpToPx(80);

        topOffset = top_safe_area;
        backgroundTop = 0;
        bottomY = new_screen_height - bottom_safe_area;

        canvasHeight = new_screen_height;

        // The Results tip font size decides how much text room the band below the circle must
        // hold.
        final float font_size = rm.getFloat("Results", "tip", "font_size");

        canvasWidth = new_screen_width;
        screenHeight = new_screen_height;

        centerX = Math.round(canvasWidth / 2f);
        // Centre and radius are rounded so the circle and the bands drawn at its edges land on
        // whole pixels.
        radius = Math.round(canvasWidth / 2f - ringInset);
        centerY = Math.round(topOffset + toolbarHeight + radius);

        // Room for two 40 dp lines, a 10 dp gap and three lines of the tip font at 1.3 spacing. At
        // density 2 with font 16 this is round(160 + 20 + 125) = 305 px.
        final float desired_text_height = Math.round(textLineHeight*2 + smallSpacing + dpToPx(font_size * 3 * 1.3f));
        final float next_button_y_start = bottomY - bottomMargin;
        final float distance = next_button_y_start - (centerY + radius);

        if( distance < desired_text_height){
            // The circle is resized so that its bottom plus desired_text_height meets the button
            // area. At density 2 on a 720×1100 screen, 948 - 752 = 196 < 305, so radius =
            // round((948 - 305 - 112) / 2) = 266.
            radius = Math.round((next_button_y_start - desired_text_height - (topOffset + toolbarHeight))/2f);
            centerY = Math.round(topOffset + toolbarHeight + radius);
        }

        // The text band spans from the circle's bottom to the top of the bottom margin, and every
        // text-band layout uses its centre.
        textArea = new RectF(0,
                centerY + radius,
                canvasWidth,
                bottomY - bottomMargin);
    }

    private static float clamp01(final float value) {
        // Math.min after Math.max means a value below 0 returns 0 and above 1 returns 1.
        return clamp(0f, value, 1f);
    }

    private static float clamp(final float min, final float value, final float max) {
        return Math.min(Math.max(min, value), max);
    }

    // 0 -> 1
    protected float getGraphicalScore(final float score) {
        // Rescales so a raw 0.9 becomes 1, squares, maps into [0.1, 1] and caps at 1. For example,
        // 0.45 → 0.5 → 0.25 × 0.9 + 0.1 = 0.325. A raw 0 gives 0.1 and anything from 0.9 up gives
        // 1.
        final float score1 = score * 100.0f / 90.0f;
        final float score2 = score1 * score1 * 0.9f + 0.1f;
        return score2 > 1 ? 1 : score2;
    }

    // Shutter render
    private void drawShutter(final Canvas canvas, final RectF rect_aux, final float eye_level, final float final_opacity, final int shutter_color, final String text_message) {


        // Clamp eye_level between min and max values
        float min_clamp_eye_level = radius - radius * 0.75f;
        float max_clamp_eye_level = centerY + radius * 0.75f;
        
        // An eye level past a limit is replaced by the circle centre ± 75 % of the radius,
        // truncated to whole pixels.
        final float min_real_eye_level = (int) (centerY - radius * 0.75f);
        final float max_real_eye_level = (int) (centerY + radius * 0.75f);

        float aux_eye_level = eye_level;

        if (eye_level < min_clamp_eye_level)
            aux_eye_level = min_real_eye_level;
        else if (eye_level > max_clamp_eye_level)
            aux_eye_level = max_real_eye_level;

        // The fraction of the rect's height above the eye line: 0 at the top, 0.5 at the centre, 1
        // at the bottom. A 600 px rect centred at 500 with the eye at 350 gives (-150 / 300) × 0.5
        // + 0.5 = 0.25.
        final float percentage = (aux_eye_level - rect_aux.centerY()) / (rect_aux.width() / 2f) * halfValue + halfValue;
        final float real_size = rect_aux.width() / 2f * 2;
        // Each lid covers its part of the diameter times opacity. At 1 they meet at the eye line
        // and at 0 both vanish. With percentage 0.25, diameter 600 and opacity 0.8, the top lid is
        // 120 px and the bottom lid is 450 × 0.8 = 360 px.
        final float top_open = real_size * percentage * final_opacity;
        final float bottom_open = real_size * (1 - percentage);

        Path clip = new Path();

        // Clipping to the circle rounds the rectangular lids to the window's shape. The restore
        // below removes the clip before the text is drawn.
        clip.addCircle(rect_aux.centerX(), rect_aux.centerY(), rect_aux.width() / 2f, Path.Direction.CW);

        canvas.save();

        canvas.clipPath(clip, Region.Op.INTERSECT);

        drawPaint.setStyle(Paint.Style.FILL);
        drawPaint.setColor(shutter_color);

        canvas.drawRect(new RectF(rect_aux.left,
                rect_aux.top,
                rect_aux.right,
                rect_aux.top + top_open),
                drawPaint);

        canvas.drawRect(new RectF(rect_aux.left,
                    rect_aux.bottom - bottom_open * final_opacity,
                    rect_aux.right,
                    rect_aux.bottom),
         drawPaint);

        canvas.restore();

        final float top_y_circle = (centerY - radius);
        final float top_y = top_y_circle + top_open;
        // Lid edges are taken from the field geometry (centerY, radius), so the text placement
        // assumes rect_aux is the camera circle's square.
        final float bottom_y = top_y_circle + radius * 2 - bottom_open + bottom_open * (1-final_opacity);

        // The text goes 25 dp plus half the font size below the bottom lid; at the default 22 that
        // is 36 dp. If this falls below the lower eye limit, the text moves the same distance
        // above the top lid instead.
        if (!text_message.equals("" )) {
            final Typeface typeface = rm.getFont(rm.getResourceId("config", "", "font_shutter_text"));

            float font_size = 22f;
            boolean is_font_size = rm.isAttribute("config", "", "font_shutter_size");

            if(is_font_size) {
                font_size = rm.getFloat("config", "", "font_shutter_size");
            }
            float margin_top = 25f;
            final float text_margin = font_size / 2 + margin_top;
            float text_y = bottom_y + dpToPx(text_margin);

            if(text_y > max_clamp_eye_level){
                text_y =  top_y - dpToPx(text_margin);
            }

            drawTextCentered(canvas, text_message, centerX, text_y, font_size, font_size * 1.33f, rm.getSetupColor("config", "", "color_shutter_text"), typeface);
        }
    }

    private Rect eyesRect(Point left_eye, Point right_eye){

        // Either eye missing yields null, and callers skip the box.
        if(left_eye == null || right_eye == null) return null;

        // Detect eyes rect
        // if the left eye to the right eye distance is small, the enclosing rectangle is smaller
        int delta_x = right_eye.x - left_eye.x;
        
        // Between eyes distance factor between left/right eyes x-axis factor
        float left_eye_factor = .5f;
        float right_eye_factor = .5f;

        // Left eye factor width
        float left_eye_width = 1;

        // Right eye factor width
        float right_eye_width = 1;

        // Eye's sizes
        int width = (int) (left_eye_factor * left_eye_width * delta_x + (delta_x / left_eye_width * right_eye_width * right_eye_factor));
        // With unit factors the width equals the eye distance, and the box is 2.4 times that. It
        // spans 30 % of that above the midpoint and 70 % below. Eyes at (100, 200) and (200, 200)
        // give a padding of 240 and the rect (30, 128)-(270, 368).
        int padding = (int) (width * 2.4f);

        // Eyes middle point
        int centerX = (right_eye.x + left_eye.x) >> 1;
        // These locals hide the circle-centre fields. >> 1 halves the sums, rounding down for odd
        // or negative values.
        int centerY = (right_eye.y + left_eye.y) >> 1;

        return new Rect(
                (int) (centerX - padding * 0.50f),
                (int) (centerY - padding * 0.30f),
                (int) (centerX + padding * 0.50f),
                (int) (centerY + padding * 0.70f));
    }

    /**
     * Chooses the translated text for a view and element, and returns an empty string when nothing
     * applies. drawTextCentered skips an empty string, and measureTextHeight still counts it as
     * one line. In tutorial views any element other than "tip" gets the detail text.
     */
    private String getMessage(final String view_id, final String element_id, final float progress, final float index_time, final String content, final HashMap<String, Object> state){
        switch (view_id) {
            case "LivenessMove": {
                final String app_state = (String) state.get("state");
                if(app_state.equals("UCLivenessMoveStabilizing") || app_state.equals("UCLivenessMoveStabilized")){
                    if(element_id.equals("warning")){
                        return rm.translate("error_message_face");
                    } else if(element_id.equals("liveness_move_text")){
                        // A missing status gives the generic stabilizing message through
                        // getStabilizedMessageKey.
                        final Integer status = (Integer) state.get("faceStabilizedStatus");
                        final String messageKey = getStabilizedMessageKey(status);
                        return rm.translate(messageKey);
                    }
                }
                else if(app_state.equals("UCLivenessMoveDetecting") ){
                    if(element_id.equals("liveness_move_text")) {
                        final float moveDirection = (float) state.get("liveness_move_direction");

                        // The direction is compared exactly with 0, 90 and 180. Any other value,
                        // 270 included, gives the "right" tip.
                        if (moveDirection == 0.0F)
                            return rm.translate("liveness_move_tip_up");
                        else if (moveDirection == 90.0F)
                            return rm.translate("liveness_move_tip_left");
                        else if (moveDirection == 180.0F)
                            return rm.translate("liveness_move_tip_down");
                        else return rm.translate("liveness_move_tip_right");
                    }
                }
                break;
            }
            case "ScanQR":
            {
                final String state_value = (String) state.get("state");
                if (state_value.equals("UCQR")) {
                    if (element_id.equals("warning")) {
                        return rm.translate("qr_not_valid");
                    }
                    else if ( element_id.equals("text")) {
                        return rm.translate("qr_scan");
                    }
                }
                break;
            }
            case "TutorialBlink1":{
                if(element_id.equals("tip")){
                    return rm.translate("tutorial1_tip");
                } else{
                    return rm.translate("tutorial1_tip_detail");
                }
            }
            case "TutorialBlink2":{
                if(element_id.equals("tip")){
                    return rm.translate("tutorial2_tip");
                } else{
                    return rm.translate("tutorial2_tip_detail");
                }
            }
            case "TutorialBlink3":{
                if(element_id.equals("tip")){
                    return rm.translate("tutorial3_tip");
                } else{
                    return rm.translate("tutorial3_tip_detail");
                }
            }
            case "TutorialMove1":{
                if(element_id.equals("tip")){
                    return rm.translate("tutorialMove1_tip");
                } else{
                    return rm.translate("tutorialMove1_tip_detail");
                }
            }
            case "TutorialMove2":{
                if(element_id.equals("tip")){
                    return rm.translate("tutorialMove2_tip");
                } else{
                    return rm.translate("tutorialMove2_tip_detail");
                }
            }
            case "TutorialMove3":{
                if(element_id.equals("tip")){
                    return rm.translate("tutorialMove3_tip");
                } else{
                    return rm.translate("tutorialMove3_tip_detail");
                }
            }
            case "TutorialRegister1": {
                if(element_id.equals("tip")){
                    return rm.translate("registration_tips_title");
                } else{
                    return rm.translate("registration_tips_detail");
                }
            }
            case "TutorialRegister2": {
                if(element_id.equals("tip")){
                    return rm.translate("face_movement_tips_title");
                } else{
                    return rm.translate("face_movement_tips_detail");
                }
            }
            case "StartExtractor":{
                if(element_id.equals("text")) {
                    return rm.translate("start_extractor_title");
                }
                break;
            }
            case "Extractor":{
                if(element_id.equals("warning")){
                    return rm.translate("error_message_face");
                } else if (element_id.equals("text")) {
                    return rm.translate("extracting_title");
                }
                break;
            }

            case "Results": {
                if (element_id.equals("tip")) {

                    float progress_percentage = (float) state.get("progress");

                    float graph_score = getGraphicalScore(progress_percentage);

                    // Results tips use 1.0 and 0.333 cut-offs on the graphical score, matching the
                    // result label in drawResults.
                    if (graph_score >= 1.0f) {
                        return rm.translate("results_message_excellent");
                    } else if(graph_score >= 0.333f) {
                        return rm.translate("results_message_good");
                    } else {
                        return rm.translate("results_message_low");
                    }
                }
                break;
            }
        }
        return "";
    }

    /**
     * Uses the same 1.3× line spacing as drawTextCentered, so layouts match what gets drawn.
     */
    private float measureTextHeight (final String text, final float font_size, final Typeface typeface){
        return measureTextHeightWithSpacing(text, font_size, font_size * 1.3f, typeface);
    }

    private float measureTextHeightWithSpacing (final String text, final float font_size, final float text_separation, final Typeface typeface){
        // A null typeface measures as 0, which collapses the element's layout rect to zero height.
        if(typeface == null) return 0;
        final float aux_font_size = dpToPx(font_size);
        final float aux_separation = dpToPx(text_separation);
        textPaint.setTypeface(typeface);
        textPaint.setTextSize(aux_font_size);
        final String[] lines = text.split("\n");
        // Height is the ascent's magnitude plus one spacing per extra line plus the descent. Two
        // lines at 16 dp add one 20.8 dp step, then rounded to pixels. text must be non-null
        // because of split.
        return Math.abs(textPaint.ascent()) + (lines.length - 1)*aux_separation + textPaint.descent();
    }

    /**
     * Plays a numbered image sequence rotated by -direction around rect's centre. It is idle for
     * 0.25 time units, then runs through the frames over 1.5 units. The frame index is lerped from
     * start to end and zero-padded to start's digit count.
     */
    private void drawAnimation(final Canvas canvas, final RectF rect, final String view_id, final String element_id, final float progress, final float index_time, final String content, final HashMap<String, Object> state) {
        final float ellapsed = 1.5f;
        final float delay = 0.25f;
        float t = index_time - delay;

        if (t < 0) return;

        // For example, index_time 1.0 gives t 0.75 and interpolation 0.5. With start "000" and end
        // "040" that is frame 20, whose name has 020 between name and ext.
        float interpolation_value = clamp01(t / ellapsed);
        final float direction = (float) state.get("liveness_move_direction");

        rotationMatrix.reset();
        rotationMatrix.preRotate(-direction, rect.centerX(), rect.centerY());

        canvas.save();
        // Canvas.setMatrix replaces the whole current matrix rather than adding to it. The restore
        // below brings the previous matrix back.
        canvas.setMatrix(rotationMatrix);

        String name = rm.getString(view_id, element_id, "name");
        String ext = rm.getString(view_id, element_id, "ext");
        String start = rm.getString(view_id, element_id, "start");
        String end = rm.getString(view_id, element_id, "end");
        // The padding width comes from start's length, so start needs its leading zeros. start and
        // end must parse as integers.
        int n_digits = start.length();

        int start_int = Integer.parseInt(start);
        int end_int = Integer.parseInt(end);


        int index = Math.round(lerp(start_int, end_int, interpolation_value));
        String frame = name + String.format(Locale.ENGLISH, "%0" + n_digits + "d", index) + "." + ext;

        Bitmap bitmap = rm.getImage(frame, false, false);

        if (bitmap != null) {
            canvas.drawBitmap(bitmap, null, rect, null);
        }

        canvas.restore();
    }

    /**
     * Draws multi-line text with each line centred on x and the whole block centred on y. The
     * first baseline sits at y - height/2 + |ascent|, then each line moves down by the spacing.
     * Null or empty text draws nothing, and a null typeface keeps whatever typeface textPaint last
     * had. Sizes are in dp.
     */
    private void drawTextCentered (final Canvas canvas, String text, final float x, final float y, float font_size, float text_separation, final int color, final Typeface typeface) {
        if(text == null) return;

        if(text.equals("")) return;

        if(typeface != null) {
            textPaint.setTypeface(typeface);
        }

        final float aux_font_size = dpToPx(font_size);
        final float aux_separation = dpToPx(text_separation);

        textPaint.setTextSize(aux_font_size);
        textPaint.setColor(color);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setStrokeWidth(0);

        final String[] lines = text.split("\n");
        // This uses the same formula as measureTextHeightWithSpacing, so a rect from getLayout
        // encloses the drawn block.
        final float height = Math.abs(textPaint.ascent()) + (lines.length - 1) * aux_separation + textPaint.descent();
        float aux_y = y - height / 2f + Math.abs(textPaint.ascent());

        for (String txt : lines) {
            final float aux_x = x - textPaint.measureText(txt) / 2f;
            canvas.drawText(txt, aux_x, aux_y, textPaint);
            aux_y += aux_separation;
        }
    }

    /**
     * Width is the widest line and height follows the same formula as measureTextHeight, both in
     * pixels. A null typeface gives an empty rect at the origin.
     */
    private RectF measureTextBounds(final String text, final float font_size, final Typeface typeface){
        return measureTextBoundsWithSpacing(text, font_size, font_size * 1.3f, typeface);
    }

    private RectF measureTextBoundsWithSpacing(final String text, final float font_size, final float text_separation, final Typeface typeface){
        final RectF rect = new RectF();
        if(typeface == null) return rect;
        final float aux_font_size = dpToPx(font_size);
        final float aux_separation = dpToPx(text_separation);
        textPaint.setTypeface(typeface);
        textPaint.setTextSize(aux_font_size);
        final String[] lines = text.split("\n");
        float max_width = 0;
        for (String s : lines) {
            max_width = Math.max(max_width, (textPaint.measureText(s)));
        }
        rect.left = 0;
        rect.top = 0;
        rect.right = max_width;
        rect.bottom = Math.abs(textPaint.ascent()) + (lines.length - 1) * aux_separation + textPaint.descent();
        return rect;
    }

    /**
     * A weighted sum of red, green and blue, each divided by 255, giving 0 for black and 1 for
     * white; alpha is ignored. Mid grey 128 scores about 0.502, just on the light side of the 0.5
     * split.
     */
    private float luminance(final int color) {
        final float scale_factor = 255.0f;
        final float factor_red = 0.299f;
        final float factor_green = 0.587f;
        final float factor_blue = 0.114f;
        final float red = (Color.red(color) * factor_red / scale_factor);
        final float green = (Color.green(color) * factor_green / scale_factor);
        final float blue = (Color.blue(color) * factor_blue / scale_factor);
        return red + green + blue;
    }

    private float dpToPx(final float dp) {
        // Rounds to whole pixels: at density 2.625, 10 dp becomes 26.25 and rounds to 26.
        return Math.round(dp * density);
    }

    private static int applyAlpha ( final int color, final int alpha){
        // Scales the colour's existing alpha by alpha/256 and keeps RGB. Adding alpha >> 7 turns
        // 255 into 256 so full alpha keeps the original exactly: colour alpha 200 with 255 gives
        // 200 × 256 >> 8 = 200, and with 128 gives 200 × 129 >> 8 = 100.
        return (color & 0x000000ff) | ((((color >>> 24) * (alpha + (alpha >> 7))) >> 8) << 24) | (((color >> 16) & 0x000000ff) << 16) | (((color >> 8) & 0x000000ff) << 8);
    }

    /**
     * Builds the message key from the status index. A null status or one outside 0–17 gets the
     * generic key, and status 3 yields the suffix not_stabilized_too_far.
     */
    private String getStabilizedMessageKey (Integer status){
        if (status == null) {
            return "liveness_move_stabilizing";
        }

        final String[] status_enums = {"none", "ok", "not_stabilized", "not_stabilized_too_far",
                "not_stabilized_sun_glasses", "not_stabilized_too_close", "not_stabilized_too_movement",
                "not_stabilized_low_performance", "not_stabilized_no_frontal",
                "not_stabilized_no_frontal_too_left", "not_stabilized_no_frontal_too_right",
                "not_stabilized_no_frontal_too_down", "not_stabilized_no_frontal_too_up",
                "not_stabilized_no_color", "not_stabilized_low_quality",
                "not_stabilized_low_face_quality", "not_stabilized_low_pattern_quality", "ok_glasses"};

        if (status >= 0 && status < 18) {
            return "liveness_move_stabilizing_" + status_enums[status];
        }

        return "liveness_move_stabilizing";
    }

    private static float lerp ( final float start, final float end, final float t){
        // t = 0 gives start and t = 1 gives end; drawAnimation keeps t within that range with
        // clamp01.
        return (1f - t) * start + t * end;
    }

    /**
     * State changes are ignored here; every renderer reads the current state from the map passed
     * to it instead.
     */
    @Override
    public void setState (final String new_state, final String old_state){}
}
