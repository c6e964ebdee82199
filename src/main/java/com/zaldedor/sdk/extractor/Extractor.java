package com.zaldedor.sdk.extractor;

import android.graphics.Bitmap;
import android.graphics.Point;

import androidx.annotation.NonNull;

import com.zaldedor.sdk.imaging.Image;
import com.zaldedor.sdk.imaging.ImageFormat;
import com.zaldedor.sdk.imaging.ImagingException;
import com.zaldedor.sdk.imaging.ImagingExceptionType;

import java.nio.ByteBuffer;

/**
 * The Extractor class wraps the functions of the SDK FPhiUSExtractor library,
 * both detection and extraction (enrollment), such as the functions of the DiagnosticTools library.
 * It is the main class of the SDK.
 * <p>
 * Once the application ends, make sure you set the reference to this object to null, so the destructor gets called.
 * </p>
 * <p>For the experienced iOS developers, the release function is the equivalent to the destructor.</p>
 *
 * <p>Example of initialization:</p>
 * <p>{@code
 * try {
 *     m_Extractor = new Extractor();
 *     ...
 * }
 * catch (ExtractorException e) {
 *     ...
 * }
 * }</p>
 *
 * <p>Example of use:</p>
 * <p>{@code
 * try {
 *     m_Extractor = new Extractor();
 *     String strVersion = Extractor.getVersion();
 *     ...
 * }
 * catch (ExtractorException e) {
 *     ...
 * }
 * }</p>
 *
 * <p>Before calling any other functions you have to check if the SDK is initated, calling the function initiated, and init the class.</p>
 */
@SuppressWarnings("unused")
public class Extractor {

    /**
     * Handle to the native extractor; zero until a constructor stores the value returned by the
     * native create call, and passed to every native method of this class.
     */
    private long nativePtr = 0;

    static {
        // Loaded once when the class initializes, so the native methods below can resolve before
        // any constructor runs.
        System.loadLibrary("FPhi.Extractor");
    }

    /**
     * Create new instance of Extractor.
     *
     * @throws ExtractorException exception
     */
    public Extractor() throws ExtractorException {
        // The native object is owned by this instance and freed only in finalize, so it lives
        // until the garbage collector reclaims this wrapper.
        nativePtr = nCreate();
    }

    /**
     * Creates a new instance of Extractor from another extractor.
     *
     * @param extractor The source extractor.
     * @throws ExtractorException exception
     */
    public Extractor(@NonNull Extractor extractor) throws ExtractorException {
        // Only the source's handle is passed; the source object must stay reachable for the length
        // of this call.
        nativePtr = nCreate2(extractor.nativePtr);
    }

    /**
     * Creates a new instance of Extractor with the given configuration.
     *
     * @param configurationManager The extractor configuration manager.
     * @throws ExtractorException exception
     */
    public Extractor(@NonNull ExtractorConfigurationManager configurationManager) throws ExtractorException {
        // The configuration manager keeps its own native object; this extractor holds no Java
        // reference to it after construction.
        nativePtr = nCreateWithConfiguration(configurationManager.getPtr());
    }

    /**
     * Returns the version of the using libraries.
     *
     * @return A string with the version of the using libraries.
     * @throws ExtractorException exception
     */
    public static String getVersion() throws ExtractorException {
        return nGetVersion();
    }

    /**
     * Detects patterns on images.
     *
     * @param image Bitmap in ARGB_8888 format.
     * @return The detected patterns packed into a tokenization.
     * @throws ExtractorException exception
     * @throws ImagingException   exception
     */
    public ExtractionResult[] detect(@NonNull Bitmap image) throws ExtractorException, ImagingException {
        // The byte count below assumes 4 bytes per pixel, which only ARGB_8888 guarantees, so
        // other configs are rejected before any copy.
        if (image.getConfig() != Bitmap.Config.ARGB_8888) {
            throw new ImagingException(ImagingExceptionType.InvalidImageFormat);
        }

        int inWidth = image.getWidth();
        int inHeight = image.getHeight();

        // Bytes for a tightly packed 4-byte-per-pixel image, e.g. 640 x 480 gives 1,228,800 bytes;
        // the int product overflows for images above about 536 million pixels.
        int size = inHeight*inWidth*4;
        ByteBuffer buffer = ByteBuffer.allocate(size);
        // Bitmap.copyPixelsToBuffer writes the pixels in their in-memory order, which is why the
        // native call is told RGBA_32bpp even though the config is named ARGB_8888.
        image.copyPixelsToBuffer(buffer);
        // A stride of 0 is passed because the buffer has no row padding.
        ExtractionResult[] result = nDetect(nativePtr, ImageFormat.getValue(ImageFormat.RGBA_32bpp), buffer.array(), inWidth, inHeight, 0);
        return result;
    }

