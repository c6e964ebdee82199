package com.zaldedor.sdk.extractor;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.zaldedor.sdk.imaging.Rectangle;

import java.util.List;

/**
 * Stores configuration parameters to use in the detection and extraction processes.
 * It is used as a parameter for the Extractor SDK class constructor.
 *
 * This class also encapsulates all operations related with the device.
 *
 * <h2>Upper limits on the number of threads for extraction.</h2>
 * <p>The maximum number of threads to use in the extraction and verification functions provided by the SDK.</p>
 * <p>The default value is 1.</p>
 * <p>Depending on available processing capabilities of the device on which the SDK is used, this parameter can be tuned, in order to achieve better performance.</p>
 *
 * <p>Note: be careful when setting the value of this parameter to more than 1, because a high number of threads can negatively affect the overall performance of the device.</p>
 *
 * <h2>Minimum and maximum threshold to determine if the capture is correct according to the eye detection.</h2>
 * <p>The values are expressed in pixels.</p>
 * <p>The default value of the minimum threshold is 80, and 150 for the maximum.</p>
 */
@SuppressWarnings("unused")
public class ExtractorConfigurationManager implements Parcelable {
    /**
     * Handle to the native configuration; zero when built from an unset value, and otherwise freed
     * in finalize.
     */
    private long nativePtr;

    static {
        System.loadLibrary("FPhi.Extractor");
    }

    /**
     * Create new instance of ExtractorConfigurationManager.
     */
    public ExtractorConfigurationManager() {
        nativePtr = nCreate();
    }

    /**
     * Returns the best optimal match resolution from a list of camera resolutions, in order to use in the SDK.
     *
     * It can be used to get the preferred resolution of the cameras of the devices.
     *
     * @param supportedResolutions Resolutions detected in the camera system of the device.
     * @param targetRes            Default: minimum resolution of the SDK.
     * @param maxRes               Default: maximum resolution of the SDK.
     * @param targetRatio          Default: optimum aspect ratio.
     * @param errorRelationX       Default: error of the aspect ratio in X.
     * @param errorRelationY       Default: error of the aspect ratio in Y.
     *
     * @return 					   Returns a rectangle with the optimum resolution.
     */
    public static Rectangle getBestResolution(@NonNull List<Rectangle> supportedResolutions, @NonNull Rectangle targetRes, @NonNull Rectangle maxRes, float targetRatio, int errorRelationX, int errorRelationY)
    {
        // Copies the list into an array of width and height rectangles at the origin, so native
        // code never sees the caller's offsets.
        Rectangle[] resolutions = new Rectangle[supportedResolutions.size()];
        for (int i = 0; i < supportedResolutions.size(); i++)
        {
            // A null entry aborts with NullPointerException before any native call is made.
            if (supportedResolutions.get(i) == null){
                throw new NullPointerException();
            }
            resolutions[i] = new Rectangle(0, 0, supportedResolutions.get(i).width, supportedResolutions.get(i).height);
        }

        // The target and maximum resolutions are also reduced to width and height at the origin.
        return ExtractorConfigurationManager.nGetBestResolution(resolutions, new Rectangle(0, 0, targetRes.width, targetRes.height), new Rectangle(0, 0, maxRes.width, maxRes.height), targetRatio, errorRelationX, errorRelationY);
    }

    /**
     * Returns the suggested configuration manager based on the screen resolution and the aspect ratio of the eyes.
     *
     * @param displayWidth  Preview image width for UI.
     * @param displayHeight Preview image height for UI.
     * @throws ExtractorException if any error occurs.
     */
    public static ExtractorConfigurationManager getSuggestedExtractorConfigurationManager(int displayWidth, int displayHeight) throws ExtractorException {
        return nGetSuggestedExtractorConfigurationManager(displayWidth, displayHeight);
    }

