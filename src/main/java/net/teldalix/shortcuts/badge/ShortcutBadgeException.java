/*
 * A checked exception for badge operations, created with a message and optionally the exception
 * that caused it.
 */
package net.teldalix.shortcuts.badge;

public class ShortcutBadgeException extends Exception {

    public ShortcutBadgeException (String message) {
        super(message);
    }

    public ShortcutBadgeException (String message, Exception cause) {
        super(message, cause);
    }

}