    /**
     * Detects patterns on images.
     *
     * @param imgFormat Image format.
     * @param imgStream Image stream.
     * @param width     Images width.
     * @param height    Images height.
     * @param imgStride Images stride.
     * @return The detected patterns packed into a tokenization.
     * @throws ExtractorException exception
     * @throws ImagingException   exception
     */
    public ExtractionResult[] detect(ImageFormat imgFormat, byte[] imgStream, int width, int height, int imgStride) throws ExtractorException, ImagingException {

        // Rejected here so that a null array never reaches the native side.
        if (imgStream == null)
            throw new NullPointerException("The image stream can not be null.");

        // Width, height and stride are not checked against the array length; the native code
        // relies on the caller to keep them consistent.
        return nDetect(nativePtr, ImageFormat.getValue(imgFormat), imgStream, width, height, imgStride);
    }

    /**
     * Extracts the patterns from the images in the sequence. The minimum number of samples needed for creating the template can be configured. When the number of samples has been reached, this will be notified by the return information (StatusType::Finished). However, if the user decides to continue providing images, internal buffers still collect the samples and further process begins inside the Extractor SDK. In order to be able to retrieve the status, the next call to this function has to be done with a null image or null image stream.
     *
     * @param image Bitmap in ARGB_8888 format.
     * @return Partial extraction result information packed into a tokenization, while in calling mode.
     * @throws ExtractorException exception
     * @throws ImagingException   exception
     */
    public ExtractionResult[] extractNext(@NonNull Bitmap image) throws ExtractorException, ImagingException {
        // Same pixel-format rule and buffer sizing as detect(Bitmap); this call feeds the running
        // extraction rather than detecting on its own.
        if (image.getConfig() != Bitmap.Config.ARGB_8888) {
            throw new ImagingException(ImagingExceptionType.InvalidImageFormat);
        }

        int inWidth = image.getWidth();
        int inHeight = image.getHeight();

        // 4 bytes per pixel with no padding; for example 1280 x 720 gives 3,686,400 bytes.
        int size = inHeight*inWidth*4;
        ByteBuffer buffer = ByteBuffer.allocate(size);
        image.copyPixelsToBuffer(buffer);
        // Adds one frame to the sequence that initStreamExtraction started on this native object.
        ExtractionResult[] result = nExtractNext(nativePtr, ImageFormat.getValue(ImageFormat.RGBA_32bpp), buffer.array(), inWidth, inHeight, 0);
        return result;
    }

    /**
     * Extracts the patterns from the images in the sequence.
     * It is similar to ExtractionProcess::extractNext, however, this method uses the knowledge acquired until the moment in the extraction to adjust the extraction of the following.
     * In order to be able to retrieve the status, the next call to this function has to be done with a null image or null image stream.
     *
     * @param image Bitmap in ARGB_8888 format.
     * @return Partial extraction result information packed into a tokenization, while in calling mode.
     * @throws ExtractorException exception
     * @throws ImagingException   exception
     */
    public ExtractionResult extractNextSmart(@NonNull Bitmap image) throws ExtractorException, ImagingException {
        // Same pixel-format rule as the other Bitmap overloads; the smart variant needs
        // initStreamExtractionSmart to be called first.
        if (image.getConfig() != Bitmap.Config.ARGB_8888) {
            throw new ImagingException(ImagingExceptionType.InvalidImageFormat);
        }

        int inWidth = image.getWidth();
        int inHeight = image.getHeight();

        // Tightly packed RGBA buffer, matching the stride of 0 passed below.
        int size = inHeight*inWidth*4;
        ByteBuffer buffer = ByteBuffer.allocate(size);
        image.copyPixelsToBuffer(buffer);
        ExtractionResult result = nExtractNextSmart(nativePtr, ImageFormat.getValue(ImageFormat.RGBA_32bpp), buffer.array(), inWidth, inHeight, 0);
        return result;
    }


