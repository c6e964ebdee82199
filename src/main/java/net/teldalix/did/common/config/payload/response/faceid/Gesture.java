/*
 * Data holder naming the gesture type requested for the selfie.
 */
package net.teldalix.did.common.config.payload.response.faceid;

public class Gesture {
    public GestureType selfieGestureType;
}
