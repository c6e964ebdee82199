/*
 * React Native module "RootDevice" that asks the RootBeer library whether the device shows signs
 * of root and returns the answer through a callback.
 */
package com.beltara.pichincha;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.scottyab.rootbeer.RootBeer;

public class RootDevice extends ReactContextBaseJavaModule {
    /**
     * Static and never reset, so once any call finds root, every later call in the process reports
     * true, even if a new check finds nothing.
     */
    private static boolean isRoot = false;

    public RootDevice(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "RootDevice";
    }

    @ReactMethod
    public void isRoot(Callback successCallback) {
        RootBeer rootBeer = new RootBeer(getReactApplicationContext());

        if (rootBeer.isRooted()) {
            //we found indication of root
            isRoot =true;
        }

        successCallback.invoke(isRoot);
    }
}