    /**
     * Extracts the patterns from the images in the sequence. The minimum number of samples needed for creating the template can be configured. When the number of samples has been reached, this will be notified by the return information (StatusType::Finished). However, if the user decides to continue providing images, internal buffers still collect the samples and further process begins inside the Extractor SDK. In order to be able to retrieve the status, the next call to this function has to be done with a null image or null image stream.
     *
     * @param imgFormat Image format.
     * @param imgStream Image stream.
     * @param width     Images width.
     * @param height    Images height.
     * @param imgStride Images stride.
     * @return Partial extraction result information packed into a tokenization, while in calling mode.
     * @throws ExtractorException exception
     * @throws ImagingException   exception
     */
    public ExtractionResult[] extractNext(ImageFormat imgFormat, byte[] imgStream, int width, int height, int imgStride) throws ExtractorException, ImagingException {

        // Only the stream is null-checked; a null imgFormat reaches ImageFormat.getValue.
        if (imgStream == null)
            throw new NullPointerException("The image stream can not be null.");

        return nExtractNext(nativePtr, ImageFormat.getValue(imgFormat), imgStream, width, height, imgStride);
    }

    /**
     * Extracts the patterns from the images in the sequence.
     * It is similar to ExtractionProcess::extractNext, however, this method uses the knowledge acquired until the moment in the extraction to adjust the extraction of the following.
     * In order to be able to retrieve the status, the next call to this function has to be done with a null image or null image stream.
     *
     * @param imgFormat Image format.
     * @param imgStream Image stream.
     * @param width     Images width.
     * @param height    Images height.
     * @param imgStride Images stride.
     * @return Partial extraction result information packed into a tokenization, while in calling mode.
     * @throws ExtractorException exception
     * @throws ImagingException   exception
     */
    public ExtractionResult extractNextSmart(ImageFormat imgFormat, byte[] imgStream, int width, int height, int imgStride) throws ExtractorException, ImagingException {

        // Unlike the other raw-stream overloads, the format is checked explicitly here as well.
        if (imgFormat == null)
            throw new NullPointerException();

        if (imgStream == null)
            throw new NullPointerException("The image stream can not be null.");

        return nExtractNextSmart(nativePtr, ImageFormat.getValue(imgFormat), imgStream, width, height, imgStride);
    }

    /**
     * Detects patterns on images.
     *
     * @param image The Image used for the detection.
     * @return The detected patterns packed into a tokenization.
     * @throws ExtractorException exception
     * @throws ImagingException   exception
     */
    public ExtractionResult[] detect(@NonNull Image image) throws ExtractorException, ImagingException {
        // Works on the native image behind Image; no pixel copy is made on the Java side.
        return nDetectN(nativePtr, image.getPtr());
    }

    /**
     * Extracts the patterns from the images in the sequence. The minimum number of samples needed for creating the template can be configured. When the number of samples has been reached, this will be notified by the return information (StatusType::Finished). However, if the user decides to continue providing images, internal buffers still collect the samples and further process begins inside the Extractor SDK. In order to be able to retrieve the status, the next call to this function has to be done with a null image or null image stream.
     *
     * @param image The Image used for the extraction.
     * @return Partial extraction result information packed into a tokenization, while in calling mode.
     * @throws ExtractorException exception
     * @throws ImagingException   exception
     */
    public ExtractionResult[] extractNext(@NonNull Image image) throws ExtractorException, ImagingException {
        return nExtractNextN(nativePtr, image.getPtr());
    }

