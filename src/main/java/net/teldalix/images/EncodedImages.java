package net.teldalix.images;

/**
 * Base64 PNG icons of the fingerprint screen: plain solid circles, grey for idle, red for error
 * and green for success.
 */
public final class EncodedImages {

    /**
     * Base64 text, decoded by the caller; the three icons differ only in colour.
     */
    private static final String IDLE = "iVBORw0KGgoAAAANSUhEUgAAADAAAAAwCAMAAABg3Am1AAAABlBMVEUAAAB1dXWFeht0AAAAAnRSTlMA/1uRIrUAAABmSURBVHja7dZBDgAQDERR//6XtrMS/IaGxKz7dnRayobQ4qaXDJ3I8QFhEDvfE+AEOAFOgBQWgBQWgBQWgBTHAUjxwaPgwseX8OMStkbC5vPL2K97Xyi+snwp+toNFHvgdAgcJ7NU5uMGgfkEXvoAAAAASUVORK5CYII=";
    private static final String ERROR = "iVBORw0KGgoAAAANSUhEUgAAADAAAAAwCAMAAABg3Am1AAAABlBMVEUAAADTLy+TZTeSAAAAAnRSTlMA/1uRIrUAAABmSURBVHja7dZBDgAQDERR//6XtrMS/IaGxKz7dnRayobQ4qaXDJ3I8QFhEDvfE+AEOAFOgBQWgBQWgBQWgBTHAUjxwaPgwseX8OMStkbC5vPL2K97Xyi+snwp+toNFHvgdAgcJ7NU5uMGgfkEXvoAAAAASUVORK5CYII=";
    private static final String SUCCESS = "iVBORw0KGgoAAAANSUhEUgAAADAAAAAwCAMAAABg3Am1AAAABlBMVEUAAAA4jjwFcMSlAAAAAnRSTlMA/1uRIrUAAABmSURBVHja7dZBDgAQDERR//6XtrMS/IaGxKz7dnRayobQ4qaXDJ3I8QFhEDvfE+AEOAFOgBQWgBQWgBQWgBTHAUjxwaPgwseX8OMStkbC5vPL2K97Xyi+snwp+toNFHvgdAgcJ7NU5uMGgfkEXvoAAAAASUVORK5CYII=";

    /**
     * Holds only constants; no instances.
     */
    private EncodedImages() {
    }

    /** Idle state icon. */
    public static String getEncodedImageOne() {
        // The numbered getters keep this order: one idle, two error, three success.
        return IDLE;
    }

    /** Error state icon. */
    public static String getEncodedImageTwo() {
        return ERROR;
    }

    /** Success state icon. */
    public static String getEncodedImageThree() {
        return SUCCESS;
    }
}
