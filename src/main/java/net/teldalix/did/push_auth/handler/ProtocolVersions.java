package net.teldalix.did.push_auth.handler;

import net.teldalix.did.common.transaction.TransactionInfo;
import net.teldalix.did.firebase_service.payload.BusinessMessage;
import net.teldalix.did.firebase_service.payload.MetaData;

/**
 * This helper class specifies the two protocol versions that we have until now,
 * v6 and v7.
 */
public class ProtocolVersions {

    /**
     * Checks the correct protocol version given a TransactionInfo.
     * @param source information of transaction
     * @return 7 if contains gestures and channel, 6 otherwise
     */
    public static int versionOf(final TransactionInfo source) {
        // Both conditions are required; for example, three gestures with an empty channel still
        // count as version 6.
        return source.gestures.length > 0 && !source.channel.isEmpty() ? 7 : 6;
    }

    /**
     * Checks the correct protocol version given a BusinessMessage.
     * @param source information of business transaction
     * @return 7 if contains gestures and channel, 6 otherwise
     */
    public static int versionOf(final BusinessMessage source) {
        final MetaData metadata = source.metadata;
        // Only nullness matters here, so an empty gestures array with a non-null channel is still
        // version 7.
        return metadata.gestures != null && metadata.channel != null ? 7 : 6;
    }

    /**
     * From the protocol version values in BusinessMessage and TransactionInfo
     * returns the content type used in the response header.
     * @param version protocol used in communications
     * @return V7 or V6 content type
     */
    public static String contentType(final int version) {
        switch (version) {
            case 7:
                return "application/vnd.detectid.v7+json";
            case 6:
                return "application/vnd.detectid.v6";
            // Unknown versions give an empty content type instead of failing.
            default:
                return "";
        }
    }


}