    /**
     * Extracts the patterns from the images in the sequence. The minimum number of samples needed for creating the template can be configured. When the number of samples has been reached, this will be notified by the return information (StatusType::Finished). However, if the user decides to continue providing images, internal buffers still collect the samples and further process begins inside the Extractor SDK. In order to be able to retrieve the status, the next call to this function has to be done with a null image or null image stream.
     *
     * @param image            Bitmap in ARGB_8888 format.
     * @param topLeftPoint     Top-left point of the region.
     * @param bottomRightPoint Bottom-right point of the region.
     * @return Partial extraction result information packed into a tokenization, while in calling mode.
     * @throws ExtractorException exception
     * @throws ImagingException   exception
     */
    public ExtractionResult extractNext(@NonNull Bitmap image, @NonNull Point topLeftPoint, @NonNull Point bottomRightPoint) throws ExtractorException, ImagingException {
        // The @NonNull annotation does not stop a null at run time, so the points are checked
        // before their coordinates are read.
        if (topLeftPoint == null || bottomRightPoint == null)
            throw new NullPointerException();

        if (image.getConfig() != Bitmap.Config.ARGB_8888) {
            throw new ImagingException(ImagingExceptionType.InvalidImageFormat);
        }

        int inWidth = image.getWidth();
        int inHeight = image.getHeight();

        // Tightly packed 4 bytes per pixel, the same layout as the other Bitmap overloads.
        int size = inHeight*inWidth*4;
        ByteBuffer buffer = ByteBuffer.allocate(size);
        image.copyPixelsToBuffer(buffer);
        // The region is passed as two corners, (x1, y1) top-left and (x2, y2) bottom-right, in
        // image pixel coordinates.
        ExtractionResult result = nExtractNext2(nativePtr, ImageFormat.getValue(ImageFormat.RGBA_32bpp), buffer.array(), inWidth, inHeight, 0, topLeftPoint.x, topLeftPoint.y, bottomRightPoint.x, bottomRightPoint.y);
        return result;
    }

    /**
     * Extracts the patterns from the images in the sequence. The minimum number of samples needed for creating the template can be configured. When the number of samples has been reached, this will be notified by the return information (StatusType::Finished). However, if the user decides to continue providing images, internal buffers still collect the samples and further process begins inside the Extractor SDK. In order to be able to retrieve the status, the next call to this function has to be done with a null image or null image stream.
     *
     * @param imgFormat        Image format.
     * @param imgStream        Image stream.
     * @param width            Images width.
     * @param height           Images height.
     * @param imgStride        Images stride.
     * @param topLeftPoint     Top-left point of the region.
     * @param bottomRightPoint Bottom-right point of the region.
     * @return Partial extraction result information packed into a tokenization, while in calling mode.
     * @throws ExtractorException exception
     * @throws ImagingException   exception
     */
    public ExtractionResult extractNext(ImageFormat imgFormat, byte[] imgStream, int width, int height, int imgStride, Point topLeftPoint, Point bottomRightPoint) throws ExtractorException, ImagingException {

        // The points are not null-checked here; a null point throws when its x is read in the next
        // statement.
        if (imgStream == null)
            throw new NullPointerException("The image stream can not be null.");

        return nExtractNext2(nativePtr, ImageFormat.getValue(imgFormat), imgStream, width, height, imgStride, topLeftPoint.x, topLeftPoint.y, bottomRightPoint.x, bottomRightPoint.y);
    }

    /**
     * Extracts the patterns from the images in the sequence.
     * It is similar to ExtractionProcess::extractNext, however, this method uses the knowledge acquired until the moment in the extraction to adjust the extraction of the following.
     * In order to be able to retrieve the status, the next call to this function has to be done with a null image or null image stream.
     *
     * @param image The Image used for the extraction.
     * @return Partial extraction result information packed into a tokenization, while in calling mode.
     * @throws ExtractorException exception
     * @throws ImagingException   exception
     */
    public ExtractionResult extractNextSmart(@NonNull Image image) throws ExtractorException, ImagingException {
        return nExtractNextSmartN(nativePtr, image.getPtr());
    }

    /**
     * Extracts the patterns from the images in the sequence. The minimum number of samples needed for creating the template can be configured. When the number of samples has been reached, this will be notified by the return information (StatusType::Finished). However, if the user decides to continue providing images, internal buffers still collect the samples and further process begins inside the Extractor SDK. In order to be able to retrieve the status, the next call to this function has to be done with a null image or null image stream.
     *
     * @param image            The Image used for the extraction.
     * @param topLeftPoint     Top-left point of the region.
     * @param bottomRightPoint Bottom-right point of the region.
     * @return Partial extraction result information packed into a tokenization, while in calling mode.
     * @throws ExtractorException exception
     * @throws ImagingException   exception
     */
    public ExtractionResult extractNext(@NonNull Image image, @NonNull Point topLeftPoint, @NonNull Point bottomRightPoint) throws ExtractorException, ImagingException {
        // Corner coordinates are read directly, so a null point throws NullPointerException.
        return nExtractNext2N(nativePtr, image.getPtr(), topLeftPoint.x, topLeftPoint.y, bottomRightPoint.x, bottomRightPoint.y);
    }

