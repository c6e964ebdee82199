/*
 * Holds one face-extraction outcome in a native object addressed by a long handle: face box, eye
 * points, diagnostics, templates, scores and pose angles. Getters and setters forward to native
 * calls, converting between the SDK's Rectangle and Point types and Android's Rect and Point, and
 * between enums and integer codes. It also implements Parcelable: writeToParcel emits the fields
 * in a fixed order, and the Parcel constructor reads them back in the same order into a newly
 * created native object. The two methods must therefore be changed together.
 */
package com.zaldedor.sdk.extractor;

import android.graphics.Point;
import android.graphics.Rect;
import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;

import com.zaldedor.sdk.imaging.Rectangle;

public class ExtractionResult implements Parcelable {
  /**
   * Native object handle; set by the constructors and destroyed in finalize.
   */
  private long nativeHandle;

  static {
    System.loadLibrary("FPhi.Extractor");
  }


  private native long nCreate();


  private native void nDestroy(long handle);


  private native Rectangle nGetFace(long handle);


  private native boolean nGetFaceAvailable(long handle);


  private native int nGetFinalDiagnostic(long handle);


  private native com.zaldedor.sdk.imaging.Point nGetLeftEye(long handle);


  private native boolean nGetLeftEyeAvailable(long handle);


  private native int nGetLivenessDiagnostic(long handle);


  private native com.zaldedor.sdk.imaging.Point nGetRightEye(long handle);


  private native boolean nGetRightEyeAvailable(long handle);


  private native int nGetSampleDiagnostic(long handle);


  private native byte[] nGetTemplate(long handle);


  private native int nGetValidPatterns(long handle);


  private native void nSetFace(long handle, Rectangle value);


  private native void nSetFaceAvailable(long handle, boolean value);


  private native void nSetFinalDiagnostic(long handle, int value);


  private native void nSetLeftEye(long handle, com.zaldedor.sdk.imaging.Point value);


  private native void nSetLeftEyeAvailable(long handle, boolean value);


  private native void nSetLivenessDiagnostic(long handle, int value);


  private native void nSetRightEye(long handle, com.zaldedor.sdk.imaging.Point value);


  private native void nSetRightEyeAvailable(long handle, boolean value);


  private native void nSetSampleDiagnostic(long handle, int value);


  private native void nSetTemplate(long handle, byte[] value);


  private native void nSetValidPatterns(long handle, int value);


  private native void nSetFacialScore(long handle, float value);


  private native float nGetFacialScore(long handle);

  private native void nSetFacialScoreDiagnostic(long handle, int value);


  private native int nGetFacialScoreDiagnostic(long handle);


  private native void nSetFaceStabilizedStatus(long handle, int value);


  private native int nGetFaceStabilizedStatus(long handle);


  private native byte[] nGetTemplateRaw(long handle);


  private native void nSetTemplateRaw(long handle, byte[] value);



  private native float nGetYaw(long handle);


  private native void nSetYaw(long handle, float value);



  private native float nGetPitch(long handle);


  private native void nSetPitch(long handle, float value);



  private native void nSetTemplateInfo(long handle, long templateInfoHandle);


  private native TemplateInfo nGetTemplateInfo(long handle);



  private native int nGetLivenessImageIndex(long handle);


  private native void nSetLivenessImageIndex(long handle, int value);

  public ExtractionResult() {
    this.nativeHandle = nCreate();
  }

  protected void finalize() throws Throwable {
    // Releases the native object when the garbage collector finalizes this instance.
    nDestroy(this.nativeHandle);
    super.finalize();
  }


  public Rect getFace() {
    Rectangle value = nGetFace(this.nativeHandle);
    // Converts width and height into Android's right and bottom edges: x=10, y=20, width=30,
    // height=40 gives Rect(10, 20, 40, 60). A null from native code stays null.
    return (value == null) ? null : new Rect(value.x, value.y, value.x + value.width, value.y + value.height);
  }


  public boolean getFaceAvailable() {
    return nGetFaceAvailable(this.nativeHandle);
  }


  /**
   * Diagnostic enums are decoded from native integer codes through each enum's getEnum.
   */
  public FinalDiagnostic getFinalDiagnostic() throws ExtractorException {
    return FinalDiagnostic.getEnum(nGetFinalDiagnostic(this.nativeHandle));
  }


  public Point getLeftEye() {
    com.zaldedor.sdk.imaging.Point value = nGetLeftEye(this.nativeHandle);
    // Converts the SDK point to an Android Point, and returns null when native code reports no
    // point.
    return (value == null) ? null : new Point(value.x, value.y);
  }


  public boolean getLeftEyeAvailable() {
    return nGetLeftEyeAvailable(this.nativeHandle);
  }


