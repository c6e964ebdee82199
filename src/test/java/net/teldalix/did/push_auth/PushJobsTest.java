/*
 * Drives push authentication, push alerts, the transaction inbox and the launcher badge through
 * Robolectric against a server. Each test builds a new SDK, registers one user and takes the
 * stored account for removal and inbox calls. The server builds sealed push payloads and records
 * what the device posts for each sent push, one list of posts per push. Helpers tap a notification
 * to open its screen, read the screen's text views by position, and parse the first post of a push
 * as the device's answer. Listener codes and toasts show what reached the app and the user.
 */
package net.teldalix.did.push_auth;

import static net.teldalix.did.SdkTestSupport.await;
import static net.teldalix.did.SdkTestSupport.forgetSdk;
import static net.teldalix.did.SdkTestSupport.notifications;
import static net.teldalix.did.SdkTestSupport.receive;
import static net.teldalix.did.SdkTestSupport.register;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.TextView;

import com.beltara.pichincha.MainActivity;
import com.google.gson.Gson;

import net.teldalix.did.DetectID;
import net.teldalix.did.DetectIDBase;
import net.teldalix.did.SdkTestSupport;
import net.teldalix.did.common.account.Account;
import net.teldalix.did.common.transaction.TransactionInfo;
import net.teldalix.did.firebase_service.payload.PushAlert;
import net.teldalix.did.firebase_service.payload.TransactionRequest;
import net.teldalix.did.inbox.listener.TransactionInfoListener;
import net.teldalix.did.push_auth.alert.PushAlertActivity;
import net.teldalix.did.push_auth.transaction.PushTransactionActivity;
import net.teldalix.shortcuts.badge.ShortcutBadger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stub.detectid.DetectIdServer;
import stub.detectid.PushSealer;
import stub.keystore.AndroidKeyStoreProvider;