    /**
     * Finalizes the Extractor Configuration Manager objects before destroying.
     *
     * @throws Throwable if any error occurs.
     */
    @Override
    protected void finalize() throws Throwable {
        // Also frees handles adopted through the long constructor, so a handle must not be wrapped
        // twice.
        nDestroy(nativePtr);
        super.finalize();
    }

    /**
     * Quality filter for acceptance of detections. The default value is High, the maximum level of filtering.
     *
     * @return The current quality filter level.
     * @throws ExtractorException if any error occurs.
     */
    public ImageQualityFilter getImageQualityFilter() throws ExtractorException {
        // getEnum returns null when native code reports a value that no constant has.
        return ImageQualityFilter.getEnum(nGetImageQualityFilter(nativePtr));
    }

    /**
     * Index of the level of precision to determine if there is liveness. Higher values mean a higher rate of false rejections and smaller false acceptances.
     *
     * The default value is 0, which indicates that no liveness detection is required. However, for a typical user, the recommended value for this parameter is 2 (Medium).
     *
     * <p>Lower values might be used for low security requirements.</p>
     * <p>Higher values are used for situations when higher security is required.</p>
     *
     * @return The current liveness detection precision.
     * @throws ExtractorException if any error occurs.
     */
    public LivenessDetectionPrecision getLivenessDetectionPrecision() throws ExtractorException {
        return LivenessDetectionPrecision.getEnum(nGetLivenessDetectionPrecision(nativePtr));
    }

    /**
     * Maximum threshold to determine if the capture is correct according to the eye detection. The values are expressed in pixels.
     *
     * @return The current maximum threshold.
     */
    public int getMaximumDistanceBetweenEyesAllowed() throws ExtractorException  {
        return nGetMaximumDistanceBetweenEyesAllowed(nativePtr);
    }

    /**
     * Upper limits on the number of threads for extraction.
     *
     * The default value is 1.
     *
     * <p>Be careful when setting the value of this parameter to more than 1, because a high number of threads can negatively affect the overall performance of the device.</p>
     * <p> Note: iOS devices might not support multithreading.</p>
     *
     * @return The maximum number of threads.
     * @throws ExtractorException if any error occurs.
     */
    public int getMaximumThreads() throws ExtractorException {
        return nGetMaximumThreads(nativePtr);
    }

    /**
     * Minimum threshold to determine if the capture is correct according to the eye detection. The values are expressed in pixels.
     *
     * @return The current minimum threshold.
     */
    public int getMinimumDistanceBetweenEyesAllowed() throws ExtractorException {
        return nGetMinimumDistanceBetweenEyesAllowed(nativePtr);
    }

    /**
     * Get the multiface detection parameter.
     *
     * @return (true or false) True if the multiface detection is enabled.
     * @throws ExtractorException if any error occurs.
     */
    public boolean getMultiFace() throws ExtractorException {
        return nGetMultiFace(nativePtr);
    }

    /**
     * Quality filter of patterns for acceptance of detections.
     *
     * The default value is Normal, the normal level of filtering.
     *
     * NOTE: Higher levels of filtering might lead to an increase in the time of the extraction.
     * Samples detected on the way are not considered in the binning count.
     * The last template created will always be stored.
     *
     * @return The pattern quality filter level.
     */
    public PatternQualityFilter getPatternQualityFilter()
    {
        // Can return null in the same way, if the native value has no matching constant.
        return PatternQualityFilter.getEnum(nGetPatternQualityFilter(nativePtr));
    }

    /**
     * Internal pointer of native object.
     */
    public long getPtr() {
        // The handle stays owned by this object; callers must keep this object reachable while
        // they use the handle.
        return nativePtr;
    }

    /**
     * Sets the quality filter for acceptance of detections.
     *
     * The default value is High, the maximum level of filtering.
     *
     * @param quality Quality filter level.
     * @throws ExtractorException if any error occurs.
     */
    public void setImageQualityFilter(@NonNull ImageQualityFilter quality) throws ExtractorException {
        nSetImageQualityFilter(nativePtr, ImageQualityFilter.getValue(quality));
    }