  public LivenessDiagnostic getLivenessDiagnostic() throws ExtractorException {
    return LivenessDiagnostic.getEnum(nGetLivenessDiagnostic(this.nativeHandle));
  }


  public Point getRightEye() {
    com.zaldedor.sdk.imaging.Point value = nGetRightEye(this.nativeHandle);
    return (value == null) ? null : new Point(value.x, value.y);
  }


  public boolean getRightEyeAvailable() {
    return nGetRightEyeAvailable(this.nativeHandle);
  }


  public SampleDiagnostic getSampleDiagnostic() throws ExtractorException {
    return SampleDiagnostic.getEnum(nGetSampleDiagnostic(this.nativeHandle));
  }


  public byte[] getTemplate() {
    return nGetTemplate(this.nativeHandle);
  }


  public int getValidPatterns() {
    return nGetValidPatterns(this.nativeHandle);
  }

  public float getFacialScore() {
    return nGetFacialScore(this.nativeHandle);
  }

  public void setFace(Rect value) throws ExtractorException {
    if (value == null) {
      throw new NullPointerException("value");
    }
    // Turns Android edges back into origin plus size, the inverse of getFace: Rect(10, 20, 40, 60)
    // becomes x=10, y=20, width=30, height=40.
    Rectangle rectangleValue = new Rectangle(value.left, value.top, value.width(), value.height());
    nSetFace(this.nativeHandle, rectangleValue);
  }


  public void setFaceAvailable(boolean value) {
    nSetFaceAvailable(this.nativeHandle, value);
  }


  public void setFinalDiagnostic(FinalDiagnostic value) throws ExtractorException {
    if (value == null) {
      throw new NullPointerException("value");
    }
    nSetFinalDiagnostic(this.nativeHandle, FinalDiagnostic.getValue(value));
  }


  public void setLeftEye(Point value) throws ExtractorException {
    if (value == null) {
      throw new NullPointerException("value");
    }
    // Copies the coordinates into the SDK's own Point type, which the native setter expects.
    com.zaldedor.sdk.imaging.Point pointValue = new com.zaldedor.sdk.imaging.Point(value.x, value.y);
    nSetLeftEye(this.nativeHandle, pointValue);
  }


  public void setLeftEyeAvailable(boolean value) {
    nSetLeftEyeAvailable(this.nativeHandle, value);
  }


  public void setLivenessDiagnostic(LivenessDiagnostic value) throws ExtractorException {
    if (value == null) {
      throw new NullPointerException("value");
    }
    nSetLivenessDiagnostic(this.nativeHandle, LivenessDiagnostic.getValue(value));
  }


  public void setRightEye(Point value) throws ExtractorException {
    if (value == null) {
      throw new NullPointerException("value");
    }
    com.zaldedor.sdk.imaging.Point pointValue = new com.zaldedor.sdk.imaging.Point(value.x, value.y);
    nSetRightEye(this.nativeHandle, pointValue);
  }


  public void setRightEyeAvailable(boolean value) {
    nSetRightEyeAvailable(this.nativeHandle, value);
  }


  public void setSampleDiagnostic(SampleDiagnostic value) throws ExtractorException {
    if (value == null) {
      throw new NullPointerException("value");
    }
    nSetSampleDiagnostic(this.nativeHandle, SampleDiagnostic.getValue(value));
  }


  public void setTemplate(byte[] value) {
    nSetTemplate(this.nativeHandle, value);
  }


  public void setValidPatterns(int value) {
    nSetValidPatterns(this.nativeHandle, value);
  }

  public void setFacialScore(float value) {
    nSetFacialScore(this.nativeHandle, value);
  }

  public void setFacialScoreDiagnostic(int value) {
    nSetFacialScoreDiagnostic(this.nativeHandle, value);
  }

  public int getFacialScoreDiagnostic() {
    return nGetFacialScoreDiagnostic(this.nativeHandle);
  }


  public int getFaceStabilizedStatus() {
    return nGetFaceStabilizedStatus(this.nativeHandle);
  }


  public void setFaceStabilized(int value) {
    nSetFaceStabilizedStatus(this.nativeHandle, value);
  }


  public byte[] getTemplateRaw() {
    return nGetTemplateRaw(this.nativeHandle);
  }


  public void setTemplateRaw(byte[] value) {
    nSetTemplateRaw(this.nativeHandle, value);
  }


  public float getYaw() {
    return nGetYaw(this.nativeHandle);
  }


  public void setYaw(float value) {
    nSetYaw(this.nativeHandle, value);
  }


  public float getPitch() {
    return nGetPitch(this.nativeHandle);
  }


  public void setPitch(float value) {
    nSetPitch(this.nativeHandle, value);
  }

