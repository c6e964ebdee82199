package net.teldalix.did.util;

import com.privelio.did.sdk.data.utils.LogMessagePriority;
import com.privelio.did.sdk.data.utils.LogUtils;

/**
 * Logger2 that hands every call to LogUtils unchanged, with the priority passed through.
 */
public class PriorityLogger implements Logger2 {
    @Override
    public void logWarning(String TAG, String message, String context, LogMessagePriority priority) {
        LogUtils.logWarningWithPriority(TAG, message, context, priority);
    }

    @Override
    public void logError(String TAG, String message, String context, LogMessagePriority priority) {
        LogUtils.logErrorWithPriority(TAG, message, context, priority);
    }
}