    /**
     * Initialices a stream processing.
     *
     * @param expNumSamples              A required expected number of samples. OPTIONAL, if not set default parameter in Configuration Manager is used.
     * @throws ExtractorException exception
     */
    public void initStreamExtraction(int expNumSamples) throws ExtractorException {
        // Starts a stream using only the expected count; the two-argument overload also sets the
        // minimum sample count.
        nInitStreamExtraction2(nativePtr, expNumSamples);
    }

    /**
     * Initialices a smart stream processing.
     *
     * @param extractionMode Extraction mode (low, medium or high)
     * @throws ExtractorException exception
     */
    public void initStreamExtractionSmart(@NonNull ExtractionMode extractionMode) throws ExtractorException {
        // Checked before ExtractionMode.getValue dereferences the mode.
        if (extractionMode == null)
            throw new NullPointerException();

        nInitStreamExtractionSmart(nativePtr, ExtractionMode.getValue(extractionMode));
    }

    /**
     * Initialices a smart stream processing.
     *
     * @param extractionOptions Extraction options
     * @throws ExtractorException exception
     */
    public void initStreamExtractionSmart(@NonNull ExtractionOptions extractionOptions) throws ExtractorException {
        nInitStreamExtractionSmartWithExtractionOptions(nativePtr, extractionOptions.getPtr());
    }

    /**
     * Initialices a stream processing.
     *
     * @param expNumPatterns             A required expected number of patterns. OPTIONAL, if not set default parameter in Configuration Manager is used.
     * @param creationNumSamplesRequired It specifies which is the minimum number of samples required for createTemplate. If this value is -1, default creation number samples is used.
     * @throws ExtractorException exception
     */
    public void initStreamExtraction(int expNumPatterns, int creationNumSamplesRequired) throws ExtractorException {
        // A creationNumSamplesRequired of -1 selects the default creation sample count.
        nInitStreamExtraction(nativePtr, expNumPatterns, creationNumSamplesRequired);
    }

    /**
     * Stops and releases the processing.
     *
     * @throws ExtractorException exception
     */
    public void stopStreamExtraction() throws ExtractorException {
        // Ends the stream that one of the init methods began on this native object.
        nStopStreamExtraction(nativePtr);
    }

    /**
     * Returns true if the processing was initiated.
     *
     * @return True if the processing was initiated.
     * @throws ExtractorException exception
     */
    public boolean initiated() throws ExtractorException {
        return nInitiated(nativePtr);
    }

    /**
     * Evaluates the HMC liveness challenge.
     *
     * @param timer The liveness timer.
     * @return The extraction result of the challenge.
     */
    public ExtractionResult evaluateLivenessHMCChallenge(@NonNull LivenessTimer timer) {
        return nEvaluateLivenessHMCChallenge(nativePtr, timer.getPtr());
    }

    /**
     * Initiates the HMC liveness stabilization.
     */
    public void initLivenessHMCCStabilization( ) {
        nInitLivenessHMCCStabilization(nativePtr);
    }

    /**
     * Initiates the HMC liveness stabilization with the given extraction options.
     *
     * @param options The extraction options.
     */
    public void initLivenessHMCCStabilization(@NonNull ExtractionOptions options) {
        nInitLivenessHMCCStabilizationWithExtractionOptions(nativePtr,options.getPtr());
    }

    /**
     * Processes the next image of the HMC liveness stabilization.
     *
     * @param imgFormat  Image format.
     * @param imgStream  Image stream.
     * @param width      Images width.
     * @param height     Images height.
     * @param imgStride  Images stride.
     * @param iterations Number of iterations.
     * @return The extraction result of the stabilization step.
     */
    public ExtractionResult nextLivenessHMCCStabilization(@NonNull ImageFormat imgFormat, byte[] imgStream, int width, int height, int imgStride, int iterations) throws ExtractorException, ImagingException {
        // Both are required before the format is converted and the array is handed to native code.
        if (imgFormat == null || imgStream == null)
            throw new NullPointerException();

        return nNextLivenessHMCCStabilization(nativePtr,ImageFormat.getValue(imgFormat),imgStream, width,height, imgStride,iterations);
    }

    /**
     * Initiates a sequence of HMC challenges in order to generate the necessary data to perform passive liveness. The method class 
     * is intended to be used in multipls steps, so it has to be called multiple times, once per challenge, specifying 1 challenge 
     * in the sequence to initiate. When all the HMC challenges has been specified, the method is expected to return a sequence
     * of valid patterns evaluated against our factory database. After successful execution, passive liveness is expected to be ready
     * for evaluating the samples.
     *
     * @param options The ExtractionOptions containing 1 challenge to initiate
     */
    public void initLivenessHMCCSequence( @NonNull ExtractionOptions options) {
        // Meant to be called once per challenge, each time with options that hold a single
        // challenge.
        nInitLivenessHMCCSequence(nativePtr,options.getPtr());
    }