  public void setTemplateInfo(TemplateInfo value) throws ExtractorException {
    if (value == null) {
      throw new NullPointerException("value");
    }
    // Passes the TemplateInfo's native handle, not the Java object, to the native setter.
    nSetTemplateInfo(this.nativeHandle, value.getPtr());
  }

  public TemplateInfo getTemplateInfo() throws ExtractorException {
    TemplateInfo templateInfo = nGetTemplateInfo(this.nativeHandle);

    if (templateInfo == null) {
      return null;
    }

    // Builds a new TemplateInfo and sets only the eye-glasses and template scores taken from the
    // instance native code returned.
    TemplateInfo valueTemplateInfo = new TemplateInfo();
    valueTemplateInfo.setEyeGlassesScore(templateInfo.getEyeGlassesScore());
    valueTemplateInfo.setTemplateScore(templateInfo.getTemplateScore());

    return valueTemplateInfo;
  }


  public int getLivenessImageIndex() {
    return nGetLivenessImageIndex(this.nativeHandle);
  }


  public void setLivenessImageIndex(int value) {
    nSetLivenessImageIndex(this.nativeHandle, value);
  }


  public int describeContents() {
    // No file descriptors are written, so no content flags are reported.
    return 0;
  }


  public void writeToParcel(Parcel dest, int flags) {
    if (dest == null) {
      throw new NullPointerException("dest");
    }

    // Each nullable part is preceded by a 1 or 0 presence flag so the reader knows whether
    // coordinates follow; the face is stored as left, top, right, bottom.
    dest.writeInt((getFace() == null) ? 0 : 1);
    if (this.getFace() != null) {
      dest.writeInt(this.getFace().left);
      dest.writeInt(this.getFace().top);
      dest.writeInt(this.getFace().right);
      dest.writeInt(this.getFace().bottom);
    }
    dest.writeInt(this.getFaceAvailable() ? 1 : 0);
    try {
      // Enums are written by Java ordinal, not by their native integer code, and are read back
      // through readEnum against values() in declaration order. Reordering an enum's constants
      // changes what an existing parcel decodes to.
      dest.writeInt(this.getFinalDiagnostic().ordinal());
    } catch (ExtractorException e) {
      e.printStackTrace();
    }
    dest.writeInt((this.getLeftEye() == null) ? 0 : 1);
    if (this.getLeftEye() != null) {
      dest.writeInt(this.getLeftEye().x);
      dest.writeInt(this.getLeftEye().y);
    }
    dest.writeInt(this.getLeftEyeAvailable() ? 1 : 0);
    dest.writeInt((this.getRightEye() == null) ? 0 : 1);
    if (this.getRightEye() != null) {
      dest.writeInt(this.getRightEye().x);
      dest.writeInt(this.getRightEye().y);
    }
    dest.writeInt(this.getRightEyeAvailable() ? 1 : 0);
    try {
      dest.writeInt(this.getSampleDiagnostic().ordinal());
    } catch (ExtractorException e) {
      e.printStackTrace();
    }
    dest.writeInt(this.getValidPatterns());
    try {
      // The template block is written only when the final diagnostic is TemplateCreated; the
      // reader checks the same condition after restoring that diagnostic, so both sides skip it
      // together.
      if (this.getFinalDiagnostic() == FinalDiagnostic.TemplateCreated) {
        if (this.getTemplate() != null) {
          // An explicit length comes before writeByteArray so the reader can allocate an array of
          // the stored size, which readByteArray needs. A null template is written as length 0.
          dest.writeInt(this.getTemplate().length);
          dest.writeByteArray(this.getTemplate());
        } else {
          dest.writeInt(0);
        }
      }
    } catch (ExtractorException e) {

      e.printStackTrace();
    }
    try {
      dest.writeInt(this.getLivenessDiagnostic().ordinal());
    } catch (ExtractorException e) {
      e.printStackTrace();
    }
    try {
      TemplateInfo templateInfo = this.getTemplateInfo();
      if (templateInfo == null) {
        // A missing TemplateInfo is written as the scores of a default instance, so the reader
        // still finds two floats here.
        templateInfo = new TemplateInfo();
      }
      dest.writeFloat(templateInfo.getEyeGlassesScore());
      dest.writeFloat(templateInfo.getTemplateScore());
    } catch (ExtractorException e) {
      e.printStackTrace();
    }

    dest.writeFloat(this.getFacialScore());
    dest.writeInt(this.getFaceStabilizedStatus());
    // The raw template uses the same length-then-array layout as the main template but is written
    // regardless of the diagnostic.
    if (this.getTemplateRaw() != null) {
      dest.writeInt(this.getTemplateRaw().length);
      dest.writeByteArray(this.getTemplateRaw());
    } else {
      dest.writeInt(0);
    }
    // Yaw, pitch, liveness image index and facial-score diagnostic close the layout in that order.
    dest.writeFloat(getYaw());
    dest.writeFloat(getPitch());
    dest.writeInt(this.getLivenessImageIndex());
    dest.writeInt(this.getFacialScoreDiagnostic());
  }

