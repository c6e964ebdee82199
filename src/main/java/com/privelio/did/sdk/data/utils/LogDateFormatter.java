package com.privelio.did.sdk.data.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A helper class encapsulating the logic of manipulating the dates involved in logging.
 */
class LogDateFormatter {

  static String formatCurrentDate() {
    Date date = Calendar.getInstance().getTime();
    // The pattern "yyy" still prints the full four-digit year; a new formatter is made each call,
    // so no shared formatter exists across threads.
    return new SimpleDateFormat("dd-MM-yyy HH:mm:ss z", Locale.ENGLISH).format(date);
  }
}
