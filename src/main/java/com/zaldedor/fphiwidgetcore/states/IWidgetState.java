package com.zaldedor.fphiwidgetcore.states;

import android.graphics.Canvas;
import android.hardware.Camera;

import com.zaldedor.fphiwidgetcore.Widget;

/**
 * Callbacks a widget state receives: once on entry, then per draw pass and per camera frame.
 */
public interface IWidgetState
{
  void onEnterState(Widget widget, String clip);
  void onDraw(Widget widget, Canvas canvas);
  void onNewFrame(Widget widget, byte[] data, Camera camera);
}
