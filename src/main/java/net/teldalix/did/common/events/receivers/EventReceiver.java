package net.teldalix.did.common.events.receivers;

/**
 * Empty interface used to distinguish EventReceivers from regular BroadCastReceiver
 */
public interface EventReceiver {
}