    /**
     * Returns the sequence of patterns from the last HMC Liveness check
     *
     * It is expected to reflect the sequence of patterns evaluated for the liveness decision.
     * 
     * @return the sequence of patterns of the last HMC liveness check 
     */

    public LivenessResult nextLivenessHMCCSequence( ) {
        // Returns the outcome of the HMC sequence that was set up by initLivenessHMCCSequence.
        return nNextLivenessHMCCSequence(nativePtr);
    }


    /**
     * Returns the current pattern for HMC liveness processing
     *
     * @param imgFormat Image format.
     * @param imgStream Image stream.
     * @param width     Images width.
     * @param height    Images height.
     * @param imgStride Images stride.
     * @return The extraction result of the current image.
     */
    public ExtractionResult nextLivenessHMCCImage(@NonNull ImageFormat imgFormat, byte[] imgStream, int width, int height, int imgStride) throws ExtractorException, ImagingException {
        if (imgFormat == null || imgStream == null)
            throw new NullPointerException();

        return nNextLivenessHMCCImage(nativePtr, ImageFormat.getValue(imgFormat), imgStream, width, height, imgStride);
    }

    /**
     * Performs Liveness detection on a sequence of samples. After using this method, the status of the connection is reset.
     *
     * @param imgFormat    Images format.
     * @param imgStream    Images stream.
     * @param width        Images width.
     * @param height       Images height.
     * @param imgStride    Images stride.
     * @param diagnostic   Liveness timer diagnostic.
     * @param strChallenge Challenge data.
     * @return A tokenization containing the information about the processing.
     * @throws ExtractorException exception
     * @throws ImagingException   exception
     */
    public LivenessResult evaluateLiveness(@NonNull ImageFormat imgFormat, byte[][] imgStream, int width, int height, int imgStride, @NonNull LivenessTimerDiagnostic diagnostic, byte[] strChallenge) throws ExtractorException, ImagingException {
        // The outer array and every frame are checked, so native code never receives a null frame.
        if (imgFormat == null || imgStream == null)
            throw new NullPointerException();

        // An empty outer array passes this loop and is still sent to native code.
        for (byte[] stream : imgStream) {
            if (stream == null)
                throw new NullPointerException();
        }

        // The challenge bytes are required here even though the signature does not annotate them.
        if (diagnostic == null || strChallenge == null)
            throw new NullPointerException();

        return nEvaluateLiveness(nativePtr, imgStream, ImageFormat.getValue(imgFormat), width, height, imgStride, diagnostic.getPtr(), strChallenge);
    }

    /**
     * Performs Liveness detection on a sequence of samples. After using this method, the status of the connection is reset.
     *
     * @param imgArrayPtr  A sequence of image pointers.
     * @param diagnostic   Liveness timer diagnostic.
     * @param strChallenge Challenge data.
     * @return A tokenization containing the information about the processing.
     * @throws ExtractorException exception
     * @throws ImagingException   exception
     */
    public LivenessResult evaluateLiveness(@NonNull Image[] imgArrayPtr, @NonNull LivenessTimerDiagnostic diagnostic, byte[] strChallenge) throws ExtractorException, ImagingException {
        // Every element is checked before any pointer is read, so a null image fails without
        // partial work.
        for (Image anImgArrayPtr : imgArrayPtr) {
            if (anImgArrayPtr == null)
                throw new NullPointerException();
        }

        if (diagnostic == null || strChallenge == null)
            throw new NullPointerException();

        // Converts the images into native handles; the Image objects must stay reachable until the
        // native call returns.
        long[] ptrArray = new long[imgArrayPtr.length];
        for (int i=0;i<imgArrayPtr.length; i++){
            ptrArray[i] = imgArrayPtr[i].getPtr();
        }
        return nEvaluateLivenessN(nativePtr, ptrArray, diagnostic.getPtr(), strChallenge);
    }

