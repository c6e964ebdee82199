/*
 * Starts a session. It keeps the screen on, reads the passive flag, zeroes the sample buffers, and
 * clears the attempt counters and log strings that the exit, finish and result states later fill.
 * It loads optional view and translation content into the resource manager, then reports device
 * info and the widget version as events.
 */
package app.widget.capture;

import android.app.Activity;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.util.Log;
import android.view.WindowManager;

import com.zaldedor.fphiwidgetcore.FPhiWidgetView;
import com.zaldedor.fphiwidgetcore.WidgetConfiguration;
import com.zaldedor.fphiwidgetcore.states.IWidgetState;

public class InitState
implements IWidgetState {
    @Override
    public void onEnterState(FPhiWidgetView widgetView, String eventId) {
        widgetView.notifyEvent("StateChange", eventId);
        Activity activity = (Activity)widgetView.getContext();
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        String string = widgetView.getConfiguration().getParam("isPassive");
        // Only the exact value "y" turns frontalFaceOnly on; a missing param or any other text,
        // "Y" included, turns it off.
        widgetView.frontalFaceOnly = string != null && string.equals("y");
        int i = 0;
        // Each loop clears exactly 50 entries, so both sampleHistory and sampleTimes need at least
        // 50 elements.
        while (i < 50) {
            widgetView.sampleHistory[i] = 0;
            ++i;
        }
        i = 0;
        while (i < 50) {
            widgetView.sampleTimes[i] = 0;
            ++i;
        }
        // Seconds since the epoch, later written as the Timestamp in statFinalString.
        widgetView.lastEventTime = System.currentTimeMillis() / 1000L;
        widgetView.cachedLabel = widgetView.resourceManager.getLanguage();
        // statusCode and framesPending count successful and failed attempts, and debugLabel holds
        // their entries; all must start empty for the separator logic in the ending states to
        // work.
        widgetView.statusCode = 0;
        widgetView.framesPending = 0;
        widgetView.lastStatus = "";
        widgetView.debugLabel = "";
        widgetView.statFinalString = "";
        string = widgetView.getConfiguration().getViewsContent();
        // Null or empty content is skipped and the resource manager is left untouched for that
        // part.
        if (!(string == null || string.isEmpty())) {
            widgetView.resourceManager.readWidgetXMLinDOM(string);
        }
        if ((string = widgetView.getConfiguration().getTranslationsContent()) != null && !string.isEmpty()) {
            widgetView.resourceManager.readLocalizedStringsInDOM(string);
        }
        widgetView.notifyEvent("System", widgetView.getDeviceInfo());
        string = WidgetConfiguration.getWidgetVersion();
        widgetView.notifyEvent("Version", string);
        Log.i("FPhiWidget", "Widget version: " + string);
    }

    @Override
    public void onNewFrame(FPhiWidgetView widgetView, byte[] data, Camera camera) {
    }

    @Override
    public void onDraw(FPhiWidgetView widgetView, Canvas canvas) {
    }
}
