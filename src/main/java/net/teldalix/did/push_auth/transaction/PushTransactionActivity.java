/*
 * Shows one push transaction for the user to confirm or decline. onCreate parses the transaction
 * passed as the "jsonobject" extra and saves its subject, message, id, target URL and account
 * details in the "preferences" store with push_valid set. It then builds the screen from those
 * saved values, using an app-supplied layout, an app-supplied custom view handled by the
 * controller, or a layout assembled in code. The click listeners read the package-private fields
 * to act on the transaction, then clear push_valid. onResume sends the user to the app's launch
 * activity whenever push_valid is false, so the screen only stays up while a pending push is
 * stored.
 */
package net.teldalix.did.push_auth.transaction;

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

import net.teldalix.did.DetectIDBase;
import net.teldalix.did.common.transaction.TransactionInfo;
import net.teldalix.did.push_auth.PushAuthController;
import net.teldalix.did.push_auth.PushConstants;
import net.teldalix.did.push_auth.transaction.listener.PushTransactionActionListener;
import net.teldalix.did.push_auth.transaction.listener.PushTransactionOpenListener;

import org.json.JSONException;
import org.json.JSONObject;

public class PushTransactionActivity extends Activity {
    /**
     * Defaults to true when the intent lacks "inbox_listener". While true, the open and action
     * listeners receive the transaction rather than the controller acting directly, and the
     * showPushTransactionDialog setting can close the screen.
     */
    boolean inboxListener = true;
    PushAuthController authController;
    NotificationManager notificationManager;
    TransactionInfo transactionInfo;
    /**
     * Editor of the "preferences" store, shared with the click listeners, which use it to clear
     * the saved transaction strings.
     */
    SharedPreferences.Editor editor;
    /**
     * Read from the saved "transaction_id" preference after any extras are stored, so it can come
     * from an earlier push when no JSON extra is present; the listeners act only when it is
     * non-empty.
     */
    String transactionId;
    private Context context;
    /**
     * Layout and view resource ids read from preferences; 0 means none, and a non-zero
     * customViewId selects the app-supplied layout.
     */
    private int customViewId;
    private int titleViewId;
    private int messageViewId;
    private int acceptButtonId;
    private int declineButtonId;
    private JSONObject transactionJson;

    private SharedPreferences preferences;
    private TextView titleView;
    private TextView messageView;
    private Button confirmButton;
    private Button declineButton;

    private LinearLayout rootLayout;
    private LinearLayout buttonLayout;
    private ScrollView scrollView;

    /**
     * Creates the title view used only by the code-built layout and keeps it in titleView so
     * onCreate can set its text.
     */
    private TextView createTitleView() {
        TableLayout.LayoutParams params = new TableLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(20, 20, 20, 20);
        this.titleView = new TextView(this.context);
        this.titleView.setLayoutParams(params);
        this.titleView.setTextColor(Color.WHITE);
        this.titleView.setTextSize(20.0F);
        return this.titleView;
    }

    /**
     * Writes push_valid false to the same store that onResume checks, so if this activity resumes
     * again it redirects to the launch activity.
     */
    final void clearPushValid() {
        SharedPreferences pushValidPreferences = this.context.getSharedPreferences("preferences", MODE_PRIVATE);
        android.content.SharedPreferences.Editor pushValidEditor = pushValidPreferences.edit();
        pushValidEditor.putBoolean("push_valid", false);
        pushValidEditor.commit();
    }

