/*
 * Builds wheel items as TextViews: getItem returns null for indexes outside 0 to count - 1, reuses
 * convertView when it is a TextView, sets the text and restyles it.
 */
package net.teldalix.did.otp_auth.wheel_gui.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wheel adapter whose items are TextViews showing getItemText.
 */
public abstract class AbstractWheelTextAdapter extends AbstractWheelAdapter {

    protected Context context;

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
    }

    protected abstract CharSequence getItemText(int index);

    /**
     * Centres the text; subclasses style it further.
     */
    protected void configureTextView(TextView view) {
        view.setGravity(Gravity.CENTER);
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // WheelView treats null as nothing to show and removes its child.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        view.setText(getItemText(index));
        // Styling runs on every call, so a reused view is reset to this adapter's style.
        configureTextView(view);
        return view;
    }
}
