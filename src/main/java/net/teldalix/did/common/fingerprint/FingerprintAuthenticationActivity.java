/*
 * Shows a fingerprint screen built entirely in code that either asks the user to verify a
 * fingerprint or, when none are enrolled and the launch extras allow it, prompts them to enrol one
 * in system settings; if neither applies it reports success at once. All labels and flags come
 * from the launch extras. Verification runs through a FingerprintAuthHandler created in onCreate,
 * started in onResume and cancelled in onPause, which receives this activity as its callbacks.
 * Each outcome, whether from a fingerprint, the device credential screen or a cancel button, is
 * reported to the shared FingerprintController before the activity finishes.
 */
package net.teldalix.did.common.fingerprint;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

import net.teldalix.did.DetectIDBase;
import net.teldalix.images.EncodedImages;

@TargetApi(Build.VERSION_CODES.M)
public class FingerprintAuthenticationActivity
        extends
            Activity implements
            FingerprintAuthHandler.AuthCallbacks {

    /**
     * Ties the device credential screen launched by ConfirmCredentialListener to the result
     * handled in onActivityResult; results carrying other codes are ignored there.
     */
    static int REQUEST_CODE = 1;

    /**
     * Package-private so ConfirmCredentialListener can build the device credential intent from it.
     */
    KeyguardManager keyguardManager;

    /**
     * Holds this activity; the builders create views with it and OpenSettingsListener starts the
     * settings screen through it.
     */
    Context context;
    private FingerprintManager fingerprintManager;
    private FingerprintManager.CryptoObject cryptoObject;
    /**
     * Only set in the verification branch of onCreate, which is why onPause and onResume check it
     * for null.
     */
    private FingerprintAuthHandler fingerprintHelper;
    private SharedPreferences preferences;
    private SharedPreferences.Editor preferencesEditor;
    private LinearLayout rootLayout;
    private LinearLayout buttonLayout;
    private LinearLayout stateLayout;
    private Button confirmCredential;
    private Button cancelCredential;
    private Button settingsButton;
    private Button cancelRegister;
    private TextView titleView;
    private TextView messageView;
    private TextView stateView;
    private ImageView fingerprintIcon;
    private FingerprintAuthHandler.Factory helperBuilder;
    private Bundle extras;
    /**
     * Enrollment state seen at the last check; onResume compares it with the current state to
     * relaunch the screen when it changes. It stays false outside the verification branch.
     */
    private boolean hadFingerprints = false;
    /**
     * Set by OpenSettingsListener when the settings screen is opened.
     */
    boolean settingsOpened = false;


    /**
     * Receives the final outcome; package-private so the cancel listeners can report through it.
     */
    FingerprintController fingerprintController;

    @Override
    @SuppressWarnings("deprecation")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        extras = getIntent().getExtras();
        this.context = this;
        // Fetched before any view is built because the fallback branch below reports to it without
        // showing a screen.
        fingerprintController = DetectIDBase.sdk(getApplicationContext()).PUSH_API.getPushAuthController().getFingerprintController();

        fingerprintManager = context.getSystemService(FingerprintManager.class);
        keyguardManager = context.getSystemService(KeyguardManager.class);
        Point displaySize = getDisplaySize(getWindowManager().getDefaultDisplay());
        int deviceWidth = displaySize.x;
        // Must come before setContentView at the end, since window features can't be requested
        // once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        preferences = getSharedPreferences("preferences", MODE_PRIVATE);
        preferencesEditor = preferences.edit();

        TableLayout.LayoutParams layoutParamsAll =
                new TableLayout.LayoutParams
                        (TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.MATCH_PARENT);
        layoutParamsAll.setMargins(20,20,20,20);

        rootLayout = new LinearLayout(context);

        rootLayout.setMinimumWidth(deviceWidth);
        rootLayout.setOrientation(LinearLayout.VERTICAL);

        // A missing flag reads as false; it only matters when no fingerprint is enrolled.
        boolean registryEnabled = extras.getBoolean("fingerp_registry_enable");

        // Three cases: enrolled fingerprints on detected hardware get the verification screen,
        // hardware with registry allowed gets the enrol prompt, and anything else counts as
        // success. Example: hardware present, nothing enrolled, flag false gives immediate success
        // and finish.
        if (fingerprintManager.hasEnrolledFingerprints() && fingerprintManager.isHardwareDetected()) {
            hadFingerprints = fingerprintManager.hasEnrolledFingerprints();
            rootLayout.addView(createValidateTitleView());
            rootLayout.addView(createValidateMessageView());
            // Built before the handler because it creates the fingerprintIcon and stateView that
            // newInstance receives.
            rootLayout.addView(createStateLayout());
            rootLayout.addView(createPasscodeButtons());

            helperBuilder = new FingerprintAuthHandler.Factory(fingerprintManager);
            fingerprintHelper = helperBuilder.newInstance(this, fingerprintIcon, stateView, context, extras);

        } else if (registryEnabled && fingerprintManager.isHardwareDetected()) {
            rootLayout.addView(createRegistryTitleView());
            rootLayout.addView(createRegistryMessageView());
            rootLayout.addView(createRegistryButtons());
        } else {
            // Returning here skips setContentView, so the activity closes without ever showing a
            // screen.
            fingerprintController.onSuccess();
            finish();
            return;
        }

        // The ScrollView lets the whole column scroll when it is taller than the display.
        ScrollView scrollView = new ScrollView(context);
        scrollView.setLayoutParams(layoutParamsAll);
        scrollView.addView(rootLayout);
        setContentView(scrollView, layoutParamsAll);
    }

    /**
     * Tries Display.getSize first; where that method is missing, the NoSuchMethodError falls back
     * to the deprecated width and height getters.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    @SuppressWarnings("deprecation")
    private static Point getDisplaySize(final Display display) {
        final Point point = new Point();
        try {
            display.getSize(point);
        } catch (java.lang.NoSuchMethodError ignore) {
            point.x = display.getWidth();
            point.y = display.getHeight();
        }
        return point;
    }

    private TextView createValidateTitleView() {
        TableLayout.LayoutParams layoutParamsTitle =
                new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT,
                        TableLayout.LayoutParams.WRAP_CONTENT);
        layoutParamsTitle.setMargins(24,24,24,24);

        titleView = new TextView(context);
        titleView.setLayoutParams(layoutParamsTitle);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(16);
        titleView.setText(extras.getString("fingerp_validate_title"));
        return titleView;
    }

    private TextView createValidateMessageView() {
        TableLayout.LayoutParams layoutParamsMsg =
                new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, 0);
        // Zero height with weight 1 lets the message take the vertical space the other rows leave
        // in the vertical root.
        layoutParamsMsg.weight = 1.0f;
        layoutParamsMsg.setMargins(24,20,24,24);

        messageView = new TextView(context);
        messageView.setLayoutParams(layoutParamsMsg);
        messageView.setTextColor(Color.WHITE);
        messageView.setTextSize(16);
        messageView.setVerticalScrollBarEnabled(true);
        messageView.setText(extras.getString("fingerp_validate_message"));
        return messageView;
    }

    private LinearLayout createStateLayout(){
        TableLayout.LayoutParams layoutParamStateText =
                new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT,
                        TableLayout.LayoutParams.MATCH_PARENT);
        layoutParamStateText.setMargins(40,0,0,0);

        String imageOne = EncodedImages.getEncodedImageOne();

        stateLayout =  new LinearLayout(context);
        TableLayout.LayoutParams layoutParams =
                new TableLayout.LayoutParams(
                TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT
        );
        layoutParams.setMargins(24,20,24,24);

        stateLayout.setLayoutParams(layoutParams);

        fingerprintIcon = new ImageView(context);
        // The icon is stored as a Base64 string, decoded to bytes and then to a bitmap.
        byte[] data = Base64.decode(imageOne.getBytes(), Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        fingerprintIcon.setImageBitmap(bitmap);
        fingerprintIcon.setScaleType(ImageView.ScaleType.FIT_XY);


        stateView = new TextView(context);
        stateView.setLayoutParams(layoutParamStateText);
        stateView.setTextColor(Color.GRAY);
        stateView.setTextSize(16);
        stateView.setVerticalScrollBarEnabled(true);
        // Initial state text shown beside the icon, taken from the fingerp_state extra.
        stateView.setText(extras.getString("fingerp_state"));
        stateView.setGravity(Gravity.CENTER_VERTICAL);

        LinearLayout logoLayout = new LinearLayout(context);
        logoLayout.addView(fingerprintIcon);

        // The state layout keeps the default horizontal orientation, so the icon and state text
        // sit side by side, separated by the 40 pixel left margin.
        stateLayout.addView(logoLayout);
        stateLayout.addView(stateView);
        return stateLayout;
    }

    private LinearLayout createPasscodeButtons(){
        buttonLayout = new LinearLayout(context);
        TableLayout.LayoutParams layoutParamsButtonLayout =
                new TableLayout.LayoutParams
                        (TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
        buttonLayout.setLayoutParams(layoutParamsButtonLayout);

        String confirm = extras.getString("fingerp_passcode_button");
        String cancel = extras.getString("fingerp_cancel_button");

        TableLayout.LayoutParams buttonsParams =
                new TableLayout.LayoutParams
                        (TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT);
        // Zero width with weight 1 makes the buttons split the row equally; the same params object
        // is shared by both buttons.
        buttonsParams.weight = 1.0f;
        buttonsParams.width = 0;

        confirmCredential = new Button(context);
        confirmCredential.setLayoutParams(buttonsParams);
        confirmCredential.setTextSize(16);
        confirmCredential.setText(confirm);
        confirmCredential.setSingleLine(false);
        // Hidden until onError sees a lockout; INVISIBLE rather than GONE so it keeps its half of
        // the row.
        confirmCredential.setVisibility(View.INVISIBLE);
        confirmCredential.setOnClickListener(new ConfirmCredentialListener(this));

        cancelCredential = new Button(context);
        cancelCredential.setLayoutParams(buttonsParams);
        cancelCredential.setTextSize(16);
        cancelCredential.setText(cancel);
        cancelCredential.setSingleLine(false);
        cancelCredential.setOnClickListener(new PasscodeCancelListener(this));

        // Added only when fingerp_passcode_enable is set, the same flag onError checks before
        // revealing it.
        if(extras.getBoolean("fingerp_passcode_enable")){
            buttonLayout.addView(confirmCredential);
        }

        // Cancel is always added, so the user can leave even without a passcode option.
        buttonLayout.addView(cancelCredential);
        return buttonLayout;
    }

    /**
     * Builds the enrol prompt's two equal-width buttons: one opens system settings, the other
     * cancels through the controller and finishes.
     */
    private LinearLayout createRegistryButtons(){
        buttonLayout =  new LinearLayout(context);
        String force = extras.getString("fingerp_regstry_button");
        String skip = extras.getString("fingerp_regstry_cancel_button");
        TableLayout.LayoutParams buttonsParams =
                new TableLayout.LayoutParams
                        (TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT);
        buttonsParams.weight = 1.0f;
        buttonsParams.width = 0;

        settingsButton = new Button(context);
        settingsButton.setLayoutParams(buttonsParams);
        settingsButton.setTextSize(16);
        settingsButton.setText(force);
        settingsButton.setOnClickListener(new OpenSettingsListener(this));

        cancelRegister = new Button(context);
        cancelRegister.setLayoutParams(buttonsParams);
        cancelRegister.setTextSize(16);
        cancelRegister.setText(skip);
        cancelRegister.setOnClickListener(new RegistryCancelListener(this));

        buttonLayout.addView(settingsButton);
        buttonLayout.addView(cancelRegister);
        return buttonLayout;
    }

    private TextView createRegistryTitleView(){
        TableLayout.LayoutParams layoutParamsTitle =
                new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT,
                        TableLayout.LayoutParams.WRAP_CONTENT);

        layoutParamsTitle.setMargins(24,24,24,24);

        titleView = new TextView(context);
        titleView.setLayoutParams(layoutParamsTitle);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(16);
        titleView.setText(extras.getString("fingerp_title"));
        return titleView;
    }

    /**
     * Unlike the white verification texts, the registry message is grey; it fills the leftover
     * height the same way as the validate message.
     */
    private TextView createRegistryMessageView(){
        TableLayout.LayoutParams layoutParamsMsg =
                new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, 0);
        layoutParamsMsg.weight = 1.0f;
        layoutParamsMsg.setMargins(24,20,24,24);

        messageView = new TextView(context);
        messageView.setLayoutParams(layoutParamsMsg);
        messageView.setTextColor(Color.GRAY);
        messageView.setTextSize(16);
        messageView.setVerticalScrollBarEnabled(true);
        messageView.setText(extras.getString("fingerp_registry_message"));
        return messageView;
    }

    /**
     * Callback from the handler this activity was passed to; reports success and closes the
     * screen.
     */
    @Override
    public void onSuccess() {
        fingerprintController.onSuccess();
        finish();
    }

    @Override
    public void onError(int errMsgId, String errString) {
        // Only lockout is handled and other error codes leave the screen unchanged. With passcode
        // allowed the hidden button appears so the user can fall back to the device credential;
        // otherwise the controller receives onCancel.
        if(errMsgId == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT){
            if (extras.getBoolean("fingerp_passcode_enable")) {
                confirmCredential.setVisibility(View.VISIBLE);
            }else{
                fingerprintController.onCancel();
            }
        }
    }

    @Override
    public void onCancelled() {
        //empty
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_OK from the credential screen counts as success; any other result, including
        // backing out, counts as cancel, and the screen closes either way.
        if (requestCode == REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                fingerprintController.onSuccess();
            } else {
                fingerprintController.onCancel();
            }
            finish();
        }
    }

    @Override
    public void onPause(){
        super.onPause();
        // Stops the fingerprint listening while the activity is not in the foreground; onResume
        // starts it again.
        if (fingerprintHelper != null) {
            fingerprintHelper.cancelAuthentication();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Example: on the enrol prompt hadFingerprints is false; after the user enrols in settings
        // and returns the manager reports true, so the activity relaunches with the same intent
        // and onCreate takes the verification branch.
        if(hadFingerprints != fingerprintManager.hasEnrolledFingerprints()){
            hadFingerprints =  fingerprintManager.hasEnrolledFingerprints();
            finish();
            startActivity(getIntent());
        }

        // Authentication restarts on every resume, pairing with the cancel in onPause.
        if (fingerprintHelper != null) {
            fingerprintHelper.authenticate(cryptoObject);
        }
    }
}
