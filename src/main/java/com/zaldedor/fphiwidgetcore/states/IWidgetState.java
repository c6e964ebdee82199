/*
 * Declares the callbacks a widget state receives: entering with a clip string, drawing onto a
 * canvas, and handling each camera preview frame.
 */
package com.zaldedor.fphiwidgetcore.states;

import android.graphics.Canvas;
import android.hardware.Camera;

import com.zaldedor.fphiwidgetcore.FPhiWidgetView;

public interface IWidgetState
{
  void onEnterState(FPhiWidgetView widget, String clip);
  void onDraw(FPhiWidgetView widget, Canvas canvas);
  void onNewFrame(FPhiWidgetView widget, byte[] data, Camera camera);
}