    /**
     * Sets the index of the level of precision to determine if there is liveness.
     * Higher values mean a higher rate of false rejections and smaller false acceptances.
     *
     * The default value is 0, which indicates that no liveness detection is required.
     * However, for a typical user, the recommended value for this parameter is 2 (Medium).
     *
     * <p>Lower values might be used for low security requirements.</p>
     * <p>Higher values are used for situations when higher security is required.</p>
     *
     * @param liveness Level of precision to determine if there is liveness.
     * @throws ExtractorException if any error occurs.
     */
    public void setLivenessDetectionPrecision(@NonNull LivenessDetectionPrecision liveness) throws ExtractorException {
        nSetLivenessDetectionPrecision(nativePtr, LivenessDetectionPrecision.getValue(liveness));
    }

    /**
     * Sets the maximum threshold to determine if the capture is correct according to the eye detection. The values are expressed in pixels.
     *
     * @param maximumDistanceBetweenEyes The maximum distance between eyes.
     */
    public void setMaximumDistanceBetweenEyesAllowed(int maximumDistanceBetweenEyes) throws ExtractorException {
        nSetMaximumDistanceBetweenEyesAllowed(nativePtr, maximumDistanceBetweenEyes);
    }

    /**
     * Sets upper limits on the number of threads for extraction.
     * The default value is 1.
     *
     * NOTE: Be careful when setting the value of this parameter to more than 1, because
     * a high number of threads can negatively affect the overall performance of the device.
     * iOS devices: might not support multithreading.
     *
     * @param maxThreads The maximum number of threads used for extraction.
     * @throws ExtractorException if any error occurs.
     */
    public void setMaximumThreads(int maxThreads) throws ExtractorException {
        nSetMaximumThreads(nativePtr, maxThreads);
    }

    /**
     * Sets the minimum threshold to determine if the capture is correct according to the eye detection. The values are expressed in pixels.
     *
     * @param minimumDistanceBetweenEyes The minimum distance between eyes.
     */
    public void setMinimumDistanceBetweenEyesAllowed(int minimumDistanceBetweenEyes) throws ExtractorException {
        nSetMinimumDistanceBetweenEyesAllowed(nativePtr, minimumDistanceBetweenEyes);
    }

    /**
     * Enables or disables a multiface mode within the QualityProcess. If true is selected,
     * more than one face would be detected (in the range from 0 to 1), if false is selected, only one face would be detected (in the range from 0 to 1).
     *
     * @param multiface (true to enable multiface mode, false to disable it)
     */
    public void setMultiFace(boolean multiface) throws ExtractorException {
        nSetMultiFace(nativePtr, multiface);
    }

    /**
     * Sets the quality filter level for acceptance of patterns.
     *
     * @param quality Pattern quality filter level.
     */
    public void setPatternQualityFilter(@NonNull PatternQualityFilter quality) {
        // The enum's _value is sent to native code, not its ordinal.
        nSetPatternQualityFilter(nativePtr, PatternQualityFilter.getValue(quality));
    }

    private native long nCreate();

    private native long nCreate2(long nativePtrConfiguration);

    private static native ExtractorConfigurationManager nGetSuggestedExtractorConfigurationManager(int displayWidth, int displayHeight);

    private static native Rectangle nGetBestResolution(Rectangle[] supportedResolutions, Rectangle targetResu, Rectangle maxRes, float targetRatio, int errorRelationX, int errorRelationY);

    private native int nGetImageQualityFilter(long nativePtrConfiguration);

    private native int nGetLivenessDetectionPrecision(long nativePtrConfiguration);

    private native int nGetMaximumDistanceBetweenEyesAllowed(long nativePtrConfiguration);

    private native int nGetMaximumThreads(long nativePtrConfiguration);

    private native int nGetMinimumDistanceBetweenEyesAllowed(long nativePtrConfiguration);

