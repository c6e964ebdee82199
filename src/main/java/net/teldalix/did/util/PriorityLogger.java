/*
 * Implements Logger2 by passing class name, method name, message and priority unchanged to the
 * LogUtils warning and error methods with priority, adding no formatting or filtering of its own.
 */
package net.teldalix.did.util;

import com.privelio.did.sdk.data.utils.LogMessagePriority;
import com.privelio.did.sdk.data.utils.LogUtils;

public class PriorityLogger implements Logger2 {
    @Override
    public void logWarning(String className, String methodName, String message, LogMessagePriority priority) {
        LogUtils.logWarningWithPriority(className, methodName, message, priority);
    }

    @Override
    public void logError(String className, String methodName, String message, LogMessagePriority priority) {
        LogUtils.logErrorWithPriority(className, methodName, message, priority);
    }
}
