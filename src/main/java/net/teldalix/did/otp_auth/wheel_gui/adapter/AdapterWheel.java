/*
 * Lets a WheelAdapter feed a text-based wheel: item text and item count are forwarded to the
 * wrapped adapter, and the superclass turns that text into views.
 */
package net.teldalix.did.otp_auth.wheel_gui.adapter;

import android.content.Context;

import net.teldalix.did.otp_auth.wheel_gui.WheelAdapter;

/**
 * Wheel adapter that wraps a WheelAdapter.
 */
public class AdapterWheel extends AbstractWheelTextAdapter {

    private WheelAdapter wheelAdapter;


    public AdapterWheel(Context context, WheelAdapter wheelAdapter) {
        super(context);

        this.wheelAdapter = wheelAdapter;
    }


    public WheelAdapter getAdapter() {
        return wheelAdapter;
    }

    @Override
    protected CharSequence getItemText(int index) {
        // The index is passed on unchanged, so the wrapped adapter decides what an out-of-range
        // index gives.
        return wheelAdapter.getItem(index);
    }

    @Override
    public int getItemsCount() {
        return wheelAdapter.getItemsCount();
    }
}