    private native boolean nGetMultiFace(long nativePtrConfiguration);

    private native int nGetPatternQualityFilter(long nativePtrConfiguration);

    private native void nSetImageQualityFilter(long nativePtrConfiguration, int qualityFilter);

    private native void nSetLivenessDetectionPrecision(long nativePtrConfiguration, int livenessPrecision);

    private native void nDestroy(long nativePtrConfiguration);

    private native void nSetMaximumDistanceBetweenEyesAllowed(long nativePtrConfiguration, int distance);

    private native void nSetMaximumThreads(long nativePtrConfiguration, int maxThreads);

    private native void nSetMinimumDistanceBetweenEyesAllowed(long nativePtrConfiguration, int distance);

    private native void nSetMultiFace(long nativePtrConfiguration, boolean multiface);

    private native void nSetPatternQualityFilter(long nativePtrConfiguration, int patterQualitynFilter);

    @Override
    public int describeContents() { return 0; }

    /**
     * Rebuilds the configuration from the seven ints written by writeToParcel, read in the same
     * order.
     */
    public static final Creator<ExtractorConfigurationManager> CREATOR = new Creator<ExtractorConfigurationManager>() {
        @Override
        public ExtractorConfigurationManager createFromParcel(Parcel in) {
            try {
                return new ExtractorConfigurationManager(in);
            } catch (ExtractorException e) {
                e.printStackTrace();
            }

            // Reached only when a setter throws; the caller then receives null instead of an
            // exception.
            return null;
        }

        @Override
        public ExtractorConfigurationManager[] newArray(int size) {
            return new ExtractorConfigurationManager[size];
        }
    };

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        if (dest == null)
            throw new NullPointerException();

        try {
            // Ordinals are written here, but the parcel constructor maps them back through
            // values(), so the declaration order of each enum must stay as it is.
            dest.writeInt(getImageQualityFilter().ordinal());
            dest.writeInt(getLivenessDetectionPrecision().ordinal());
            dest.writeInt(this.getMaximumThreads());
            dest.writeInt(getMinimumDistanceBetweenEyesAllowed());
            dest.writeInt(getMaximumDistanceBetweenEyesAllowed());
            // The boolean is stored as 1 or 0, and any non-zero value reads back as true.
            dest.writeInt(getMultiFace() ? 1 : 0);
            dest.writeInt(getPatternQualityFilter().ordinal());
        } catch (ExtractorException e1) {
            e1.printStackTrace();
        }
    }

    public ExtractorConfigurationManager(@NonNull Parcel in) throws ExtractorException {
        if (in == null)
            throw new NullPointerException();

        // A fresh native default is created first and then overwritten field by field in write
        // order.
        nativePtr = nCreate();
        // An out-of-range ordinal throws ArrayIndexOutOfBoundsException here.
        setImageQualityFilter(ImageQualityFilter.values()[in.readInt()]);
        setLivenessDetectionPrecision(LivenessDetectionPrecision.values()[in.readInt()]);
        setMaximumThreads(in.readInt());
        setMinimumDistanceBetweenEyesAllowed(in.readInt());
        setMaximumDistanceBetweenEyesAllowed(in.readInt());
        setMultiFace(in.readInt() != 0);
        setPatternQualityFilter(PatternQualityFilter.values()[in.readInt()]);
    }

    /**
     * Takes over an existing native handle, which this object will then free in finalize.
     */
    public ExtractorConfigurationManager(long nativePtr) {
        this.nativePtr = nativePtr;
    }

    /**
     * Creates an extractor configuration manager.
     *
     * @param extractorConfigurationManager extractor configuration manager
     * @throws ExtractorException exception
     */
    public ExtractorConfigurationManager(@NonNull ExtractorConfigurationManager extractorConfigurationManager) throws ExtractorException {
        // Copies from the source's native object, so the two managers own separate handles.
        nativePtr = nCreate2(extractorConfigurationManager.nativePtr);
    }
}
