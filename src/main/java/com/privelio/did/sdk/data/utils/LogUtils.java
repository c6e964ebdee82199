/*
 * Writes one log message as four tagged Android log lines at error or warning level: the current
 * date, the class and method, the message, and the priority text.
 */
package com.privelio.did.sdk.data.utils;

import android.util.Log;

/**
 * A helper class that creates log strings and logs them in the application.
 */
public class LogUtils {

  /**
   * Shared tag on every line, so all SDK entries can be filtered together.
   */
  public static final String DID_TAG = "--DID";

  private LogUtils() {
  }

  public static void logErrorWithPriority(String canonicalName, String methodName,
      String message, LogMessagePriority priority) {
    // The date is formatted fresh on each call. The four lines are separate Log calls, so lines
    // from other threads can interleave between them, and a null priority throws only after three
    // lines are written.
    Log.e(DID_TAG, "Date          : " + LogDateFormatter.formatCurrentDate());
    Log.e(DID_TAG, "Class & method: " + canonicalName + "." + methodName);
    Log.e(DID_TAG, "Message       : " + message);
    Log.e(DID_TAG, "Priority      : " + priority.getMessage());
  }

  public static void logWarningWithPriority(String canonicalName, String methodName,
      String message, LogMessagePriority priority) {
    Log.w(DID_TAG, "Date          : " + LogDateFormatter.formatCurrentDate());
    Log.w(DID_TAG, "Class & method: " + canonicalName + "." + methodName);
    Log.w(DID_TAG, "Message       : " + message);
    Log.w(DID_TAG, "Priority      : " + priority.getMessage());
  }
}
