/*
 * Maps extraction modes to the integer codes the native options layer stores, and converts between
 * the two.
 */
package com.zaldedor.sdk.extractor;

public enum ExtractionMode {
  None(0),
  Register(1),
  Authenticate(2);
  
  private int _value;
  
  ExtractionMode(int value) {
    this._value = value;
  }
  
  public static ExtractionMode getEnum(int value) {
    ExtractionMode[] modes = values();
    for (int i = 0, len = modes.length; i < len; ) {
      ExtractionMode s = modes[i];
      if (s._value == value)
        return s; 
      i++;
    } 
    // An unmatched code yields null rather than an exception.
    return null;
  }
  
  public static int getValue(ExtractionMode extractionMode) {
    return extractionMode._value;
  }
}
