/*
 * The app's main screen, the React Native activity whose JavaScript UI is not part of the project: the launcher entry
 * that the SDK's push screens send the user back to (getLaunchIntentForPackage). It names no component, so React
 * Native's delegate loads none.
 */
package com.beltara.pichincha;

import com.facebook.react.ReactActivity;

/**
 * Every lifecycle behaviour comes from ReactActivity; nothing is overridden.
 */
public class MainActivity extends ReactActivity {
}
