/*
 * Registers DetectIdModule as this package's only native module, with no view managers.
 */
package com.beltara.pichincha.detectid;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

public class DetectIdPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Creating the module runs the DetectID setup in its constructor, so the SDK is configured
        // each time React Native builds this package's modules.
        return Collections.<NativeModule>singletonList( new DetectIdModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
