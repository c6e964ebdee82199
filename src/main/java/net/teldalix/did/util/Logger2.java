package net.teldalix.did.util;

import com.privelio.did.sdk.data.utils.LogMessagePriority;

/**
 * Logging contract taking a tag, message, extra text and a LogMessagePriority.
 */
public interface Logger2 {
    void logWarning(String tag, String errorMessage, String throwable, LogMessagePriority dontLog);
    void logError(String tag, String errorMessage, String throwable,LogMessagePriority dontLog);
}
