package net.teldalix.did.common.broadcast;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import net.teldalix.did.common.events.receivers.EventReceiver;

/**
 * Wrapper class around main functionality of {@link LocalBroadcastManager}
 */
public class LocalBroadcastService implements BroadcastManager {

    private LocalBroadcastManager localBroadcastManager;

    public LocalBroadcastService(LocalBroadcastManager localBroadcastManager) {
        this.localBroadcastManager = localBroadcastManager;
    }

    /**
     * Unregister a previously registered BroadcastReceiver.
     */
    @Override
    public void unregisterReceiver(BroadcastReceiver broadcastReceiver) {
        // A null receiver is ignored, so callers may unregister one that was never created.
        if(broadcastReceiver != null) {
            localBroadcastManager.unregisterReceiver(broadcastReceiver);
        }
    }

    /**
     * Broadcast the given action.
     * @param action The action string of the intended broadcast
     */
    @Override
    public void sendBroadcast(String action) {
        // Only the action is set, so receivers get the event with no extras.
        Intent intent = new Intent(action);
        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Register a receiver to be run on the main activity thread. The receiver will
     * only receive notifications which contain <var>Intent</var> of provided <var>action</var>
     * @param receiver The EventReceiver which handles the broadcast.
     * @param action The action to indicate which events shall be forwarded.
     */
    @Override
    public void registerReceiver(EventReceiver receiver, String action) {
        // The cast throws ClassCastException unless the EventReceiver is also a BroadcastReceiver,
        // as the receivers in this package are. Only intents with exactly this action reach it.
        localBroadcastManager.registerReceiver((BroadcastReceiver) receiver, new IntentFilter(action));
    }
}
