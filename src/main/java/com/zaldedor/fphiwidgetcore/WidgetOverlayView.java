package com.zaldedor.fphiwidgetcore;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

/**
 * Transparent view above the camera preview; every draw pass is handed to the widget's overlay.
 */
public class WidgetOverlayView extends View {
	private final FPhiWidgetView widget;

	/**
	 * widget must be non-null; every onDraw calls into it. Redraws need invalidate().
	 */
	public WidgetOverlayView(Context context, FPhiWidgetView widget) {
		super(context);
		this.widget = widget;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		widget.drawOverlay(canvas);
	}
}
