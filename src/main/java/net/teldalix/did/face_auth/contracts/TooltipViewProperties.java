package net.teldalix.did.face_auth.contracts;

/**
 * Tooltip settings of the face screens, kept as given by the app.
 */
public class TooltipViewProperties {
}
