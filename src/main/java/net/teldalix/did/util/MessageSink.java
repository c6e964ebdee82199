/*
 * Message display contract; show2 and showMessage both forward to show, which implementers supply.
 */
package net.teldalix.did.util;

public interface MessageSink{
    void show(String message);

    default void show2(String message) {
        show(message);
    }

    default void showMessage(String message) {
        show(message);
    }
}
