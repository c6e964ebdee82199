/*
 * Shows a pending QR transaction as a dialog-like screen with a subject, a message, an optional
 * offline code and confirm/decline buttons. onCreate reads every setting and text from the shared
 * Persistence and then either builds the views in code or inflates a client layout whose view ids
 * are stored there. Visibility then follows the offline-code and network-validation flags; with
 * validation on, ConnectionCheckTask later reveals either the buttons or the code. The
 * package-private fields are shared with ConfirmClickListener, DeclineClickListener and
 * ConnectionCheckTask, which read persistence, authApi, transactionId and the views directly.
 */
package net.teldalix.did.qr.transaction;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout.LayoutParams;
import android.widget.TextView;

import com.privelio.did.sdk.data.local.persistence.api.Persistence;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import net.teldalix.did.common.account.Account;
import net.teldalix.did.common.account.AccountManager2;
import net.teldalix.did.common.transaction.TransactionInfo;
import net.teldalix.did.di.AppComponentHolder;
import net.teldalix.did.qr.QRCodeAuthenticationAPI;
import net.teldalix.did.qr.TransactionKeys;
import net.teldalix.did.qr.listener.QRCodeTransactionActionListener;

public class QRCodeTransactionActivity extends Activity {

    // top-level display subcomponents
    private LinearLayout contentLayout;
    private LinearLayout buttonRow;
    private ScrollView scrollView;

    // main content view components
    private TextView titleView;
    private TextView messageView;
    TextView offlineCodeView;
    /**
     * Only created by the built-in layout; it stays null with a custom layout, hence the null
     * checks before each use.
     */
    TextView offlineCodeGuidView; // this will be title of offline code.


    // client defined view component IDs
    private int titleViewId;
    private int messageViewId;
    private int acceptButtonId;
    private int declineButtonId;
    private int customViewLayoutId;
    private int offlineCodeViewId;

    // action buttons
    Button declineButton;
    Button confirmButton;

    private Context context;
    private Locale locale;

    private TransactionInfo transactionInfo;
    private AccountManager2 accountRepository;
    Persistence persistence;
    ProgressDialog progressDialog;

    /**
     * Filled by the click listeners from persistence just before buildTransactionInfo reads it; it
     * is null until a button is tapped.
     */
    String transactionId;
    QRCodeAuthenticationAPI authApi;
    NotificationManager notificationManager;
    /**
     * When non-null, the click listeners delegate to it instead of calling authApi and clearing
     * persistence.
     */
    QRCodeTransactionActionListener actionListener;

    /**
     * Both are read once in onCreate from persistence and default to false.
     */
    private boolean networkValidation;
    private boolean showOfflineCode;

    private TextView createMessageView() {
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.setMargins(20, 20, 20, 40);

        messageView = new TextView(context);
        messageView.setLayoutParams(lp);
        messageView.setTextColor(Color.WHITE);
        messageView.setTextSize(18);
        messageView.setVerticalScrollBarEnabled(true);

        return messageView;
    }

    /**
     * Creates a new task on each call, because an AsyncTask instance can execute only once.
     */
    private void startConnectionCheck() {
        ConnectionCheckTask connectionTask = new ConnectionCheckTask(this);
        connectionTask.execute();
    }

    /**
     * Only checks that some active network exists, not that it reaches the internet;
     * checkInternetAccess probes that separately.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null;
    }

    /**
     * Needs confirmButton and declineButton already set, from createButtonRow or findViewById, so
     * it runs last in onCreate.
     */
    private void bindButtons() {
        confirmButton.setOnClickListener(new ConfirmClickListener(this));
        declineButton.setOnClickListener(new DeclineClickListener(this));
    }

    private LinearLayout createButtonRow() {
        buttonRow = new LinearLayout(context);

        // Labels come from persistence, with fixed defaults when unset.
        String acceptText = persistence.get("qr_transaction_confirm_text", "<QRCodeTransactionViewProperties.CONFIRM>");
        String declineText = persistence.get("qr_transaction_decline_text", "<QRCodeTransactionViewProperties.DECLINE>");

        LayoutParams buttonLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Width 0 with weight 1 on both buttons makes them share the row equally, half each.
        buttonLayoutParams.weight = 1;
        buttonLayoutParams.width = 0;

        confirmButton = new Button(context);
        confirmButton.setLayoutParams(buttonLayoutParams);
        confirmButton.setTextSize(20);
        confirmButton.setText(acceptText);
        confirmButton.setLines(1);

        declineButton = new Button(context);
        declineButton.setLayoutParams(buttonLayoutParams);
        declineButton.setTextSize(20);
        declineButton.setText(declineText);
        declineButton.setLines(1);

        buttonRow.addView(confirmButton);
        buttonRow.addView(declineButton);

        return buttonRow;
    }

