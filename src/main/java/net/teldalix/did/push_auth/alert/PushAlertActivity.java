/*
 * Shows a pending push-authentication alert as a dialog-like screen and reports what the user does
 * with it. onCreate parses the alert JSON from the launching intent, stores its subject, message,
 * id and reply URL in the shared persistence, builds either a stored custom layout or a generated
 * title, message and button layout, notifies the open and status listeners, and confirms the alert
 * as SEEN. ApproveClickListener then reads the package-private fields to confirm approval. The
 * persisted push_valid flag ties the steps together: onCreate sets it after a good parse, approval
 * clears it, and onResume sends the user to the app's launcher screen whenever it is false.
 */
package net.teldalix.did.push_auth.alert;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.privelio.did.sdk.data.local.persistence.api.Persistence;

import net.teldalix.did.DetectIDBase;
import net.teldalix.did.common.transaction.TransactionInfo;
import net.teldalix.did.di.AppComponentHolder;
import net.teldalix.did.push_auth.PushAuthController;
import net.teldalix.did.push_auth.PushConstants;
import net.teldalix.did.push_auth.alert.listener.PushAlertOpenListener;
import net.teldalix.did.push_auth.alert.listener.PushAlertStatusListener;
import net.teldalix.did.push_auth.alert.status.AlertStatus;

import org.json.JSONObject;

/**
 * Fields without the private modifier are read by ApproveClickListener in this package, so their
 * meaning must stay in step with that class.
 */
public class PushAlertActivity extends Activity {
    private TextView titleView;
    private TextView messageView;
    private Button approveButton;

    /**
     * Read back from persistence at the end of onCreate rather than taken from the parsed JSON, so
     * it can hold an id stored by an earlier alert when this intent carried none.
     */
    String transactionAlertId;

    NotificationManager notificationManager;

    TransactionInfo transactionInfo;
    PushAuthController pushAuthController;
    /**
     * When set, approval and the seen notice go to this listener instead of being confirmed
     * directly, but only while alertEnabled is true.
     */
    PushAlertStatusListener statusListener;
    private JSONObject jsonObject;

    private Context context;

    private ScrollView scrollView;

    private LinearLayout rootLayout;
    private LinearLayout buttonsLayout;

    private int approveButtonId;
    private int messageViewId;
    private int titleViewId;
    private int customViewLayoutId;
    Persistence persistence;
    private PushAlertOpenListener openListener;
    private boolean pushValid;

    /**
     * Replaced by the inbox_listener extra when present; when false, listener callbacks and the
     * showPushAlertDialog auto-close are skipped and approval is confirmed directly.
     */
    boolean alertEnabled = true;

    /**
     * Also stores the view in titleView, which onCreate fills with the persisted subject after the
     * layout is assembled.
     */
    private TextView createTitleView() {
        TableLayout.LayoutParams titleLayoutParams = new TableLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleLayoutParams.setMargins(20, 20, 20, 20);

        titleView = new TextView(this.context);
        titleView.setLayoutParams(titleLayoutParams);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(20);
        return titleView;
    }

    // Marks the current push alert as no longer valid
    final void clearPushValid() {
        SharedPreferences preferences = this.context.getSharedPreferences("push_valid", MODE_PRIVATE);
        final SharedPreferences.Editor editor = preferences.edit();
        // This is the flag onResume reads, so a resumed instance after this call goes to the
        // launcher screen.
        persistence.put("push_valid", false);
        editor.commit();
    }

    private TextView createMessageView() {
        // Zero height with weight 1 sizes the message from the space the vertical root layout
        // leaves over rather than from its text.
        TableLayout.LayoutParams messageLayoutParams = new TableLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 0);
        messageLayoutParams.weight = 1.0f;
        messageLayoutParams.setMargins(20, 20, 20, 40);