/** Pushes from Firebase to the notification, the screens and the server's answer; the inbox; the badge. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushJobsTest {

    private static final String USER = "ana";

    /**
     * Parses the posts the server recorded into the SDK's payload classes.
     */
    private final Gson gson = new Gson();
    /**
     * Codes from the push transaction listener, in arrival order.
     */
    private final List<String> codes = new ArrayList<>();
    private Application app;
    private DetectID sdk;
    private DetectIdServer server;
    /**
     * The single account created by registration; the signer test removes it and the inbox test
     * reads with it.
     */
    private Account account;

    @Before
    public void setUp() throws Exception {
        AndroidKeyStoreProvider.install();
        app = RuntimeEnvironment.getApplication();
        // The SDK lives as long as the process; each test is a new process with its own application.
        forgetSdk();
        sdk = DetectIDBase.sdk(app);
        DetectIdServer.trustOnDevice();
        server = new DetectIdServer("Org");
        // Registration must succeed before any push for USER can be checked.
        assertEquals("200", register(sdk, server, USER).get(0));
        account = sdk.getAccounts().get(0);
        sdk.PUSH_API.setPushTransactionServerResponseListener(codes::add);
    }

    @After
    public void tearDown() {
        server.close();
    }

    private TransactionRequest answer(PushSealer.Sent sent) throws InterruptedException {
        // Waits until the device has posted for this push, then parses only the first post.
        await(() -> !sent.posts.isEmpty());
        return gson.fromJson(sent.posts.get(0), TransactionRequest.class);
    }

    @Test
    public void notificationButtonsConfirmAndDeclineAndTheServerCodeReachesTheListener() throws Exception {
        receive(server.push.transaction(USER, "Pay 10 USD", "To Bob"));
        PushSealer.Sent first = server.push.sent().get(0);
        Notification notification = notifications().get(0);
        assertEquals("Pay 10 USD", notification.extras.getString(Notification.EXTRA_TITLE));
        // Two actions: index 0 confirms and index 1 declines.
        assertEquals(2, notification.actions.length);

        notification.actions[0].actionIntent.send();
        TransactionRequest confirmed = answer(first);
        assertEquals("true", confirmed.authorized);
        assertEquals(first.id, confirmed.transactionId);
        // A confirm from the notification answers with true, the push's transaction id and
        // authentication factor "1".
        assertEquals("1", confirmed.authenticationFactor);
        await(() -> codes.size() == 1);
        assertEquals("1020", codes.get(0));
        // Answering the push removes its notification.
        assertTrue(notifications().isEmpty());

        receive(server.push.transaction(USER, "Pay 20 USD", "To Carl"));
        PushSealer.Sent second = server.push.sent().get(1);
        Notification.Action decline = notifications().get(0).actions[1];
        // The action is kept so it can be sent again below for the same transaction.
        decline.actionIntent.send();
        assertEquals("false", answer(second).authorized);
        await(() -> codes.size() == 2);
        assertEquals("1020", codes.get(1));

        // The server takes one answer per transaction; its code for another, and the code's text, reach the user.
        decline.actionIntent.send();
        await(() -> codes.size() == 3);
        assertEquals("1002", codes.get(2));
        // The second answer gets another code, and the user sees a toast with that code's text.
        assertEquals("<PushTransactionViewProperties.SERVER_RESPONSE_CODE_1002>", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void messageOfAnotherSignerOrForNoStoredAccountIsRefused() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        // A payload sealed with a newly generated RSA key pair rather than the server's, so its
        // signature does not verify.
        Map<String, String> forged = new PushSealer(server, generator.generateKeyPair()).transaction(USER, "Pay", "Me");
        Map<String, String> genuine = server.push.transaction(USER, "Pay", "Bob");

        assertFalse(sdk.isValidPayload(forged));
        receive(forged);
        // A payload that fails validation is dropped without a notification.
        assertTrue(notifications().isEmpty());
        assertTrue(sdk.isValidPayload(genuine));

        sdk.removeAccount(account);
        // The genuine payload becomes invalid once its account is removed from the device.
        assertFalse(sdk.isValidPayload(genuine));
        receive(genuine);
        assertTrue(notifications().isEmpty());
    }

    private Notification notification(String title) {
        for (Notification notification : notifications()) {
            if (title.equals(notification.extras.getString(Notification.EXTRA_TITLE))) {
                return notification;
            }
        }
        throw new AssertionError("no notification " + title);
    }

    /** The screen a tap on the notification opens. */
    private <T extends Activity> ActivityController<T> screen(Class<T> type, String title) {
        // Builds the screen from the notification's saved content intent and takes it through
        // create, start and resume.
        return Robolectric.buildActivity(type, shadowOf(notification(title).contentIntent).getSavedIntent()).setup();
    }

    /** The text views of a screen built in code, in order: title, message, then the buttons. */
    private static List<TextView> texts(ActivityController<?> screen) {
        // Index 2 is the confirm button and index 3 the decline button on the transaction screen.
        return SdkTestSupport.texts(screen.get().getWindow().getDecorView());
    }

    @Test
    public void transactionScreenShowsTheMessageAndItsButtonsAnswerAndAfterAnotherAnswerLeadsToTheApp() throws Exception {
        receive(server.push.transaction(USER, "Pay 30 USD", "To Dan"));
        receive(server.push.transaction(USER, "Pay 40 USD", "To Eve"));
        // The first screen is opened and left open while the second push is declined from its
        // notification.
        ActivityController<PushTransactionActivity> waiting = screen(PushTransactionActivity.class, "Pay 30 USD");
        // Another push answered from its notification meanwhile: back on this screen, the user is sent to the app.
        notification("Pay 40 USD").actions[1].actionIntent.send();
        // sent() keeps send order, so index 1 is "Pay 40 USD".
        assertEquals("false", answer(server.push.sent().get(1)).authorized);
        // Resuming the open screen after the other answer makes it start the app's MainActivity.
        waiting.pause().resume();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // A fresh screen for the still-open first push shows its subject and message.
        List<TextView> shown = texts(screen(PushTransactionActivity.class, "Pay 30 USD"));
        assertEquals("Pay 30 USD", shown.get(0).getText().toString());
        assertEquals("To Dan", shown.get(1).getText().toString());
        shown.get(2).performClick();
        assertEquals("true", answer(server.push.sent().get(0)).authorized);

        receive(server.push.transaction(USER, "Pay 50 USD", "To Fay"));
        // The decline button, at index 3, answers the third push with false.
        texts(screen(PushTransactionActivity.class, "Pay 50 USD")).get(3).performClick();
        assertEquals("false", answer(server.push.sent().get(2)).authorized);
    }

    @Test
    public void alertSendsArrivedThenSeenWhenOpenedAndApprovedOnTheButton() throws Exception {
        receive(server.push.alert(USER, "New sign-in", "From Quito"));
        PushSealer.Sent alert = server.push.sent().get(0);
        // The device posts once as soon as the alert arrives.
        await(() -> alert.posts.size() == 1);
        List<TextView> screen = texts(screen(PushAlertActivity.class, "New sign-in"));
        assertEquals("From Quito", screen.get(1).getText().toString());
        // Opening the screen adds the second post; the button at index 2 adds the third.
        await(() -> alert.posts.size() == 2);
        screen.get(2).performClick();
        await(() -> alert.posts.size() == 3);
        List<String> statuses = new ArrayList<>();
        for (String post : alert.posts) {
            PushAlert status = gson.fromJson(post, PushAlert.class);
            // Every status post carries the alert's id.
            assertEquals(alert.id, status.alertMsgId);
            statuses.add(status.status);
        }
        assertEquals(List.of("ARRIVED", "SEEN", "APPROVED"), statuses);
    }

    @Test
    public void inboxListsTheOpenTransactionsInTheServersOrderAndWithoutAUrlFailsOnce() throws Exception {
        List<String> failures = new ArrayList<>();
        List<List<TransactionInfo>> pages = new ArrayList<>();
        TransactionInfoListener listener = new TransactionInfoListener() {
            @Override
            public void onResponseSuccessful(List<TransactionInfo> transactions, int totalPages, int totalRecords) {
                pages.add(transactions);
            }

            @Override
            public void onResponseFail(String code) {
                failures.add(code);
            }
        };
        // Only the first push reaches the device. The other three exist only on the server, so the
        // inbox must fetch them from there.
        receive(server.push.transaction(USER, "Pay 1", "A"));
        server.push.transaction(USER, "Pay 2", "B");
        server.push.alert(USER, "Sign-in", "C");
        server.push.transaction(USER, "Pay 3", "D");

        sdk.INBOX_API.getAllTransactionsByType(account, TransactionInfo.TransactionType.PUSH_AUTHENTICATION, 1, listener);
        // The fixed sleep and idle give the request time to fail before the check.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        // Without an inbox URL, the listener's failure side gets "99".
        assertEquals(List.of("99"), failures);

        String inbox = server.push.inboxUrl();
        sdk.INBOX_API.setupTransactionInbox(inbox, inbox, inbox);
        sdk.INBOX_API.getAllTransactionsByType(account, TransactionInfo.TransactionType.PUSH_AUTHENTICATION, 1, listener);
        await(() -> !pages.isEmpty());
        List<String> shown = new ArrayList<>();
        for (TransactionInfo transaction : pages.get(0)) {
            shown.add(transaction.subject + "/" + transaction.message);
        }
        // Only the three transactions are listed, in the order the server sent them; the alert of
        // another type is left out.
        assertEquals(List.of("Pay 1/A", "Pay 2/B", "Pay 3/D"), shown);
        // sent() index 3 is "Pay 3", after the two transactions and the alert.
        assertEquals(server.push.sent().get(3).id, pages.get(0).get(2).transactionID);
        // The request with the URL set succeeds, so the failure count stays at one.
        assertEquals(1, failures.size());

        // A missed transaction answered from the inbox's screen.
        sdk.INBOX_API.displayTransactionDialog(pages.get(0).get(1));
        // The inbox opens a transaction screen through an intent rather than a notification.
        Intent dialog = shadowOf(app).getNextStartedActivity();
        texts(Robolectric.buildActivity(PushTransactionActivity.class, dialog).setup()).get(2).performClick();
        // Index 1 of the page is "Pay 2", so confirming it answers the second sent push.
        assertEquals("true", answer(server.push.sent().get(1)).authorized);
    }

    @Test
    public void badgeFollowsThePushCountWhenEnabledAndResets() throws Exception {
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "launcher";
        launcher.activityInfo.name = "launcher.BadgeReceiver";
        // Registers a receiver for the badge broadcast so the badger finds a launcher to send to.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(ShortcutBadger.ACTION_BADGE_COUNT_UPDATE), launcher);
        List<Integer> badges = new ArrayList<>();

        receive(server.push.transaction(USER, "Pay 1", "A"));
        // Enabled only after the first push, so that push sends no broadcast.
        sdk.INBOX_API.enableBadgeNumber(true);
        receive(server.push.transaction(USER, "Pay 2", "B"));
        sdk.INBOX_API.resetBadgeNumber();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (ShortcutBadger.ACTION_BADGE_COUNT_UPDATE.equals(intent.getAction())) {
                badges.add(intent.getIntExtra(ShortcutBadger.EXTRA_BADGE_COUNT, -1));
            }
        }
        // The second push broadcasts a count of 2, which includes the push received before
        // enabling; reset then broadcasts 0.
        assertEquals(List.of(2, 0), badges);
    }
}
