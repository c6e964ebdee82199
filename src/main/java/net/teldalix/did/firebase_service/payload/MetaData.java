package net.teldalix.did.firebase_service.payload;

/**
 * Transaction metadata: id, reply URL, classifier (handler type) and face settings.
 */
public class MetaData {
    public String id;
    public String respondTo;
    /**
     * The handler is chosen by this value, so keep its values in step with the handlers.
     */
    public String classifier;
    public String channel;
    public int[] gestures;
    public Config config;

    public static class Config {
        public String url;
    }
}
