package com.facebook.react;

import com.facebook.react.shell.MainReactPackage;
import com.meltatec.reactnative.RNMeltaTecPackage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The autolinked package list that React Native's tooling generates at build time: the main
 * package plus the autolinked native packages whose code the app carries.
 */
public class PackageList {
    private final ReactNativeHost reactNativeHost;

    public PackageList(ReactNativeHost reactNativeHost) {
        this.reactNativeHost = reactNativeHost;
    }

    public List<ReactPackage> getPackages() {
        // Each call returns a new mutable list, so a caller can append its own packages;
        // MainReactPackage stays first.
        return new ArrayList<>(Arrays.<ReactPackage>asList(
                new MainReactPackage(),
                new RNMeltaTecPackage()));
    }
}
