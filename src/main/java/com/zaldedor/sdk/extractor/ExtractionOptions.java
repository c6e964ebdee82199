/*
 * Holds extraction settings in a native object reached through a long handle, and exposes them as
 * typed getters and setters. Each accessor forwards to a native call with that handle, converting
 * enums to and from integer codes through each enum's getEnum and getValue. The handle comes from
 * the constructor: a fresh native object, one built from another options instance's handle, or a
 * handle taken as given. It is released when the object is finalized.
 */
package com.zaldedor.sdk.extractor;

import com.zaldedor.sdk.imaging.Rectangle;

public class ExtractionOptions {
  /**
   * Handle of the native options object; every native call takes it and finalize destroys it, so
   * it must stay valid for as long as this object is used.
   */
  private long nativeHandle;

  static {
    // Loads the native library at class initialisation, before any native method here can be
    // called.
    System.loadLibrary("FPhi.Extractor");
  }


  private native long nCreate();

  private native void nDestroy(long handle);

  private native long nCreate2(long sourceHandle);

  private native int nGetExtractionMode(long handle);

  private native boolean nGetFrontalFaceDetectorOnly(long handle);

  private native int nGetImageQualityFilter(long handle);

  private native int nGetLivenessDetectionPrecision(long handle);

  private native int nGetLivenessTag(long handle);

  private native int nGetPatternQualityFilter(long handle);

  private native Rectangle nGetROI(long handle);

  private native byte[] nGetUserTags(long handle);

  private native boolean nGetSmartMinIOD(long handle);

  private native boolean nGetSmartROI(long handle);

  private native void nSetExtractionMode(long handle, int value);

  private native void nSetFrontalFaceDetectorOnly(long handle, boolean value);

  private native void nSetImageQualityFilter(long handle, int value);

  private native void nSetLivenessDetectionPrecision(long handle, int value);

  private native void nSetLivenessTag(long handle, int value);

  private native void nSetPatternQualityFilter(long handle, int value);

  private native void nSetUserTags(long handle, byte[] value);

  private native void nSetROI(long handle, Rectangle value);

  private native int nGetRawTemplates(long handle);

  private native void nSetRawTemplates(long handle, int value);

  private native boolean nGetRawTemplatesCompressed(long handle);

  private native void nSetRawTemplatesCompressed(long handle, boolean value);

  private native void nSetSmartMinIOD(long handle, boolean value);

  private native void nSetSmartROI(long handle, boolean value);

  public ExtractionOptions(ExtractionOptions value) {
    // Builds a new native object from the source's handle; a null source throws
    // NullPointerException when its field is read.
    this.nativeHandle = nCreate2(value.nativeHandle);
  }

  public ExtractionOptions() {
    this.nativeHandle = nCreate();
  }

  protected void finalize() throws Throwable {
    // Frees the native object behind the handle; because the long constructor stores any handle as
    // given, each handle should be wrapped by only one instance.
    nDestroy(this.nativeHandle);
    super.finalize();
  }


  /**
   * Exposes the raw handle so other native-backed code can pass these options to native calls;
   * ownership stays with this object.
   */
  public long getPtr() {
    return this.nativeHandle;
  }

  public ExtractionMode getExtractionMode() {
    // Returns null when native code reports a value with no matching ExtractionMode, since getEnum
    // does not throw.
    return ExtractionMode.getEnum(nGetExtractionMode(this.nativeHandle));
  }


  public boolean getFrontalFaceDetectorOnly() {
    return nGetFrontalFaceDetectorOnly(this.nativeHandle);
  }


  public ImageQualityFilter getImageQualityFilter() {
    return ImageQualityFilter.getEnum(nGetImageQualityFilter(this.nativeHandle));
  }


  public LivenessDetectionPrecision getLivenessDetectionPrecision() throws ExtractorException {
    return LivenessDetectionPrecision.getEnum(nGetLivenessDetectionPrecision(this.nativeHandle));
  }


  public int getLivenessTag() {
    return nGetLivenessTag(this.nativeHandle);
  }


  public PatternQualityFilter getPatternQualityFilter() {
    return PatternQualityFilter.getEnum(nGetPatternQualityFilter(this.nativeHandle));
  }


  public Rectangle getROI() {
    return nGetROI(this.nativeHandle);
  }


  public byte[] getUserTags() {
    return nGetUserTags(this.nativeHandle);
  }


  public boolean getSmartMinIOD() {
    return nGetSmartMinIOD(this.nativeHandle);
  }


  public boolean getSmartROI() {
    return nGetSmartROI(this.nativeHandle);
  }


  public void setExtractionMode(ExtractionMode value) {
    // Rejects null up front with the parameter name as the message, instead of failing inside
    // getValue.
    if (value == null) {
      throw new NullPointerException("value");
    }
    nSetExtractionMode(this.nativeHandle, ExtractionMode.getValue(value));
  }


  public void setFrontalFaceDetectorOnly(boolean value) {
    nSetFrontalFaceDetectorOnly(this.nativeHandle, value);
  }


  public void setImageQualityFilter(ImageQualityFilter value) throws ExtractorException {
    if (value == null) {
      throw new NullPointerException("value");
    }
    nSetImageQualityFilter(this.nativeHandle, ImageQualityFilter.getValue(value));
  }


  public void setLivenessDetectionPrecision(LivenessDetectionPrecision value) throws ExtractorException {
    if (value == null) {
      throw new NullPointerException("value");
    }
    nSetLivenessDetectionPrecision(this.nativeHandle, LivenessDetectionPrecision.getValue(value));
  }


  public void setLivenessTag(int value) {
    nSetLivenessTag(this.nativeHandle, value);
  }


  public void setPatternQualityFilter(PatternQualityFilter value) throws ExtractorException {
    if (value == null) {
      throw new NullPointerException("value");
    }
    nSetPatternQualityFilter(this.nativeHandle, PatternQualityFilter.getValue(value));
  }


  public void setROI(Rectangle value) {
    if (value == null) {
      throw new NullPointerException("value");
    }
    nSetROI(this.nativeHandle, value);
  }


  public void setUserTags(byte[] value) {
    // Unlike the enum and ROI setters, this makes no null check; the array goes straight to native
    // code.
    nSetUserTags(this.nativeHandle, value);
  }


  public void setSmartMinIOD(boolean value) {
    nSetSmartMinIOD(this.nativeHandle, value);
  }


  public void setSmartROI(boolean value) {
    nSetSmartROI(this.nativeHandle, value);
  }

  public int getRawTemplates() {
    return nGetRawTemplates(this.nativeHandle);
  }

  public void setRawTemplates(int value) {
    nSetRawTemplates(this.nativeHandle, value);
  }


  public boolean getRawTemplatesCompressed() {
    return nGetRawTemplatesCompressed(this.nativeHandle);
  }

  public void setRawTemplatesCompressed(boolean value) {
    nSetRawTemplatesCompressed(this.nativeHandle, value);
  }

  public ExtractionOptions(long nativeHandle) {
    // Wraps an existing native handle without creating one; this instance then owns it and
    // destroys it on finalization.
    this.nativeHandle = nativeHandle;
  }
}
