/*
 * Closes the session on its finish path. It emits the state change, stops recording, resets
 * brightness and the keep-screen-on flag, picks the best result and sets the final status from the
 * event. If an attempt time was recorded, it counts that attempt as failed and appends it to the
 * JSON-style attempt log, which InitState clears at session start. It builds statFinalString from
 * that log, then stops playback and calls the finish listener.
 */
package app.widget.capture;

import android.app.Activity;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.view.WindowManager;

import com.zaldedor.fphiwidgetcore.FPhiWidgetView;
import com.zaldedor.fphiwidgetcore.states.IWidgetState;

public class FinishState
implements IWidgetState {
    @Override
    public void onEnterState(FPhiWidgetView widgetView, String eventId) {
        widgetView.notifyEvent("StateChange", eventId);
        widgetView.stopRecording();
        widgetView.stopRequested = true;
        widgetView.setBrightness(-1.0f);
        Activity activity = (Activity)widgetView.getContext();
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Sorting happens first so selectBestResult sees ordered results; an existing bestResult
        // is not replaced.
        widgetView.sortByScoreDesc(widgetView.results);
        if (widgetView.bestResult == null) {
            widgetView.selectBestResult(widgetView.results);
        }
        // equals is called on eventId, so it must not be null; events other than these two leave
        // lastStatus unchanged.
        if (eventId.equals("UCTimeout")) {
            widgetView.lastStatus = "Timeout";
        } else if ("UCCancelByUser".equals(eventId)) {
            widgetView.lastStatus = "Canceled";
        }
        long movementTime = -1L;
        // Without a recorded attempt time (-1), neither counter nor log changes.
        if (widgetView.lastStateTime != -1L) {
            widgetView.framesPending = widgetView.framesPending + 1;
            // Both marks must be set, otherwise -1 is logged; for example, marks of 1200 and 2000
            // yield 800.
            if (widgetView.lastFaceTime != -1L && widgetView.lastTimeMark != -1L) {
                movementTime = widgetView.lastFaceTime;
                movementTime = widgetView.lastTimeMark - movementTime;
            }
            // The sum counts entries including this one, so a value above 1 adds a separator: with
            // 1 success already logged, this failure makes 1 + 1 = 2 and a comma is written.
            if (widgetView.statusCode + widgetView.framesPending > 1) {
                widgetView.debugLabel = widgetView.debugLabel + ", ";
            }
            widgetView.debugLabel = widgetView.debugLabel + "{ ";
            widgetView.debugLabel = widgetView.debugLabel + "\"Stabilizing time\": \"" + widgetView.lastStateTime + "\", ";
            widgetView.debugLabel = widgetView.debugLabel + "\"Stabilized status\": \"" + widgetView.lastIndex + "\", ";
            widgetView.debugLabel = widgetView.debugLabel + "\"Movement time\": \"" + movementTime + "\", ";
            widgetView.debugLabel = widgetView.debugLabel + "\"Movement status\": \"" + widgetView.lastTargetIndex + "\" ";
            widgetView.debugLabel = widgetView.debugLabel + "} ";
        }
        // Only a non-empty log produces statFinalString; otherwise its earlier value stays.
        if (!widgetView.debugLabel.equals("")) {
            widgetView.statFinalString = "{ \"Timestamp\": \"" + widgetView.lastEventTime + "\", \"Language\": \"" + widgetView.cachedLabel + "\", \"Successful attempts\": \"" + widgetView.statusCode + "\", \"Failed attempts\": \"" + widgetView.framesPending + "\", \"Attempts\": [ " + widgetView.debugLabel + "]," + " \"Final result\": \"" + widgetView.lastStatus + "\" }";
        }
        // Playback resources are stopped before onFinish so the listener sees them already
        // released.
        widgetView.videoPlayer.stop();
        widgetView.videoSurface.release();
        if (widgetView.finishListener != null) {
            widgetView.finishListener.onFinish();
        }
    }

    @Override
    public void onNewFrame(FPhiWidgetView widgetView, byte[] data, Camera camera) {
    }

    @Override
    public void onDraw(FPhiWidgetView widgetView, Canvas canvas) {
    }
}