        messageView = new TextView(this.context);
        messageView.setLayoutParams(messageLayoutParams);
        messageView.setTextColor(Color.WHITE);
        messageView.setTextSize(20);
        messageView.setVerticalScrollBarEnabled(true);
        return messageView;
    }

    /**
     * Display.getSize exists from API 13; on older platforms the call throws NoSuchMethodError and
     * the deprecated width and height getters fill the point instead.
     */
    @TargetApi(13)
    @SuppressWarnings("deprecation")
    private static Point getDisplaySize(final Display initialDisplay) {
        final Point size = new Point();
        try {
            initialDisplay.getSize(size);
        } catch (final NoSuchMethodError ignore) {
            size.x = initialDisplay.getWidth();
            size.y = initialDisplay.getHeight();
        }
        return size;
    }

    /**
     * Must run after approveButton is assigned by a layout branch, which is why onCreate defers it
     * to the autoBindNeeded check.
     */
    private void bindApproveListener() {
        approveButton.setOnClickListener(new ApproveClickListener(this));
    }

    private LinearLayout createButtonsLayout() {
        buttonsLayout = new LinearLayout(this.context);
        // Same key and placeholder default that PushAlertViewProperties.getApprove falls back to,
        // so a persisted label shows in both places.
        String approveText = persistence.get("push_alert_approve_button_text", "<PushAlertViewProperties.APPROVE>");
        TableLayout.LayoutParams approveLayoutParams = new TableLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        approveLayoutParams.weight = 1.0f;
        // Zero width with weight 1 stretches the single button across the whole row.
        approveLayoutParams.width = 0;
        approveButton = new Button(this.context);
        approveButton.setLayoutParams(approveLayoutParams);
        approveButton.setTextSize(20);
        approveButton.setText(approveText);
        approveButton.setLines(1);
        buttonsLayout.addView(approveButton);
        return buttonsLayout;
    }

    // Touches outside the dialog window are consumed and ignored
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A touch outside the decor view's hit rectangle returns true, which marks it handled so
        // neither the views nor the default outside-touch handling receive it.
        Rect dialogBounds = new Rect();
        getWindow().getDecorView().getHitRect(dialogBounds);
        if (!dialogBounds.contains((int) ev.getX(), (int) ev.getY())) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        final Bundle extras = intent.getExtras();

        // Assigned before any helper runs, since the view builders and clearPushValid all use this
        // field.
        context = this;
        this.persistence = AppComponentHolder.getInstance(this.getApplicationContext()).getPersistence();
        this.pushAuthController = DetectIDBase.sdk(context.getApplicationContext()).PUSH_API.getPushAuthController();

        notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // Fetched once here, so this instance only calls the listener present at creation time.
        this.openListener = pushAuthController.getPushAlertOpenListener();

        Display initialDisplay = getWindowManager().getDefaultDisplay();
        Point size = getDisplaySize(initialDisplay);
        int width = size.x;

        // Window features must be requested before any setContentView call, so this comes ahead of
        // both layout branches.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (extras != null) {
            if (extras.containsKey("jsonobject")) {
                try {
                    // A parse failure is only logged; transactionInfo then stays null and the SEEN
                    // confirmation below is skipped.
                    jsonObject = new JSONObject(extras.getString("jsonobject"));
                    transactionInfo = pushAuthController.jsonObjectToDIDtransactionInfo(jsonObject);
                    // Forced to NONE for every alert shown here, whatever value the conversion
                    // derived from the JSON.
                    transactionInfo.biometricTransactionType = TransactionInfo.BiometricTransactionType.NONE;
                    // The views below are filled from these persisted values rather than from
                    // transactionInfo, so a failed parse leaves whatever an earlier alert stored,
                    // or empty text.
                    this.persistence.put(PushConstants.SUBJECT_KEY, transactionInfo.subject);
                    this.persistence.put("transaction_message", transactionInfo.message);
                    this.persistence.put("transactionAlert_id", transactionInfo.transactionID);
                    this.persistence.put("targetURL", transactionInfo.urlToResponse);
                    this.persistence.put("push_transaction_client_name", transactionInfo.account.organizationName);
                    this.persistence.put("push_transaction_client_registration_date", transactionInfo.account.registrationDate);

                    // Reached only after every put above succeeds; an exception earlier in the
                    // block leaves the flag as it was.
                    this.persistence.put("push_valid", true);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }

            if (extras.containsKey("inbox_listener")) {
                alertEnabled = extras.getBoolean("inbox_listener");
            }
        }
        // Each id defaults to 0, and a layout id of 0 selects the non-custom branches below.
        this.customViewLayoutId = this.persistence.get("custom_view_push_alert", 0);
        this.titleViewId = this.persistence.get("push_title_alert", 0);
        this.messageViewId = this.persistence.get("push_message_alert", 0);
        this.approveButtonId = this.persistence.get("push_alert_approve_button", 0);

        boolean autoBindNeeded = false;

        if (this.customViewLayoutId != 0) {
            // The theme is set before the custom layout is inflated so its views take that theme.
            super.setTheme(android.R.style.Theme);
            this.setContentView(customViewLayoutId);
            titleView = (TextView) findViewById(titleViewId);
            messageView = (TextView) findViewById(messageViewId);

            approveButton = (Button) findViewById(approveButtonId);

            titleView.setText(persistence.get(PushConstants.SUBJECT_KEY, ""));
            messageView.setText(persistence.get("transaction_message", ""));
            autoBindNeeded = true;
        } else {
            // With a custom alert view enabled this activity shows nothing itself: it either hands
            // over to that view or records a pending request, relaunches the app and closes;
            // autoBindNeeded stays false on this path.
            if (this.persistence.get("custom_push_alert_view_enable", false)) {
                if (pushAuthController.hasValidPushAlertView()) {
                    pushAuthController.sendCustomPushAlertView();
                } else {
                    this.persistence.put("pending_on_custom_push_alert", true);
                    startActivity(getPackageManager().getLaunchIntentForPackage(this.context.getPackageName()));
                    finish();
                }

            } else {

                // Title, message and button row are stacked vertically inside a ScrollView so a
                // long message can scroll.
                TableLayout.LayoutParams tableLayoutParams = new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                tableLayoutParams.setMargins(20, 20, 20, 20);

                rootLayout = new LinearLayout(this.context);
                // The minimum width is the full display width from getDisplaySize, so the dialog
                // is not narrowed to its content.
                rootLayout.setMinimumWidth(width);
                rootLayout.setOrientation(LinearLayout.VERTICAL);

                rootLayout.addView(createTitleView());
                rootLayout.addView(createMessageView());
                rootLayout.addView(createButtonsLayout());

                titleView.setText(persistence.get(PushConstants.SUBJECT_KEY, ""));
                messageView.setText(persistence.get("transaction_message", ""));

                scrollView = new ScrollView(context);
                scrollView.setLayoutParams(tableLayoutParams);
                scrollView.addView(rootLayout);

                this.setContentView(scrollView, tableLayoutParams);
                autoBindNeeded = true;
            }
        }
        // These callbacks run before the SEEN confirmation whichever layout branch was taken, and
        // transactionInfo is still null here when parsing failed.
        if (openListener != null && alertEnabled) {
            openListener.onPushAlertOpen(transactionInfo);
        }
        if (statusListener != null && alertEnabled) {
            statusListener.onSeenPushAlert();
        }
        transactionAlertId = this.persistence.get("transactionAlert_id", null);
        // SEEN is sent only when this launch parsed an alert, using the persisted id read just
        // above.
        if (transactionInfo != null) {
            pushAuthController.confirmPushAlert(transactionAlertId, AlertStatus.SEEN, transactionInfo.urlToResponse);
        }
        if (autoBindNeeded) {
            bindApproveListener();
        }

        // With showPushAlertDialog false the screen closes right after reporting open and seen,
        // unless alertEnabled is false.
        if (!this.persistence.get("showPushAlertDialog", true) && alertEnabled) {
            this.finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate; when parsing failed and no
        // earlier true value is stored, the user goes straight to the launcher screen.
        this.pushValid = persistence.get("push_valid", false);
        Log.d("PushNavigation", "Value:" + this.pushValid);
        if (!this.pushValid) {
            Log.d("PushNavigation", Boolean.toString(this.pushValid));
            startActivity(getPackageManager().getLaunchIntentForPackage(getApplicationContext().getPackageName()));
            finish();
        }
    }

}
