/*
 * Drives IntegrationVerificationActivity through register, unregister, and a failed register with
 * no network, reading its button and message views. awaitText idles the main looper on each poll,
 * so text updates posted to it are applied before each check. A second activity opened after
 * registering shows that the registered state is kept beyond the first instance.
 */
package com.moengage.integrationverifier.internal;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.moengage.integrationverifier.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IntegrationVerificationActivityTest {

    /**
     * Makes up to 500 polls 10 ms apart, about 5 seconds. On timeout the failure message shows
     * both the expected and the shown text.
     */
    private static void awaitText(TextView view, String text) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(getMainLooper()).idle();
            if (text.equals(view.getText().toString())) {
                return;
            }
            Thread.sleep(10);
        }
        fail("expected \"" + text + "\", shows \"" + view.getText() + "\"");
    }

    private static Activity open() {
        return Robolectric.buildActivity(IntegrationVerificationActivity.class).setup().get();
    }

    @Test
    public void showsTheStateRegistersUnregistersAndReportsNoNetwork() throws Exception {
        Activity activity = open();
        Button button = activity.findViewById(R.id.button);
        TextView message = activity.findViewById(R.id.message);
        // The first state shown invites registering, with the button visible and labelled for
        // that.
        awaitText(message, activity.getString(R.string.moe_message_to_register));
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals(activity.getString(R.string.moe_register), button.getText().toString());

        button.performClick();
        awaitText(button, activity.getString(R.string.moe_unregister));
        assertEquals(activity.getString(R.string.moe_message_to_unregister), message.getText().toString());
        Activity reopened = open();
        // The fresh activity must show the unregister label, so it reads the registered state from
        // storage rather than from the first activity.
        awaitText(reopened.findViewById(R.id.button), activity.getString(R.string.moe_unregister));

        button.performClick();
        awaitText(button, activity.getString(R.string.moe_register));

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the next register attempt must fail. The button keeps its
        // register label and stays enabled, so the user can retry.
        shadowOf(cm).setActiveNetworkInfo(null);
        button.performClick();
        awaitText(message, activity.getString(R.string.error_message_no_internet_connection));
        assertEquals(activity.getString(R.string.moe_register), button.getText().toString());
        assertTrue(button.isEnabled());
    }
}
