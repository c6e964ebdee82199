/*
 * Hosts a face-capture widget view (FPhiWidgetView) in a full-screen frame, opens the camera for
 * it, and turns the engine's outcome into an activity result. onCreate reads a WidgetConfiguration
 * from the launch intent, or falls back to a default one, and prepares the window. It then builds
 * the engine with the subclass's graph resource id and drawer. onResume picks a camera id, checks
 * the camera permission, then opens the camera and attaches it to the engine. onPause, onStop and
 * onDestroy stop the engine and release the camera, and the engine reports back through the
 * WidgetPreviewListener callbacks onFinish and requestCamera. Every exit puts a WidgetResult under
 * the "result" extra, with RESULT_OK only for a built extraction result.
 */
package com.zaldedor.fphiwidgetcore;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.zaldedor.sdk.extractor.ExtractorException;
import com.zaldedor.sdk.imaging.ImageFormat;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

//---------Activity hosting the widget view; implements WidgetPreviewListener to receive the widget callbacks ---------//
public abstract class FPhiWidgetAndroid extends Activity implements WidgetPreviewListener {
    /**
     * Full-screen container whose only child is the engine view; it becomes the content view at
     * the end of a successful onCreate.
     */
    FrameLayout frameLayout;
    /**
     * Read from the launch intent in onCreate, or a default instance; onResume, selectCameraId and
     * onFinish read it afterwards.
     */
    WidgetConfiguration configuration;
    /**
     * Passed to selectCameraId, where true means front-facing; onCreate overwrites it from the
     * configuration.
     */
    boolean preferredCamera = true;
    /**
     * cameraIndex is written only by selectCameraId and keeps its previous value (0 at first) when
     * no camera matches; cameraCount is written but only read inside selectCameraId.
     */
    int cameraIndex, cameraCount;
    /**
     * Null whenever no camera is held; the stop paths set it back to null even when releasing
     * through the engine throws.
     */
    Camera camera;
    /**
     * Created in onCreate and cleared in onDestroy after its resources are released.
     */
    FPhiWidgetView engine;

    /**
     * The returned id is passed unchanged to the FPhiWidgetView constructor in onCreate.
     */
    protected abstract int getGraphResourceId(Context context);

    /**
     * Called once in onCreate with the same resource manager and configuration that the engine
     * receives.
     */
    protected abstract FPhiWidgetDrawerAbstract getDrawer(WidgetResourceManager resourceManager, WidgetConfiguration configuration);

