package app.widget.capture;

import android.app.Activity;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.util.Log;

import com.zaldedor.fphiwidgetcore.FPhiWidgetView;
import com.zaldedor.fphiwidgetcore.WidgetConfiguration;
import com.zaldedor.fphiwidgetcore.states.IWidgetState;

public class InitState
implements IWidgetState {
    @Override
    public void onEnterState(FPhiWidgetView widgetView, String eventId) {
        widgetView.notifyEvent("StateChange", eventId);
        Activity activity = (Activity)widgetView.getContext();
        activity.getWindow().addFlags(128);
        String string = widgetView.getConfiguration().getParam("isPassive");
        widgetView.frontalFaceOnly = string != null && string.equals("y");
        int n = 0;
        while (n < 50) {
            widgetView.sampleHistory[n] = 0;
            ++n;
        }
        n = 0;
        while (n < 50) {
            widgetView.sampleTimes[n] = 0;
            ++n;
        }
        widgetView.lastEventTime = System.currentTimeMillis() / 1000L;
        widgetView.cachedLabel = widgetView.resourceManager.getLanguage();
        widgetView.statusCode = 0;
        widgetView.framesPending = 0;
        widgetView.lastStatus = "";
        widgetView.debugLabel = "";
        widgetView.statFinalString = "";
        string = widgetView.getConfiguration().getViewsContent();
        if ((string == null || string.isEmpty()) ^ true) {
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
