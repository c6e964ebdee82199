package net.teldalix.did.util;

/**
 * Target for short user-facing text messages.
 */
public interface MessageSink{
    void show(String message);
}