    /**
     * Only request code 2 is handled; its reply carries a WidgetPermissions.PermissionResult under
     * the "permission" extra.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch(requestCode)
        {
            case 2:
                // Camera_Denied and Settings_Denied each end the activity with RESULT_CANCELED and
                // a matching exception type; any other value leaves the activity running.
                switch((WidgetPermissions.PermissionResult) data.getSerializableExtra("permission"))
                {
                    case Camera_Denied:
                        Intent i = new Intent();
                        i.putExtra("result",
                                new WidgetResult(new WidgetException(WidgetExceptionType.CameraPermissionDenied,
                                        "Camera permission denied")));
                        setResult(RESULT_CANCELED, i);
                        finish();
                        break;
                    case Settings_Denied:
                        Intent j = new Intent();
                        j.putExtra("result",
                                new WidgetResult(new WidgetException(WidgetExceptionType.SettingsPermissionDenied,
                                        "Settings permission denied")));
                        setResult(RESULT_CANCELED, j);
                        finish();
                        break;
                }
                break;
        }
    }

    /**
     * super is not called, so the back key does not close the activity directly; onFinish later
     * maps an engine state of "UCCancelByUser" to StoppedManually.
     */
    @Override
    public void onBackPressed() {
        // Cancel the process by user
        engine.cancelByUser();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Set up layout with a Container to add the widget engine to it
        frameLayout = new FrameLayout(this);
        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        frameLayout.setLayoutParams(frameLayoutParams);

        //Create the bundle passed to the widget view
        Bundle bundle = new Bundle();

        //Add the parameters
        Intent intent = getIntent();
        // Lets the framework unmarshal the WidgetConfiguration parcelable from the extras with the
        // class loader that knows this type.
        intent.setExtrasClassLoader(WidgetConfiguration.class.getClassLoader());

        // Two launch forms are accepted. The configuration is nested in a "bundle" extra or sits
        // directly under "configuration". When the nested bundle exists, it wins even if it has no
        // configuration, and the default below is then used.
        Bundle b = intent.getBundleExtra("bundle");

        if (b != null) {
            configuration = b.getParcelable("configuration");
        } else {
            configuration = intent.getParcelableExtra("configuration");
        }

        if (configuration == null) {
            // A missing configuration is not an error; a default instance is used and is also what
            // the engine receives through the bundle.
            configuration = new WidgetConfiguration();
        }

        //Add the parameters
        bundle.putParcelable("configuration", configuration);

        //Reset the persistent data
        WidgetPersistentData.Reset();

        // Hide the system UI before setting the content view or adding any views to it.
        Window window = getWindow();

        // Hardware acceleration is requested for the whole window before any view is attached.
        window.addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        if (configuration.getFullscreen()) {
            // With a status bar of the standard height, and API below 26, the title and status bar
            // are hidden outright. Otherwise, on API 21 and up, content is drawn behind a
            // transparent status bar instead. These window features must be requested before
            // setContentView, which is why this runs here and not later.
            if (hasNonStandardStatusBar() == false && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                requestWindowFeature(Window.FEATURE_NO_TITLE);
                window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                window.requestFeature(Window.FEATURE_ACTION_BAR);
                // getActionBar can be null when the theme has no action bar, so it is only hidden
                // when present.
                if (getActionBar() != null)
                    getActionBar().hide();
            } else {
                // Below API 21 the second branch changes nothing, so the window keeps its normal
                // bars.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    //Draw the layout behind a transparent status bar, works on SDK21 and upwards
                    window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    View decorView = window.getDecorView();
                    decorView.setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                    decorView.setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
                    window.setStatusBarColor(Color.TRANSPARENT);
                }
            }
        }

        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);

        //Create the widget view, most of the work is done in there.
        try {
            // One resource manager, built from the configured resources path and locale, is shared
            // by the engine and the drawer.
            WidgetResourceManager resourceManager = new WidgetResourceManager(configuration.getResourcesPath(),
                    configuration.getLocale(), this );

            // The engine gets the current display rotation at creation, along with the bundle
            // carrying the configuration under the "configuration" key.
            engine = new FPhiWidgetView(this, getWindowManager().getDefaultDisplay().getRotation(),
                    bundle, getContentResolver(), getGraphResourceId(this),
                    resourceManager,
                    getDrawer(resourceManager, configuration));

            engine.setMode(configuration);
            engine.setDebug(configuration.getDebug());
            // The raw values of the named configuration parameters are forwarded to the engine
            // without conversion here.
            engine.setForcedLivenessMoveDirection(configuration.getParam("LivenessMoveDirection"));
            engine.setResolutionDesiredWidth(configuration.getParam("DesiredCameraWidth"));
            engine.setResolutionDesiredHeight(configuration.getParam("DesiredCameraHeight"));
            engine.setResolutionDesiredTolerance(configuration.getParam("DesiredCameraTolerance"));

            // Set the preference of using the front or rear camera
            preferredCamera = configuration.getPreferredCamera();
            // Runs last, once every setting above has been handed to the engine.
            engine.applyInitialState();
        } catch (WidgetException we) {
            we.printStackTrace();
            Intent intent2 = new Intent();
            intent2.putExtra("result", new WidgetResult(we));
            setResult(RESULT_CANCELED, intent2);
            finish();
            return;
        } catch (Exception e) {
            e.printStackTrace();
            Intent intent2 = new Intent();
            intent2.putExtra("result", new WidgetResult(new WidgetException(e.getMessage(), e)));
            setResult(RESULT_CANCELED, intent2);
            finish();
            return;
        }

        frameLayout.addView(engine);

        setContentView(frameLayout);
    }

    @Override
    protected void onDestroy() {
        // Same stop-then-release sequence as onPause and onStop; the extra step here is releasing
        // engine resources and dropping the engine.
        super.onDestroy();

        // Stop the engine
        if (engine != null) {
            engine.requestStop();
        }

        // Shutdown the camera
        if (camera != null) {
            try {
                if (engine != null) {
                    // The camera is released through the engine, which was given it in
                    // attachCamera; this activity never calls release on it directly.
                    engine.releaseCamera();
                }
                camera = null;
            } catch (Exception e) {
                camera = null;
            }
        }

        // Release the engine resources
        if (engine != null) {
            // After this the engine field is null, so later callbacks must not rely on it.
            engine.releaseResources();
            engine = null;
        }
    }

    // This function should be called only once before finishing
    @Override
    public void onFinish() {
        // Requests a collection before decoding potentially large bitmaps below.
        System.gc();
        Intent intent = new Intent();

        // Outcome priority runs in this order: first a recorded engine exception of any type other
        // than None, then the "UCCancelByUser" and "UCTimeout" states, and only then the success
        // path that builds an extraction result.
        if (engine.lastException != null && engine.lastException.getExceptionType() != WidgetExceptionType.None) {
            intent.putExtra("result", new WidgetResult(engine.lastException));
            setResult(RESULT_CANCELED, intent);
        } else {
            if (engine.getState().equals("UCCancelByUser")) {
                intent.putExtra("result", new WidgetResult(new WidgetException(WidgetExceptionType.StoppedManually)));
                setResult(RESULT_CANCELED, intent);
            } else if (engine.getState().equals("UCTimeout")) {
                intent.putExtra("result", new WidgetResult(new WidgetException(WidgetExceptionType.Timeout)));
                setResult(RESULT_CANCELED, intent);
            } else {
                // The final frame's extraction result supplies the diagnostic, templates, template
                // info and facial score. The engine adds liveness diagnostic, QR data and a
                // statistics string.
                FrameData data = engine.extractionResult;
                WidgetResult result = null;

                // An ExtractorException before the result is built is reported as a
                // WidgetException with RESULT_CANCELED.
                try {
                    result = new WidgetResult(
                            data.getExtractionResult().getFinalDiagnostic(), data.getExtractionResult().getTemplate(),
                            data.getExtractionResult().getTemplateRaw(), data.getExtractionResult().getTemplateInfo(),
                            engine.getLivenessDiagnostic(), engine.getQRData(),
                            data.getExtractionResult().getFacialScoreDiagnostic(), engine.getStatFinalString());


                    // Send ROI of every result and frame
                    if (WidgetPersistentData.getInstance().isLogImages()) {
                        FrameData currentFrame;
                        // Each frame the engine kept is converted to a bitmap, optionally cropped,
                        // rotated and stored with its timestamp in the persistent data.
                        for (int frames = 0; frames < engine.getResults().size(); frames++) {
                            Bitmap currentBitmap;
                            currentFrame = engine.getResults().get(frames);

                            // If the format of the frame is YUV, it should be parsed to Bitmap
                            if (currentFrame.getFormat() == ImageFormat.YUV_NV21) {
                                // NV21 frames cannot be loaded into a Bitmap directly. They are
                                // compressed to JPEG with the camera's preview format and decoded
                                // back, which requires the camera to still be open at this point.
                                YuvImage rawImage = new YuvImage(currentFrame.getData(),
                                        camera.getParameters().getPreviewFormat(),
                                        currentFrame.getWidth(), currentFrame.getHeight(), null);
                                ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();

                                // Change the compression ratio based on the JPG quality parameter
                                rawImage.compressToJpeg(new Rect(0, 0, currentFrame.getWidth(),
                                                currentFrame.getHeight()),
                                        (int)(configuration.getJPGQuality() * 100), byteOutputStream);
                                // The quality is the configured JPG quality times 100 truncated to
                                // int; for example 0.85 gives 85.
                                byte[] imageBytes = byteOutputStream.toByteArray();
                                currentBitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
                            } else {
                                // Generate the Bitmap from FrameData instance
                                currentBitmap = Bitmap.createBitmap(
                                        currentFrame.getWidth(),
                                        currentFrame.getHeight(),
                                        Bitmap.Config.ARGB_8888);

                                // Load the pixels
                                currentBitmap.copyPixelsFromBuffer(ByteBuffer.wrap(currentFrame.getData()));
                            }

                            // Crop the bitmap based on the facial bounding box
                            if (engine.getExtractionConfig().getCropImageDebug()) {
                                // In this per-frame loop cropping happens only when crop-image
                                // debugging is enabled. Cropping uses the face rectangle in
                                // unrotated frame coordinates, so it must precede rotation.
                                currentBitmap = cropBitmap(currentBitmap, currentFrame.getExtractionResult().getFace());
                            }
                            // Rotate the image by the frame's rotation index
                            currentBitmap = rotateBitmap(currentBitmap, currentFrame.getRotation());

                            // The last argument is always 0 for these images.
                            FPhiImage image = new FPhiImage(currentBitmap, currentFrame.getExtractionResult(),
                                    currentFrame.getTimestamp(), 0);
                            // Appended in result order, so the persistent list follows
                            // engine.getResults().
                            WidgetPersistentData.getInstance().addImage(image);
                        }
                    }

                    // Null when the engine has no best frame, in which case no best images are
                    // stored.
                    FrameData bestFrame = engine.getBestResult();
                    Bitmap bestFullImage;
                    Bitmap bestCroppedImage;

                    // If the best result from the engine is valid
                    if (bestFrame != null) {
                        // If the format of the frame is YUV, it should be parsed to Bitmap
                        if (bestFrame.getFormat() == ImageFormat.YUV_NV21) {
                            // Unlike the per-frame loop, the best frame is always compressed at
                            // fixed quality 100 rather than the configured JPG quality.
                            YuvImage rawImage = new YuvImage(bestFrame.getData(),
                                    camera.getParameters().getPreviewFormat(),
                                    bestFrame.getWidth(), bestFrame.getHeight(), null);
                            ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
                            rawImage.compressToJpeg(new Rect(0, 0, bestFrame.getWidth(), bestFrame.getHeight()),
                                    100, byteOutputStream);
                            byte[] bestBytes = byteOutputStream.toByteArray();
                            bestFullImage = BitmapFactory.decodeByteArray(bestBytes, 0, bestBytes.length);
                            // The JPEG bytes are decoded twice so the full and cropped images are
                            // separate Bitmap objects.
                            bestCroppedImage = BitmapFactory.decodeByteArray(bestBytes, 0, bestBytes.length);
                        } else {
                            // Generate the Bitmap from FrameData instance
                            bestFullImage = Bitmap.createBitmap(
                                    bestFrame.getWidth(),
                                    bestFrame.getHeight(),
                                    Bitmap.Config.ARGB_8888);

                            // Load the pixels
                            bestFullImage.copyPixelsFromBuffer(ByteBuffer.wrap(bestFrame.getData()));

                            // Generate the Bitmap from FrameData instance
                            bestCroppedImage = Bitmap.createBitmap(
                                    bestFrame.getWidth(),
                                    bestFrame.getHeight(),
                                    Bitmap.Config.ARGB_8888);

                            // Load the pixels
                            bestCroppedImage.copyPixelsFromBuffer(ByteBuffer.wrap(bestFrame.getData()));
                        }

                        // Rotate the image by the frame's rotation index
                        bestFullImage = rotateBitmap(bestFullImage, bestFrame.getRotation());

                        FPhiImage image = new FPhiImage(bestFullImage, bestFrame.getExtractionResult(),
                                bestFrame.getTimestamp(), 0);
                        WidgetPersistentData.getInstance().setBestImage(image);

                        // The best cropped image is produced regardless of the crop-debug setting.
                        // As above, it is cropped before rotation so the face rectangle still
                        // matches the pixel layout.
                        bestCroppedImage = cropBitmap(bestCroppedImage, bestFrame.getExtractionResult().getFace());
                        bestCroppedImage = rotateBitmap(bestCroppedImage, bestFrame.getRotation());

                        FPhiImage croppedImage = new FPhiImage(bestCroppedImage, bestFrame.getExtractionResult(),
                                bestFrame.getTimestamp(), 0);
                        WidgetPersistentData.getInstance().setBestImageCropped(croppedImage);
                    }


                } catch (ExtractorException ee) {
                    ee.printStackTrace();
                    // If the exception comes after the result was built, while handling images,
                    // the result is still reported with RESULT_OK below and only the image storing
                    // is cut short.
                    if (result == null) {
                        intent.putExtra("result", new WidgetResult(new WidgetException(ee.getMessage(), ee)));
                        setResult(RESULT_CANCELED, intent);
                    }
                }
                if (result != null) {
                    intent.putExtra("result", result);
                    setResult(RESULT_OK, intent);
                }
            }
        }

        // Calling finish will be leading to onDestroy call
        finish();
        // finish only schedules teardown, so the view is hidden first and the exit animation is
        // disabled to close without a visible transition.
        engine.setVisibility(View.GONE);
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onPause() {
        // The camera is released on every pause because onResume opens it again each time.
        super.onPause();
        // Stop the engine
        if (engine != null) {
            engine.requestStop();
        }

        // Shutdown the camera
        if (camera != null) {
            try {
                if (engine != null) {
                    engine.releaseCamera();
                }
                camera = null;
            } catch(Exception e){
                camera = null;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[],
                                           int[] grantResults) {
        // 201 matches the request made by ensureCameraPermission. A grant needs no action here,
        // since the camera is opened only in onResume and requestCamera.
        switch(requestCode)
        {
            case 201:
            {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length <= 0
                        || grantResults[0] != PackageManager.PERMISSION_GRANTED)
                {
                    Intent i = new Intent();
                    i.putExtra("result",
                            new WidgetResult(new WidgetException(WidgetExceptionType.CameraPermissionDenied,
                                    "Camera permission denied")));
                    setResult(RESULT_CANCELED, i);
                    finish();
                }
                break;
            }

            // Request 225 is reported as WriteStoragePermissionDenied when it is refused or
            // cancelled.
            case 225:
            {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length <= 0
                        || grantResults[0] != PackageManager.PERMISSION_GRANTED)
                {
                    Intent i = new Intent();
                    i.putExtra("result",
                            new WidgetResult(new WidgetException(WidgetExceptionType.WriteStoragePermissionDenied,
                                    "Write storage permission denied")));
                    setResult(RESULT_CANCELED, i);
                    finish();
                }
                break;
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Always call the superclass so it can restore the view hierarchy
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();

        //Recreate the surface unless the widget is in its initial state
        if (!engine.getState().equals("UCNothing")) {
            engine.recreateSurface(getBaseContext());
        }

        //Resume the screen orientation rotation
        setRequestedOrientation(getScreenOrientation(this));

        // The QR mode always uses the back camera
        boolean cameraSetting = configuration.getQRFlag() == true ? false : preferredCamera;
        selectCameraId(cameraSetting);

        try {
            // When the permission is missing, an asynchronous request is started and no camera is
            // opened during this resume.
            if (ensureCameraPermission()) {
                camera = Camera.open(cameraIndex);
                engine.attachCamera(camera, cameraIndex);
            }
        } catch(RuntimeException RTe) {
            RTe.printStackTrace();
            engine.setError(WidgetExceptionType.HardwareError, RTe.getMessage());
            return;
        }
        // Also reached when the permission was not yet granted and no camera was opened.
        engine.configureFocusMode();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stop the engine
        if (engine != null) {
            engine.requestStop();
        }

        // Shutdown the camera
        if (camera != null) {
            try {
                if (engine != null) {
                    engine.releaseCamera();
                }
                camera = null;
            } catch (Exception e) {
                camera = null;
            }
        }
    }

    // Callback from the WidgetPreviewListener
    @Override
    public void requestCamera(boolean device){
        // device == true --> Use FrontFacing camera
        // device == false --> Use BackFacing camera
        selectCameraId(device);
        // Called by the engine to switch cameras; the chosen camera is opened and attached exactly
        // as in onResume.
        camera = Camera.open(cameraIndex);
        // Register this listener to the actual camera
        engine.attachCamera(camera, cameraIndex);
    }

    /**
     * Reports true when the platform status bar height differs from 24 dp in pixels; a height of 0
     * or an unknown value counts as standard.
     */
    private boolean hasNonStandardStatusBar() {
        // For example, density 2.75 gives round(66.0) = 66 px; a reported bar of 80 px returns
        // true, while 66 px returns false.
        int size = Math.round(24f * Resources.getSystem().getDisplayMetrics().density);
        boolean bRes = false;
        int statusBarHeight;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen",
                "android");
        // getIdentifier returns 0 when the dimension does not exist, which is treated as height 0.
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        } else
            statusBarHeight = 0;

        if (statusBarHeight != 0 && statusBarHeight != size)
            bRes = true;

        return bRes;
    }

    //--------- Private Methods ---------//

    // Check if the camera permissions are granted or not
    private boolean ensureCameraPermission(){
        // Returns true only when the permission is already held. Otherwise the dialog result
        // arrives later in onRequestPermissionsResult under code 201.
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED){
            // Acquire the Camera permission from the user
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                    201);
            return false;
        }
        return true;
    }

    private void selectCameraId(boolean useFrontFacing){
        // If the camera id has been selected, use it instead
        int defaultId = configuration.getCameraId();
        // An explicit camera id, meaning any value other than -1, is used as given without
        // enumerating or checking facing.
        if (defaultId != -1) {
            cameraIndex = defaultId;
            return;
        }

        cameraCount = Camera.getNumberOfCameras();
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        // The loop does not stop at the first match, so the last matching camera wins. With
        // cameras 0 back, 1 front and 2 front, a front request selects 2.
        for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
            Camera.getCameraInfo(camIdx, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT && useFrontFacing) {
                cameraIndex = camIdx;
            } else if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK && !useFrontFacing) {
                cameraIndex = camIdx;
            }
        }
    }

    private Bitmap cropBitmap(Bitmap originalBitmap, Rect cropRegion){
        Bitmap finalBitmap = originalBitmap;
        // A face rectangle of zero or negative width or height returns the input bitmap itself,
        // uncropped.
        if (cropRegion.width() > 0 && cropRegion.height() > 0) {

            // Apply crop only over actual face rectangle
            double extProp = engine.getExtractionConfig().getCropImagePercent();

            // The crop keeps the face centre and scales each side by the crop percent. For a
            // 200x240 face centred at (300,400) with 1.5, the half sizes are 150 and 180, giving
            // (150,220)-(450,580).
            double newWidth = cropRegion.width() * extProp * 0.5;
            double newHeight = cropRegion.height() * extProp * 0.5;

            Rect crop = new Rect((int) (cropRegion.centerX() - newWidth),
                    (int) (cropRegion.centerY() - newHeight),
                    (int) (cropRegion.centerX() + newWidth),
                    (int) (cropRegion.centerY() + newHeight));

            // Boundary control
            if (crop.left < 0){
                crop.left = 0;
            }
            if (crop.top < 0){
                crop.top = 0;
            }
            // Right and bottom are clamped to size minus one, so crop.width() and height() stay
            // inside the bitmap. For width 480 and right 500, right becomes 479, and from left 150
            // the width is 329.
            if (crop.right >= originalBitmap.getWidth()){
                crop.right = originalBitmap.getWidth() - 1;
            }
            if (crop.bottom >= originalBitmap.getHeight()){
                crop.bottom = originalBitmap.getHeight() - 1;
            }
            finalBitmap = Bitmap.createBitmap(originalBitmap, crop.left, crop.top, crop.width(),
                    crop.height());
        }
        return finalBitmap;
    }

    // Maps the current configuration orientation and display rotation to a requested screen orientation
    protected static int getScreenOrientation(Activity activity)
    {
        //Obtain the device rotation
        int screenRotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        // screenOrientation first holds a Configuration orientation and is then reused for the
        // ActivityInfo constant that is returned.
        int screenOrientation =  activity.getResources().getConfiguration().orientation;
        switch (screenOrientation)
        {
            case Configuration.ORIENTATION_PORTRAIT:
            {
                // In portrait configuration, rotation 0 or 270 maps to PORTRAIT, and 90 or 180 to
                // REVERSE_PORTRAIT.
                if (screenRotation == Surface.ROTATION_0 || screenRotation == Surface.ROTATION_270) // If our rotate is 0 or 270 it is a Portrait orientation.
                    screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                else
                    screenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                break;
            }
            case Configuration.ORIENTATION_LANDSCAPE:
            {
                // In landscape configuration, rotation 0 or 90 maps to LANDSCAPE, and 180 or 270
                // to REVERSE_LANDSCAPE.
                if (screenRotation == Surface.ROTATION_0 || screenRotation == Surface.ROTATION_90) // If our rotate is 0 or 90 it is a Landscape orientation.
                    screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                else
                    screenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                break;
            }
            default:
                // Any other configuration orientation leaves the choice to the system.
                screenOrientation =  ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED; // Fail safe default unspecified.
        }
        return screenOrientation;
    }

    private Bitmap rotateBitmap(Bitmap bitmap, int rotationIndex) {
        // Rotate the image based on the index supplied
        // rotationIndex == 0 -> no rotation
        // rotationIndex == 1 -> rotate 90 deg. clockwise
        // rotationIndex == 2 -> rotate 180 deg. clockwise
        // rotationIndex == 3 -> rotate 270 deg. clockwise
        Matrix matrix = new Matrix();
        // Index 0 or any value outside 1 to 3 leaves the identity matrix, so only a copy of the
        // bitmap is produced.
        switch (rotationIndex) {
            case 1:
                matrix.postRotate(90);
                break;
            case 2:
                matrix.postRotate(180);
                break;
            case 3:
                matrix.postRotate(270);
                break;
        }
        // A 90 or 270 rotation swaps the output width and height; true enables filtering while
        // transforming.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    // Returns the given bitmap unchanged
    public static Bitmap GetBitmap(int width, int height, Bitmap mBitmap, Bitmap.Config mConfig){
        // The width, height and config arguments are ignored.
        return mBitmap;
    }
}
