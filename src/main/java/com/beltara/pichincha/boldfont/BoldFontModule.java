/*
 * React Native module "BoldFontModule" that passes the system font weight adjustment, which
 * reflects the user's bold text preference, to JavaScript through a callback.
 */
package com.beltara.pichincha.boldfont;

import android.content.res.Configuration;
import android.content.res.Resources;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class BoldFontModule extends ReactContextBaseJavaModule {

    public BoldFontModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "BoldFontModule";
    }

    @ReactMethod
    public void getFontWeight(Callback callback) {
        try {
            // Resources.getSystem() reads the device-wide configuration rather than one overridden
            // for the app; the -1 in the catch tells JavaScript the value is unavailable.
            Configuration configuration = Resources.getSystem().getConfiguration();
            // This field exists from API 31; on older platforms the access throws NoSuchFieldError
            // and the catch returns -1.
            callback.invoke(configuration.fontWeightAdjustment);
        } catch (Exception | NoSuchFieldError ignored) {
            callback.invoke(-1);
        }
    }
}
