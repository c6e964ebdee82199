/*
 * Shows a full-screen camera preview that scans a registration QR code and passes the result to
 * the DeviceRegistrationManager. onCreate builds the layouts and reads the screen size, then
 * starts the preview sized to the screen, then attaches everything as the content view; that order
 * matters because each step uses what the one before created. A scan arrives through
 * ScanCallbackImpl at onScanResult. That method either cancels registration on unparsable data or
 * appends the scanned code to a base URL taken from the launching intent's extras. Pausing stops
 * the camera and finishes the activity, so the screen does not survive leaving the foreground.
 */
package net.teldalix.did.common.registration.qr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TableLayout;

import com.privelio.did.sdk.data.local.persistence.api.Persistence;

import net.teldalix.did.DetectIDBase;
import net.teldalix.did.common.registration.DeviceRegistrationManager;
import net.teldalix.did.common.scanner.BarcodeCameraPreview;
import net.teldalix.did.common.scanner.BarcodeListener;
import net.teldalix.did.common.scanner.CameraPreview;
import net.teldalix.did.common.scanner.ScannerFactory;
import net.teldalix.did.common.registration.payload.QRCodeRegistrationContent;
import net.teldalix.did.di.AppComponentHolder;

public class QRCodeDeviceRegistrationActivity extends Activity {

    Context context;
    CameraPreview qrController;
    DeviceRegistrationManager registrationController;
    ScannerFactory qrConfig;
    int screenWidth;
    int screenHeight;
    FrameLayout contentFrame;
    LinearLayout rootLayout;
    Persistence persistence;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored so ScanCallbackImpl can reach this activity through its context field.
        this.context = this;

        registrationController = DetectIDBase.sdk(
                getApplicationContext()).getRegistrationController();

        persistence = AppComponentHolder.getInstance(
                context.getApplicationContext()).getPersistence();

        qrConfig = new ScannerFactory();

        // Also creates rootLayout and contentFrame, which showQrView and setupLayout both use.
        initScreenSize();
        showQrView();
        setupLayout();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // qrController is always set in onCreate, so it exists here.
        qrController.stop();
    }

    @Override
    public void onPause() {

        super.onPause();
        // The scanner never resumes; returning to the app requires relaunching the activity.
        qrController.stop();
        finish();
    }

    private void initScreenSize() {
        // Metrics are in pixels and are read once, so the preview size does not follow later
        // rotation.
        DisplayMetrics displayMetrics = createRootLayout();
        this.screenWidth = displayMetrics.widthPixels;
        this.screenHeight = displayMetrics.heightPixels;
    }

    private void setupLayout() {

        TableLayout.LayoutParams layoutParameter = new TableLayout.LayoutParams(
                TableLayout.LayoutParams.MATCH_PARENT,
                TableLayout.LayoutParams.MATCH_PARENT);
        // Adds the frame that already holds the preview, so contentFrame must be filled before
        // this call.
        rootLayout.addView(contentFrame, layoutParameter);
        setContentView(rootLayout, layoutParameter);
    }

    private DisplayMetrics createRootLayout() {
        //Root Layout
        rootLayout = new LinearLayout(context);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        //Content Layout
        contentFrame = new FrameLayout(context);
        //Display Metrics
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        return displayMetrics;
    }

    private void showQrView() {
        // Reads screenWidth and screenHeight, which is why initScreenSize must run first.
        qrController = new BarcodeCameraPreview(context, screenWidth, screenHeight, qrConfig);
        View previewView = qrController.createPreviewView(createScanCallback());
        // A null preview leaves the frame empty but still lets setup finish.
        if (previewView != null)
            contentFrame.addView(previewView);
    }

    BarcodeListener createScanCallback() {

        return new ScanCallbackImpl(this);
    }

    final void onScanResult(String rawData) {

        QRCodeRegistrationContent regContent = registrationController.parseQRCode(rawData);
        // Unreadable data cancels the registration instead of leaving it pending.
        if (regContent.isEmpty())
            registrationController.cancelRegistration();
        else {
            String code = regContent.u;
            int type = regContent.l;
            // A value of 1 in l ends handling with no action; every other value submits u as the
            // registration code.
            switch (type) {

                case 1:
                    break;

                default:
                    submitRegistration(code);
                    break;
            }
        }
    }

    private String getRegistrationUrl() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle args = intent.getExtras();
            // A missing "registrationUrl" extra yields "", so the scanned code alone becomes the
            // URL.
            if (args != null)
                return args.getString("registrationUrl", "");
        }

        return "";
    }

    private void submitRegistration(String code) {
        // Surrounding whitespace is dropped, so a code of only spaces counts as empty below.
        String registrationCode = code.trim();
        String appRegUrl = getRegistrationUrl();

        // When isRegistered returns false, the scan is dropped without cancelling.
        if (registrationController.isRegistered()) {
            if (TextUtils.isEmpty(registrationCode))
                registrationController.cancelRegistration();
            else {
                // Example: extra "base/" and scanned " ABC " give "base/ABC", submitted with type
                // 1.
                String registrationUrl = appRegUrl + registrationCode;
                registrationController.registerWithCodeAndType(registrationUrl, 1);
            }
        }
    }
}
