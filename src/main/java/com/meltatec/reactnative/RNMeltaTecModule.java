/*
 * Exposes the MeltaTecClient singleton to JavaScript as a React Native module. Each bridge method
 * logs the call and checks any required string or activity on the calling thread. It then posts
 * the SDK call to the UI thread and settles the given Promise inside that runnable. Promises are
 * resolved or rejected only through the private helpers, which log first and use the codes
 * invalid_argument, invalid_state or sdk_error. Any exception the SDK throws inside a runnable is
 * caught and becomes an sdk_error rejection, so a call never leaves its promise unsettled by
 * throwing there.
 */
package com.meltatec.reactnative;

import android.app.Activity;
import android.util.Log;

import com.meltatec.client.android.sdk.MeltaTecClient;
import com.meltatec.client.android.sdk.contract.ExtendedOptions;
import com.meltatec.client.android.sdk.contract.LogLevel;
import com.meltatec.client.android.sdk.contract.State;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.UiThreadUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RNMeltaTecModule extends ReactContextBaseJavaModule {

    /**
     * Serves as both the log tag and the module name that getName returns, so changing it renames
     * the module seen from JavaScript.
     */
    private static final String TAG = "RNMeltaTec";

    public RNMeltaTecModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return TAG;
    }

    /**
     * Only wupUrl and a current activity are required. customerId and customerSessionID are passed
     * through unchecked and may be null or empty.
     */
    @ReactMethod
    public void start(final String wupUrl, final String customerId, final String customerSessionID,
                      final boolean enableHybridSolution,
                      final Promise promise) {
        Log.d(TAG, String.format("start method call received. wupUrl: %s customerId: %s customerSessionId: %s", wupUrl, customerId, customerSessionID));

        if (isNullOrEmpty(wupUrl)) {
            rejectInvalidArgument(promise, "Missing wupUrl");
            return;
        }

        // The activity is read here on the bridge thread, and the runnable uses this captured
        // reference even if the current activity changes before it runs.
        final Activity currentActivity = getCurrentActivity();
        if (currentActivity == null) {
            rejectInvalidState(promise, "Current activity cannot be null");
            return;
        }

        // Because the work is posted, the promise may settle after this method has already
        // returned.
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ExtendedOptions options = new ExtendedOptions();
                    options.setEnableHybridSolution(enableHybridSolution);
                    // The hybrid flag reaches the SDK only through ExtendedOptions. start receives
                    // both the activity's Application and the activity itself.
                    MeltaTecClient.INSTANCE.start(wupUrl, customerId, currentActivity.getApplication(), customerSessionID, options, currentActivity);
                    // Resolves with this fixed string, not a map, so JavaScript receives text.
                    completeSuccessfully(promise, "{'result':'ok'}");
                } catch (Exception e) {
                    rejectSDKError(promise, e);
                }
            }
        });
    }

    /**
     * Takes no arguments and does no validation. It resolves with null once the SDK stop call
     * returns on the UI thread.
     */
    @ReactMethod
    public void stop(final Promise promise) {
        Log.d(TAG, "stop method call received.");
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    MeltaTecClient.INSTANCE.stop();
                    completeSuccessfully(promise);
                } catch (Exception e) {
                    rejectSDKError(promise, e);
                }
            }
        });
    }

    /**
     * Same pattern as stop: it resolves with null after pause returns, or rejects with sdk_error.
     */
    @ReactMethod
    public void pause(final Promise promise) {
        Log.d(TAG, "pause method call received.");
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {

                    MeltaTecClient.INSTANCE.pause();
                    completeSuccessfully(promise);

                } catch (Exception e) {
                    rejectSDKError(promise, e);
                }
            }
        });
    }

    /**
     * Same pattern as stop: it resolves with null after resume returns, or rejects with sdk_error.
     */
    @ReactMethod
    public void resume(final Promise promise) {
        Log.d(TAG, "resume method call received.");
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    MeltaTecClient.INSTANCE.resume();
                    completeSuccessfully(promise);
                } catch (Exception e) {
                    rejectSDKError(promise, e);
                }
            }
        });
    }

    @ReactMethod
    public void changeContext(final String contextName, final Promise promise) {
        Log.d(TAG, String.format("changeContext method call received. contextName: %s", contextName));

        // A null or empty name is rejected before anything is posted, so the SDK never receives
        // one through this path.
        if (isNullOrEmpty(contextName)) {
            rejectInvalidArgument(promise, "Missing contextName");
            return;
        }

        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    MeltaTecClient.INSTANCE.changeContext(contextName);
                    completeSuccessfully(promise);
                } catch (Exception e) {
                    rejectSDKError(promise, e);
                }
            }
        });
    }

    @ReactMethod
    public void updateCustomerSessionID(final String customerSessionID, final Promise promise) {
        Log.d(TAG, String.format("updateCustomerSessionID method call received. customerSessionID: %s", customerSessionID));

        // A null or empty id is rejected here, unlike in start, where the same value passes
        // unchecked.
        if (isNullOrEmpty(customerSessionID)) {
            rejectInvalidArgument(promise, "Missing customerSessionID");
            return;
        }

        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    MeltaTecClient.INSTANCE.updateCustomerSessionID(customerSessionID);
                    completeSuccessfully(promise);
                } catch (Exception e) {
                    rejectSDKError(promise, e);
                }
            }
        });
    }

    /**
     * Resolves with a JSON string, not an object, holding the state ordinal as text and a readable
     * stateName.
     */
    @ReactMethod
    public void getState(final Promise promise) {
        Log.i(TAG, "getState method call received.");
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    State state = MeltaTecClient.INSTANCE.getState();
                    // ERROR remains only if the state matches none of the five cases. A null state
                    // makes the switch throw NullPointerException, which becomes an sdk_error
                    // rejection.
                    String stateName = "ERROR";
                    switch (state) {
                        case STOPPED:
                            stateName = "STOPPED";
                            break;
                        case STARTING:
                            stateName = "STARTING";
                            break;
                        case STARTED:
                            stateName = "STARTED";
                            break;
                        case PAUSED:
                            stateName = "PAUSED";
                            break;
                        case FAULTED:
                            stateName = "FAULTED";
                            break;
                    }

                    Log.i(TAG, "getState " + state);
                    Map<String, String> stateMap = new HashMap<>();
                    // The ordinal follows the declaration order of the SDK's State enum, so
                    // reordering that enum changes the number JavaScript sees. The empty-string
                    // concatenation turns it into text.
                    stateMap.put("state", "" + state.ordinal());
                    stateMap.put("stateName", stateName);
                    JSONObject stateJsonObj = new JSONObject(stateMap);
                    // For a PAUSED state, the resolved string includes "stateName":"PAUSED" next
                    // to the ordinal text.
                    completeSuccessfully(promise, stateJsonObj.toString());
                } catch (Exception e) {
                    rejectSDKError(promise, e);
                }
            }
        });
    }


    /**
     * Takes a numeric level from JavaScript and maps it to LogLevel. It does no argument check, so
     * it never rejects with invalid_argument.
     */
    @ReactMethod
    public void setLogLevel(final int logLevelInt, final Promise promise) {
        Log.i(TAG, String.format("setLogLevel method call received. LogLevel: %s", logLevelInt));

        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    LogLevel logLevel = LogLevel.ERROR;// In case the user didn't set the level to one of the pre-defined we will set the level to ERROR
                    // 4 has no case and ends as ERROR, the same as out-of-range values such as 0
                    // or 9. For example, 2 gives INFO and 5 gives FATAL.
                    switch (logLevelInt) {
                        case 1:
                            logLevel = LogLevel.DEBUG;
                            break;
                        case 2:
                            logLevel = LogLevel.INFO;
                            break;
                        case 3:
                            logLevel = LogLevel.WARNING;
                            break;
                        case 5:
                            logLevel = LogLevel.FATAL;
                            break;
                        case 6:
                            logLevel = LogLevel.VERBOSE;
                            break;
                    }

                    MeltaTecClient.INSTANCE.setLogLevel(logLevel);
                    completeSuccessfully(promise);
                } catch (Exception e) {
                    rejectSDKError(promise, e);
                }
            }
        });
    }

    /**
     * Every successful path ends here. value is either null or a string.
     */
    private void completeSuccessfully(Promise promise, Object value) {
        Log.d(TAG, "method call successful.");
        promise.resolve(value);
    }

    /**
     * Resolves with null for methods that return no data.
     */
    private void completeSuccessfully(Promise promise) {
        completeSuccessfully(promise, null);
    }

    /**
     * Rejects with code invalid_argument, the message, and an IllegalArgumentException that
     * carries the same text.
     */
    private void rejectInvalidArgument(Promise promise, String errorMsg) {
        Log.e(TAG, String.format("method call failed with invalid argument. error: %s", errorMsg));
        promise.reject("invalid_argument", errorMsg, new IllegalArgumentException(errorMsg));
    }

    /**
     * Used only when no current activity exists at start time.
     */
    private void rejectInvalidState(Promise promise, String errorMsg) {
        Log.e(TAG, String.format("method call failed with invalid state. error: %s", errorMsg));
        promise.reject("invalid_state", errorMsg, new IllegalStateException(errorMsg));
    }

    /**
     * The exception's message may be null. The exception itself is attached so JavaScript can see
     * its details.
     */
    private void rejectSDKError(Promise promise, Exception ex) {
        Log.e(TAG, String.format("method call failed with sdk error. error: %s", ex));
        promise.reject("sdk_error", ex.getMessage(), ex);
    }

    /**
     * Treats null and "" as missing. Whitespace-only strings pass.
     */
    private boolean isNullOrEmpty(String argument) {
        return argument == null || argument.isEmpty();
    }
}