    private TextView createMessageView() {
        // Height 0 with weight 1 makes the message take the vertical space left in rootLayout
        // after the title and buttons.
        TableLayout.LayoutParams params = new TableLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 0);
        params.weight = 1.0F;
        params.setMargins(20, 20, 20, 20);
        this.messageView = new TextView(this.context);
        this.messageView.setLayoutParams(params);
        this.messageView.setTextColor(Color.WHITE);
        this.messageView.setTextSize(20.0F);
        this.messageView.setVerticalScrollBarEnabled(true);
        return this.messageView;
    }


    /**
     * Uses Display.getSize and, where that method is absent, falls back to the older getWidth and
     * getHeight; only x is used, as the minimum width of the code-built layout.
     */
    @TargetApi(13)
    private static Point getScreenSize(Display display) {
        Point size = new Point();

        try {
            display.getSize(size);
        } catch (NoSuchMethodError e) {
            size.x = display.getWidth();
            size.y = display.getHeight();
        }

        return size;
    }

    /**
     * Called from onCreate only on the two paths where the buttons exist, the custom layout and
     * the code-built one.
     */
    private void bindButtonListeners() {
        this.confirmButton.setOnClickListener(new ConfirmClickListener(this));
        this.declineButton.setOnClickListener(new DeclineClickListener(this));
    }

    /**
     * Both buttons share one params object with width 0 and weight 1, so the horizontal row splits
     * evenly, each button getting half the width. Labels come from confirm_text and decline_text,
     * with fixed defaults when those are unset.
     */
    private LinearLayout createButtons() {
        this.buttonLayout = new LinearLayout(this.context);
        String confirmText = this.preferences.getString("confirm_text", "<PushTransactionViewProperties.CONFIRM>");
        String declineText = this.preferences.getString("decline_text", "<PushTransactionViewProperties.DECLINE>");
        TableLayout.LayoutParams params = new TableLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.weight = 1.0F;
        params.width = 0;
        this.confirmButton = new Button(this.context);
        this.confirmButton.setLayoutParams(params);
        this.confirmButton.setTextSize(20.0F);
        this.confirmButton.setText(confirmText);
        this.confirmButton.setLines(1);
        this.declineButton = new Button(this.context);
        this.declineButton.setLayoutParams(params);
        this.declineButton.setTextSize(20.0F);
        this.declineButton.setText(declineText);
        this.declineButton.setLines(1);
        this.buttonLayout.addView(this.confirmButton);
        this.buttonLayout.addView(this.declineButton);
        return this.buttonLayout;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        Rect hitRect = new Rect();
        this.getWindow().getDecorView().getHitRect(hitRect);
        boolean handled;
        // Touches outside the window are consumed without being dispatched
        if (!hitRect.contains((int) event.getX(), (int) event.getY())) {
            handled = true;
        } else {
            handled = super.dispatchTouchEvent(event);
        }

        return handled;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        // The controller supplies parsing, both listeners, custom-view handling and the confirm
        // and decline actions.
        this.authController = DetectIDBase.sdk(this.getApplicationContext()).PUSH_API.getPushAuthController();
        this.notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        this.preferences = this.getSharedPreferences("preferences", MODE_PRIVATE);
        this.editor = this.preferences.edit();
        Bundle extras = this.getIntent().getExtras();
        boolean shouldBindListeners = true;
        if (extras != null) {
            if (extras.containsKey("jsonobject")) {
                try {
                    this.transactionJson = new JSONObject(extras.getString("jsonobject"));
                    this.transactionInfo = this.authController.jsonObjectToDIDtransactionInfo(this.transactionJson);
                    // Marks the transaction as not biometric before it reaches the open listener.
                    this.transactionInfo.biometricTransactionType = TransactionInfo.BiometricTransactionType.NONE;
                    this.editor.putString(PushConstants.TRANSACTION_SUBJECT, this.transactionInfo.subject);
                    this.editor.putString("transaction_message", this.transactionInfo.message);
                    this.editor.putString("transaction_id", this.transactionInfo.transactionID);
                    this.editor.putString("targetURL", this.transactionInfo.urlToResponse);
                    this.editor.putString("push_transaction_client_name", this.transactionInfo.account.organizationName);
                    this.editor.putLong("push_transaction_client_registration_date", this.transactionInfo.account.registrationDate);
                    // push_valid true keeps the following onResume from redirecting away from this
                    // screen.
                    this.editor.putBoolean("push_valid", true);
                    this.editor.commit();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (extras.containsKey("inbox_listener")) {
                this.inboxListener = extras.getBoolean("inbox_listener");
            }
        }

        this.transactionId = this.preferences.getString("transaction_id", null);
        this.actionListener = this.authController.getTransactionActionListener();
        this.openListener = this.authController.getPushTransactionOpenListener();
        Display display = this.getWindowManager().getDefaultDisplay();
        int screenWidth = getScreenSize(display).x;
        // Must run before any setContentView call below, because Android rejects window features
        // requested after content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.customViewId = this.preferences.getInt("custom_view", 0);
        this.titleViewId = this.preferences.getInt("push_title", 0);
        this.messageViewId = this.preferences.getInt("push_message", 0);
        this.acceptButtonId = this.preferences.getInt("accept_button", 0);
        this.declineButtonId = this.preferences.getInt("decline_button", 0);
        // App-supplied layout: it must contain views with all four stored ids, since each found
        // view is used right away.
        if (this.customViewId != 0) {
            super.setTheme(android.R.style.Theme);
            this.setContentView(this.customViewId);
            this.titleView = (TextView) this.findViewById(this.titleViewId);
            this.messageView = (TextView) this.findViewById(this.messageViewId);
            this.confirmButton = (Button) this.findViewById(this.acceptButtonId);
            this.declineButton = (Button) this.findViewById(this.declineButtonId);
            this.titleView.setText(this.preferences.getString(PushConstants.TRANSACTION_SUBJECT, ""));
            this.messageView.setText(this.preferences.getString("transaction_message", ""));
        } else if (this.preferences.getBoolean("custom_push_transaction_view_enable", false)) {
            if (this.authController.hasValidPushTransactionView()) {
                this.authController.sendCustomPushTransactionView();
                shouldBindListeners = false;
            } else {
                this.editor.putBoolean("pending_on_custom_push_transaction", true);
                this.editor.commit();
                Intent launchIntent = this.getPackageManager().getLaunchIntentForPackage(this.context.getPackageName());
                this.startActivity(launchIntent);
                this.finish();
                shouldBindListeners = false;
            }
        } else {
            // Default path: builds a vertical column of title, message and buttons, at least
            // screen-wide, inside a ScrollView with 20-pixel margins.
            TableLayout.LayoutParams params = new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.setMargins(20, 20, 20, 20);
            this.rootLayout = new LinearLayout(this.context);
            this.rootLayout.setMinimumWidth(screenWidth);
            this.rootLayout.setOrientation(LinearLayout.VERTICAL);
            this.rootLayout.addView(this.createTitleView());
            this.rootLayout.addView(this.createMessageView());
            this.rootLayout.addView(this.createButtons());
            this.titleView.setText(this.preferences.getString(PushConstants.TRANSACTION_SUBJECT, ""));
            this.messageView.setText(this.preferences.getString("transaction_message", ""));
            this.scrollView = new ScrollView(this.context);
            this.scrollView.setLayoutParams(params);
            this.scrollView.addView(this.rootLayout);
            this.setContentView(this.scrollView, params);
        }

        if (shouldBindListeners) {
            this.bindButtonListeners();
        }

        // In inbox mode the app is told the screen opened, even on the path above that already
        // called finish.
        if (this.openListener != null && this.inboxListener) {
            this.openListener.onPushTransactionOpen(this.transactionInfo);
        }

        // With showPushTransactionDialog false in inbox mode, the screen closes right after the
        // open listener is notified.
        if (!this.preferences.getBoolean("showPushTransactionDialog", true) && this.inboxListener) {
            this.finish();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    /**
     * Runs after onCreate and on each return to the foreground; a false or missing push_valid,
     * e.g. after a button cleared it, starts the launch activity and ends this screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        this.pushValid = this.preferences.getBoolean("push_valid", false);
        String pushValidText = Boolean.toString(this.pushValid);
        Log.d("PushNavigation", "Value:" + this.pushValid);
        if (!this.pushValid) {
            Log.d("PushNavigation", pushValidText);
            Intent launchIntent = this.getPackageManager().getLaunchIntentForPackage(this.getApplicationContext().getPackageName());
            this.startActivity(launchIntent);
            this.finish();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Both listeners come from the controller in onCreate and may be null; actionListener is also
     * read by the click listeners.
     */
    private PushTransactionOpenListener openListener;
    private boolean pushValid;
    PushTransactionActionListener actionListener;
}