    /**
     * Extracts a template from sequence of patterns. After using this method, the status of the connection is reset.
     *
     * @param sequences A sequence of tokenizations, previously obtained in detection (they have to form a sequence from top to center and center to top).
     * @return Extraction result information comprising a tokenization
     * @throws ExtractorException exception
     */
    @Deprecated
    public TemplateInfo evaluateTemplates(@NonNull byte[][] sequences) throws ExtractorException {
        // Sequences must run from top to center and back to top, as the method description states.
        if (sequences == null)
            throw new NullPointerException();

        return nEvaluateTemplates(nativePtr, sequences);
    }

    /**
     * Finalizes the Extractor objects before destroying.
     *
     * @throws Throwable exception
     */
    @Override
    protected void finalize() throws Throwable {
        // Frees the native extractor. Nothing prevents a second use afterwards, so the wrapper
        // must not be reached again after finalization.
        nDestroy(nativePtr);
        super.finalize();
    }

    /**
     * Optimizes the tokenization specified and returns the output.
     *
     * @param sequences the unoptimized tokenization.
     * @return If success, the string provides the optimized tokenization. Otherwise it is null.
     * @throws ExtractorException exception
     */
    public byte[] tokenize(@NonNull byte[] sequences) throws ExtractorException {
        // Per the method description, null is returned when the optimization does not succeed.
        if (sequences == null)
            throw new NullPointerException();

        return nTokenize(nativePtr, sequences);
    }

    private static native String nGetVersion();

    private native long nCreate();

    private native long nCreateWithConfiguration(long nativePtrConfiguration);

    private native long nCreate2(long nativePtrExtractor);

    private native void nDestroy(long nativePtr);

    private native ExtractionResult[] nDetect(long nativePtr, int imgFormat, byte[] imgStream, int width, int height, int imgStride);

    private native ExtractionResult[] nDetectN(long nativePtr, long imgArrayPtr);

    private native ExtractionResult[] nExtractNext(long nativePtr, int imgFormat, byte[] imgStream, int width, int height, int imgStride);

    private native ExtractionResult[] nExtractNextN(long nativePtr, long imgArrayPtr);

    private native ExtractionResult nExtractNext2(long nativePtr, int imgFormat, byte[] imgStream, int width, int height, int imgStride, int x1, int y1, int x2, int y2);

    private native ExtractionResult nExtractNext2N(long nativePtr, long imgArrayPtr, int x1, int y1, int x2, int y2);

    private native void nInitStreamExtractionSmart(long nativePtr, int extractionMode);

    private native void nInitStreamExtractionSmartWithExtractionOptions(long nativePtr, long extractionOptionsPtr);

    private native ExtractionResult nExtractNextSmart(long nativePtr, int imgFormat, byte[] imgStream, int width, int height, int imgStride);

    private native ExtractionResult nExtractNextSmartN(long nativePtr, long imgArrayPtr);

    private native void nInitStreamExtraction2(long nativePtr, int expNumSamples);

    private native void nInitStreamExtraction(long nativePtr, int expNumSamples, int creationNumSamplesRequired);

    private native void nStopStreamExtraction(long nativePtr);

    private native boolean nInitiated(long nativePtr);

    private native LivenessResult nEvaluateLiveness(long nativePtr, byte[][] imgStreamArray, int imgFormat, int width, int height, int imgStride, long diagnosticNativePtr, byte[] strChallenge);

    private native LivenessResult nEvaluateLivenessN(long nativePtr, long[] imgArrayPtr, long nativePtrDiagnostic, byte[] strChallenge);

    private native TemplateInfo nEvaluateTemplates(long nativePtr, byte[][] sequences);

    private native byte[] nTokenize(long nativePtr, byte[] sequences);

    private native ExtractionResult nNextLivenessHMCCImage(long nativePtr, int imgFormat, byte[] imgStream, int width, int height, int imgStride);

    private native LivenessResult nNextLivenessHMCCSequence(long nativePtr);

    private native void nInitLivenessHMCCSequence(long nativePtr, long livenessOptionPtr);

    private native void nInitLivenessHMCCStabilization(long nativePtr);

    private native void nInitLivenessHMCCStabilizationWithExtractionOptions(long nativePtr, long extractionOptionsPtr);

    private native ExtractionResult nNextLivenessHMCCStabilization(long nativePtr, int imgFormat, byte[] imgStream, int width, int height, int imgStride, int iterations);

    private native ExtractionResult nEvaluateLivenessHMCChallenge(long nativePtr, long timerNativePtr);

}
