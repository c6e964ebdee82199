/*
 * A one-item wheel: a FrameLayout holding only the view the adapter builds for the current index.
 * setViewAdapter shows that item at once; setCurrentItem normalises the index by the cyclic flag,
 * stores it and redraws through showItem, which passes the previous view back as convertView and
 * swaps children only when the adapter returns a different view.
 */
package net.teldalix.did.otp_auth.wheel_gui;

import android.content.Context;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import net.teldalix.did.otp_auth.wheel_gui.adapter.WheelViewAdapter;

/**
 * Shows the adapter's item at the current index; a cyclic wheel wraps indexes around the item
 * count, otherwise they are clamped. An animated change slides the new item in.
 */
public class WheelView extends FrameLayout {

    private static final long SCROLL_DURATION = 400;

    private WheelViewAdapter viewAdapter;
    private int visibleItems = 1;
    private boolean cyclic;
    private Interpolator interpolator;
    private int currentItem;
    private View itemView;

    public WheelView(Context context) {
        super(context);
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
        showItem(false);
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
    }

    public int getVisibleItems() {
        return visibleItems;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    public void setCurrentItem(int index, boolean animated) {
        int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
        // With no adapter or no items the call is ignored and currentItem keeps its old value.
        if (count <= 0) {
            return;
        }
        if (cyclic) {
            // The double modulo keeps negatives in range: with 10 items, -1 gives (-1 + 10) % 10 =
            // 9 and 23 gives 3.
            index = ((index % count) + count) % count;
        } else {
            // Clamped instead: with 10 items, -1 becomes 0 and 23 becomes 9.
            index = Math.max(0, Math.min(index, count - 1));
        }
        boolean changed = index != currentItem;
        currentItem = index;
        // Setting the same index redraws without animation.
        showItem(animated && changed);
    }

    private void showItem(boolean animated) {
        View view = viewAdapter == null ? null : viewAdapter.getItem(currentItem, itemView, this);
        // Identity check: a reused view stays attached; only a new view, or null, replaces the
        // children.
        if (view != itemView) {
            removeAllViews();
            if (view != null) {
                addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            }
            itemView = view;
        }
        if (animated && view != null) {
            // Starts one view height above its place; a view not yet laid out has height 0 and
            // starts where it ends.
            view.setTranslationY(-view.getHeight());
            view.animate().translationY(0).setDuration(SCROLL_DURATION).setInterpolator(interpolator).start();
        }
    }
}
