/*
 * Abstracts sending broadcasts by action string and registering receivers; registration takes an
 * EventReceiver while unregistration takes a plain BroadcastReceiver.
 */
package net.teldalix.did.common.broadcast;

import android.content.BroadcastReceiver;

import net.teldalix.did.common.events.receivers.EventReceiver;

public interface BroadcastManager {
    void unregisterReceiver(BroadcastReceiver broadcastReceiver);
    void sendBroadcast(String action);
    void registerReceiver(EventReceiver receiver, String action);
}
