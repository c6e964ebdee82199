/*
 * Data holder with a single flag for whether blink is enabled.
 */
package net.teldalix.did.common.config.payload.response.faceid;

public class Blink {
    public boolean enabled;
}