    private TextView createOfflineCodeView() {
        // Height comes from weight rather than content: zero base height and weight 1, the same as
        // the guide view.
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, 0);
        lp.weight = 1;
        lp.setMargins(20, 20, 20, 40);

        offlineCodeView = new TextView(context);

        offlineCodeView.setLayoutParams(lp);
        offlineCodeView.setTextColor(Color.WHITE);
        offlineCodeView.setTextSize(35);
        offlineCodeView.setGravity(Gravity.CENTER);
        offlineCodeView.setTypeface(null, Typeface.BOLD_ITALIC);
        offlineCodeView.setVerticalScrollBarEnabled(true);

        return offlineCodeView;
    }

    private TextView createTitleView() {
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.setMargins(20, 20, 20, 20);

        titleView = new TextView(context);

        titleView.setLayoutParams(lp);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(25);
        titleView.setTypeface(null, Typeface.BOLD);
        titleView.setGravity(Gravity.CENTER);

        return titleView;
    }

    /**
     * Uses Display.getSize where available and falls back to the older getWidth/getHeight when the
     * method is missing at runtime, which shows up as NoSuchMethodError.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private static Point getDisplaySize(Display d) {
        Point p = new Point();
        try {
            d.getSize(p);
        } catch (NoSuchMethodError ignore) {
            p.x = d.getWidth();
            p.y = d.getHeight();
        }
        return p;
    }

    private TextView createOfflineCodeGuidView() {
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, 0);
        lp.weight = 1;
        lp.setMargins(20, 20, 20, 10);

        offlineCodeGuidView = new TextView(context);

        offlineCodeGuidView.setLayoutParams(lp);
        offlineCodeGuidView.setTextColor(Color.WHITE);
        offlineCodeGuidView.setTextSize(25);
        offlineCodeGuidView.setGravity(Gravity.CENTER);
        offlineCodeGuidView.setTypeface(null, Typeface.BOLD);
        offlineCodeGuidView.setVerticalScrollBarEnabled(true);

        // The guide text is set once here from persistence; the code itself is filled in later by
        // onCreate.
        offlineCodeGuidView.setText(persistence.get("qr_offilne_code_guid", "<QRCodeTransactionViewProperties.OFFLINE_CODE>"));

        return offlineCodeGuidView;
    }

    /**
     * Event coordinates are truncated to int and tested against the decor view's hit rectangle;
     * anything outside is consumed by returning true without dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        Rect dialogBounds = new Rect();
        getWindow().getDecorView().getHitRect(dialogBounds);
        if (!dialogBounds.contains((int) event.getX(), (int) event.getY())) {
            // Touch outside dialog; do nothing.
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Builds a fresh snapshot on each call from transactionId and persistence, defaulting missing
     * strings to empty. The account is looked up by the stored registration date, which is 0 when
     * unset. Callers must set transactionId first, as the click listeners do.
     */
    public TransactionInfo buildTransactionInfo() {
        transactionInfo = new TransactionInfo();
        transactionInfo.transactionID = this.transactionId;
        transactionInfo.subject = persistence.get(TransactionKeys.subjectKey, "");
        transactionInfo.message =  persistence.get("transaction_message", "");
        transactionInfo.urlToResponse = persistence.get("targetURLQR", "");
        Account account = accountRepository.getAccountByRegistrationDate(persistence.get("qr_transaction_client_registration_date", 0L));
        transactionInfo.account = account;
        transactionInfo.transactionOfflineCode = persistence.get("qr_offilne_code_sp", "");
        return transactionInfo;
    }

    /**
     * Blocking network call, so it runs on ConnectionCheckTask's background thread. It returns
     * true only when a network is active and a GET to a fixed HTTP address answers 200; a timeout
     * or any other IOException is logged and yields false.
     */
    public boolean checkInternetAccess() {
        if (isNetworkAvailable()) {
            try {
                URL url = new URL("http://www.google.com"); // pinging google here
                HttpURLConnection urlc = (HttpURLConnection) url.openConnection();
                urlc.setRequestProperty("User-Agent", "Test");
                urlc.setRequestProperty("Connection", "close");
                urlc.setConnectTimeout(1500); // set the timeout to 1.5 seconds
                urlc.connect();
                return (urlc.getResponseCode() == HttpURLConnection.HTTP_OK); // getResponseCode() returns 200 OK if there is access
            } catch (IOException e) {
                Log.e("NETWORK", "Error checking internet connection", e);
            }
        } else {
            Log.d("NETWORK", "No network available!");
        }

        return false;
    }

    /**
     * Going back leaves the transaction unanswered and still stored, but clears the notification.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.notificationManager.cancel(1001);
    }

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        // Created before any view so that ConnectionCheckTask's onPreExecute can show it.
        progressDialog = new ProgressDialog(context);
        authApi = net.teldalix.did.DetectIDBase.sdk(context.getApplicationContext()).QR_API;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        persistence = AppComponentHolder.getInstance(getApplicationContext()).getPersistence();
        accountRepository = AppComponentHolder.getInstance(getApplicationContext()).getAccountManager2();
        // Used as the minimum width of the built-in content layout so that it spans the screen.
        int screenWidth = getDisplaySize(getWindowManager().getDefaultDisplay()).x;

        networkValidation = persistence.get("network_validation", false);
        showOfflineCode = persistence.get("showOfflineCode", false);

        // pick up client defined view IDs
        customViewLayoutId = persistence.get("custom_qr_view", 0);
        // With a custom layout, each of these ids must name a view of the matching type in that
        // layout, because the views are used directly after lookup.
        titleViewId = persistence.get("qr_title", 0);
        messageViewId = persistence.get("qr_mesgae", 0);
        acceptButtonId = persistence.get("qr_accept_button", 0);
        declineButtonId = persistence.get("qr_decline_button", 0);
        offlineCodeViewId = persistence.get("qr_offline_code_textview", 0);

        // Takes the primary locale from getLocales() on API 24 and above, and from the deprecated
        // locale field before that.
        locale = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    ? context.getResources().getConfiguration().getLocales().get(0)
                    : context.getResources().getConfiguration().locale;

        // if not customized layout
        if (customViewLayoutId == 0) {
            LayoutParams fillWithMargins = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
            fillWithMargins.setMargins(20, 20, 20, 20);

            // Views are added top to bottom: title, message, offline guide, offline code, button
            // row. The create methods also assign the fields used later.
            contentLayout = new LinearLayout(context);
            contentLayout.setMinimumWidth(screenWidth);
            contentLayout.setOrientation(LinearLayout.VERTICAL);
            contentLayout.addView(createTitleView());
            contentLayout.addView(createMessageView());
            contentLayout.addView(createOfflineCodeGuidView());
            contentLayout.addView(createOfflineCodeView());
            contentLayout.addView(createButtonRow());

            // Text is set after the views exist, from the same persistence keys that
            // buildTransactionInfo reads.
            titleView.setText(persistence.get(TransactionKeys.subjectKey, ""));
            messageView.setText(persistence.get("transaction_message", ""));
            offlineCodeView.setText(persistence.get("qr_offilne_code_sp", ""));

            scrollView = new ScrollView(context);
            scrollView.setLayoutParams(fillWithMargins);
            scrollView.addView(contentLayout);

            setContentView(scrollView);

        } else {
            // set the view with customized theme
            super.setTheme(android.R.style.Theme);
            // The client layout must be inflated before the findViewById calls; the offline guide
            // view is never looked up here and stays null.
            setContentView(customViewLayoutId);
            titleView = (TextView) findViewById(titleViewId);
            messageView = (TextView) findViewById(messageViewId);
            confirmButton = (Button) findViewById(acceptButtonId);
            declineButton = (Button) findViewById(declineButtonId);
            offlineCodeView = (TextView) findViewById(offlineCodeViewId);

            titleView.setText(persistence.get(TransactionKeys.subjectKey, ""));
            messageView.setText(persistence.get("transaction_message", ""));

            final String langCode = locale.getLanguage();
            String offlineCodeText = String.format("%s\n%s","Offline code",persistence.get("qr_offilne_code_sp", ""));
            // the following is to set text for a TextView where part of the text is very large and the rest smaller
            Spannable span = new SpannableString(offlineCodeText);
            // "Offline code" is 12 characters long, so the half-size span covers exactly the label
            // and leaves the newline and the code at full size.
            span.setSpan(new RelativeSizeSpan(0.5f), 0, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            offlineCodeView.setText(span);

        }

        // Hiding happens before the network branch. With validation on, ConnectionCheckTask shows
        // the code again when offline, even if showOfflineCode is false.
        if (!showOfflineCode) {
            if (offlineCodeGuidView != null)
                offlineCodeGuidView.setVisibility(View.GONE);
            offlineCodeView.setVisibility(View.GONE);
        }

        if (networkValidation) {     // verify internet connection, for now hide both the buttons
            if (offlineCodeGuidView != null)
                offlineCodeGuidView.setVisibility(View.GONE);
            offlineCodeView.setVisibility(View.GONE);
            declineButton.setVisibility(View.GONE);
            confirmButton.setVisibility(View.GONE);
            // The buttons stay hidden until the task finishes; the listeners are still bound
            // below, so the result only changes visibility.
            startConnectionCheck();
        }

        bindButtons();
    }
}
