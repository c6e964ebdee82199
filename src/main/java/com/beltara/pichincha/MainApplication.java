/*
 * Application entry point that builds the React Native host, registers the native modules that
 * autolinking does not cover and sets up libraries at startup. onCreate runs the Dynatrace
 * Callback hook before super.onCreate and then initialises SoLoader so native React libraries can
 * load. It then forces light mode and initialises MoEngage with the app key from string resources
 * and the notification icons.
 */
package com.beltara.pichincha;

import android.app.Application;
import android.content.Context;

import androidx.appcompat.app.AppCompatDelegate;

import com.dynatrace.android.callback.Callback;
import com.facebook.react.PackageList;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.soloader.SoLoader;
import com.moengage.core.DataCenter;
import com.moengage.core.MoEngage;
import com.moengage.core.config.NotificationConfig;
import com.moengage.react.MoEInitializer;
import com.beltara.pichincha.boldfont.BoldFontPackage;
import com.beltara.pichincha.detectid.DetectIdPackage;

import java.util.List;

public class MainApplication extends Application implements ReactApplication {
  private final ReactNativeHost mReactNativeHost =
      new ReactNativeHost(this) {
        @Override
        public boolean getUseDeveloperSupport() {
          // Developer support is off, so React Native runs the bundle packaged with the app
          // instead of fetching one from a development server.
          return false;
        }

        @Override
        protected List<ReactPackage> getPackages() {
          @SuppressWarnings("UnnecessaryLocalVariable")
          List<ReactPackage> packages = new PackageList(this).getPackages();
          // Packages that cannot be autolinked are added manually here
          packages.add(new RootDevicePackage());
          // Each of these packages contributes its own modules, which JavaScript reaches by their
          // getName values, such as RNDetectIdModule and BoldFontModule.
          packages.add(new DetectIdPackage());
          packages.add(new BiometricsPackage());
          packages.add(new BoldFontPackage());
          return packages;
        }

        @Override
        protected String getJSMainModuleName() {
          return "index";
        }
      };

  @Override
  public ReactNativeHost getReactNativeHost() {
    return mReactNativeHost;
  }

  @Override
  public void onCreate() {
    Callback.onCreate(this);
    super.onCreate();
    // Sets up native library loading before React Native code needs it; the instance manager is
    // requested on the next line.
    SoLoader.init(this, /* native exopackage */ false);
    initializeFlipper(this, getReactNativeHost().getReactInstanceManager());
    // Keeps the app in the light theme regardless of the system night setting.
    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
    MoEngage.Builder builder = new MoEngage.Builder(
        this,
        getResources().getString(R.string.MoEngageAppKey)
    ).configureNotificationMetaData(new NotificationConfig(
        R.drawable.small_icon,
        R.drawable.large_icon,
        -1,
        null,
        true,
        true,
        true
    )).setDataCenter(
        DataCenter.DATA_CENTER_2
    );

    // The builder above only holds configuration; MoEngage is initialised here through its React
    // bridge with the application context.
    MoEInitializer.INSTANCE.initialize(getApplicationContext(), builder);
  }

  private static void initializeFlipper(
      Context context, ReactInstanceManager reactInstanceManager) {
  }
}
