package com.meltatec.client.android.sdk.collection;

/**
 * Configuration flags that switch collectors on; each is looked up by its name.
 */
public enum ConfigKeys {
    /**
     * The constant names are the configuration keys themselves, so renaming one changes the key
     * that is looked up.
     */
    isApplicationEvents,
    isContextChange,
    isLongPressEvents,
    isAccelerometerEvents,
    isSensorList,
    enableDeviceFingerprintFeature,
    enableDeviceHardwareFeature,
    enableDeviceManufacturerFeature,
    enableDeviceModelFeature,
    enableDeviceProductFeature,
    enableCoresFeature,
    enableDisplayFeature,
    enableMemoryFeature,
    enableVersionFeature,
    enableSourceFeature,
    enablePlatformFeature,
    enableOSVersionFeature,
    enableMainLanguageFeature,
    enableTimeZoneFeature,
    enableSimDataFeature
}