  /**
   * Android's required factory for rebuilding instances from a parcel.
   */
  public static final Parcelable.Creator<ExtractionResult> CREATOR = new Parcelable.Creator<ExtractionResult>() {

    public ExtractionResult[] newArray(int size) {
      return new ExtractionResult[size];
    }


    public ExtractionResult createFromParcel(Parcel parcel) {
      try {
        // An ExtractorException from the constructor is printed and turned into a null result
        // rather than propagated.
        return new ExtractionResult(parcel);
      } catch (ExtractorException e) {
        e.printStackTrace();
        return null;
      }
    }
  };

  public ExtractionResult(Parcel parcel) throws ExtractorException {
    if (parcel == null) {
      throw new NullPointerException("parcel");
    }
    // A fresh native object receives the fields. The reads below must mirror writeToParcel
    // exactly, with one read per write in the same order.
    this.nativeHandle = nCreate();
    if (parcel.readInt() != 0) {
      // Java evaluates arguments left to right, so the four ints fill left, top, right and bottom
      // in the order they were written.
      this.setFace(new Rect(parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt()));
    }
    // Any value other than 1 reads as false.
    this.setFaceAvailable(parcel.readInt() == 1);
    this.setFinalDiagnostic(readEnum(parcel, FinalDiagnostic.values()));
    if (parcel.readInt() != 0) {
      this.setLeftEye(new Point(parcel.readInt(), parcel.readInt()));
    }
    this.setLeftEyeAvailable(parcel.readInt() == 1);
    if (parcel.readInt() != 0) {
      this.setRightEye(new Point(parcel.readInt(), parcel.readInt()));
    }
    this.setRightEyeAvailable(parcel.readInt() == 1);
    this.setSampleDiagnostic(readEnum(parcel, SampleDiagnostic.values()));
    this.setValidPatterns(parcel.readInt());
    // Decided from the diagnostic restored by setFinalDiagnostic above, which matches the writer's
    // condition.
    if (this.getFinalDiagnostic() == FinalDiagnostic.TemplateCreated) {
      // readLength rejects a length larger than the bytes left; a zero or negative length stores a
      // null template without reading an array.
      int len = readLength(parcel);
      if (len > 0) {
        byte[] bb = new byte[len];
        parcel.readByteArray(bb);
        this.setTemplate(bb);
      } else {
        this.setTemplate(null);
      }
    }
    this.setLivenessDiagnostic(readEnum(parcel, LivenessDiagnostic.values()));

    // Template info is rebuilt from its two floats and always attached, even when the writer had
    // none and wrote default scores.
    TemplateInfo templateInfo = new TemplateInfo();
    templateInfo.setEyeGlassesScore(parcel.readFloat());
    templateInfo.setTemplateScore(parcel.readFloat());
    setTemplateInfo(templateInfo);
    this.setFacialScore(parcel.readFloat());
    this.setFaceStabilized(parcel.readInt());
    int len = readLength(parcel);
    if (len > 0) {
      byte[] bb = new byte[len];
      parcel.readByteArray(bb);
      this.setTemplateRaw(bb);
    } else {
      this.setTemplateRaw(null);
    }
    this.setYaw(parcel.readFloat());
    this.setPitch(parcel.readFloat());
    this.setLivenessImageIndex(parcel.readInt());
    this.setFacialScoreDiagnostic(parcel.readInt());
  }

  /**
   * Wraps an existing native handle; this instance then owns it and destroys it in finalize, so
   * one handle should back one instance.
   */
  public ExtractionResult(long nativeHandle) {
    this.nativeHandle = nativeHandle;
  }

  /**
   * Maps a stored ordinal back to a constant and throws BadParcelableException outside 0 to length
   * minus 1. With a four-constant array, 3 is the last valid ordinal and 4 or -1 fails.
   */
  private static <T> T readEnum(Parcel parcel, T[] values) {
    int ordinal = parcel.readInt();
    if (ordinal < 0 || ordinal >= values.length) {
      throw new BadParcelableException("Invalid ordinal: " + ordinal);
    }
    return values[ordinal];
  }

  /**
   * Caps a length by Parcel.dataAvail, the bytes still unread: with 100 bytes remaining, 500
   * throws BadParcelableException while 80 passes. Negative values pass this check, and the
   * callers treat them as empty.
   */
  private static int readLength(Parcel parcel) {
    int len = parcel.readInt();
    if (len > parcel.dataAvail()) {
      throw new BadParcelableException("Invalid length: " + len);
    }
    return len;
  }
}
