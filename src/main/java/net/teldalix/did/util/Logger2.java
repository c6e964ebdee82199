package net.teldalix.did.util;

import com.privelio.did.sdk.data.utils.LogMessagePriority;

/**
 * Logging contract taking a class name, method name, message and a LogMessagePriority.
 */
public interface Logger2 {
    void logWarning(String className, String methodName, String message, LogMessagePriority priority);
    void logError(String className, String methodName, String message,LogMessagePriority priority);
}
