/*
 * Registers BoldFontModule as this package's only native module, with no view managers.
 */
package com.beltara.pichincha.boldfont;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

public class BoldFontPackage implements ReactPackage {
    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Builds a new module on the context given each time React Native asks the package for its
        // modules.
        return Collections.<NativeModule>singletonList( new BoldFontModule(reactContext));
    }
}
