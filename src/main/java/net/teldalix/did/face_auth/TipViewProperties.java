package net.teldalix.did.face_auth;

/**
 * Tips shown on the face capture screen: on or off, the tip image resource and how long it shows (ms).
 */
public class TipViewProperties {
    /**
     * Tips start on; the resource and the time stay 0 until set.
     */
    public boolean tipsEnabled = true;
    public int tipsResourceId;
    public long tipsTime;
}
