/*
 * Supplies item views to WheelView; getItem receives the previously shown view as convertView, and
 * returning that same view keeps it attached without re-adding.
 */
package net.teldalix.did.otp_auth.wheel_gui.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Views of the items a WheelView shows.
 */
public interface WheelViewAdapter {
    int getItemsCount();

    View getItem(int index, View convertView, ViewGroup parent);

    View getEmptyItem(View convertView, ViewGroup parent);

    void registerDataSetObserver(DataSetObserver observer);

    void unregisterDataSetObserver(DataSetObserver observer);
}
