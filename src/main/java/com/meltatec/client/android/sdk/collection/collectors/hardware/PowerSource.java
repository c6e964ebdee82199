/*
 * Four power-source constants whose ordinals run from UNKNOWN 0 through WIRELESS 3.
 */
package com.meltatec.client.android.sdk.collection.collectors.hardware;

public enum PowerSource {
    UNKNOWN,AC,USB,WIRELESS
}
