/*
 * A capture widget state that reports the state change, resets brightness to 1.0 and clears the
 * region of interest on entry. On every camera frame it checks the time since the state began and
 * posts "Timeout" to the widget's graph once the 30.0 limit passes.
 */
package app.widget.capture;

import android.graphics.Canvas;
import android.hardware.Camera;

import com.zaldedor.fphiwidgetcore.FPhiWidgetView;
import com.zaldedor.fphiwidgetcore.states.IWidgetState;

public class TimeoutState implements IWidgetState{
    @Override
    public void onEnterState(FPhiWidgetView widget, String s) {
        widget.notifyEvent("StateChange", s);
        widget.setBrightness(1.0F);
        widget.roiRect = null;
    }

    @Override
    public void onNewFrame(FPhiWidgetView widget, byte[] bytes, Camera camera) {
        // Nothing here stops repeats, so each later frame posts "Timeout" again for as long as
        // this state stays current.
        if(widget.isTimeout(widget.stateStartTime, 30.0F))
        {
            widget.graph.postMessage("Timeout");
        }
    }

    @Override
    public void onDraw(FPhiWidgetView widget, Canvas canvas) {

    }
}
