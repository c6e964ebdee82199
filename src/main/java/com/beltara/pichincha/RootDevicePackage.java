/*
 * Hands React Native a package with a single native module. createNativeModules builds a new
 * RootDevice bound to the application context it is given, and createViewManagers adds nothing.
 */
package com.beltara.pichincha;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/**
 * Registers only the RootDevice module with React Native and contributes no view managers.
 */
public class RootDevicePackage implements ReactPackage {
    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // An empty list adds nothing to the host's view registry.
        return Collections.emptyList();
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Each call builds a new module. The explicit type argument makes the result a
        // List<NativeModule> rather than a list of the concrete module class.
        return Collections.<NativeModule>singletonList(new RootDevice(reactContext));
    }
}
