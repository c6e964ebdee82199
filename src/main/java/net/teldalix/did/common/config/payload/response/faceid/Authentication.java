/*
 * Authentication challenge payload of gestures, duration and blink; isEmpty holds only when all
 * three are unset, and EMPTY is a shared instance always reporting empty.
 */
package net.teldalix.did.common.config.payload.response.faceid;

import java.util.List;

import net.teldalix.did.oz.util.RequestMarker;

public class Authentication implements RequestMarker {
    public List<Gesture> gestures;
    public int challengeDuration;
    public Blink blink;

    public static final Authentication EMPTY = new EmptyAuthentication();

    public boolean isEmpty() {
        if (gestures != null || challengeDuration != 0 || blink != null) {
            return false;
        }
        return true;
    }
}
