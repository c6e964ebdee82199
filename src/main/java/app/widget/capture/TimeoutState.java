package app.widget.capture;

import android.graphics.Canvas;
import android.hardware.Camera;

import com.zaldedor.fphiwidgetcore.ozgwn;
import com.zaldedor.fphiwidgetcore.states.IWidgetState;

/**
 * Widget state that applies no drawing of its own and only checks each camera frame for the
 * timeout condition.
 */
public class TimeoutState implements IWidgetState{
    @Override
    public void onEnterState(ozgwn widget, String s) {
        widget.ozgwn("StateChange", s);
        widget.setBrightness(1.0F);
        widget.h0 = null;
    }

    @Override
    public void onNewFrame(ozgwn widget, byte[] bytes, Camera camera) {
        // Checked on every frame, so "Timeout" may be reported on each frame for as long as the
        // condition holds.
        if(widget.FwLGR(widget.IZeIe, 30.0F))
        {
            widget.yiTvw.rCdgK("Timeout");
        }
    }

    @Override
    public void onDraw(ozgwn widget, Canvas canvas) {

    }
}
