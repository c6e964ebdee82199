/*
 * Each constant holds either the field name its value is sent under or null. getStaticFieldName
 * returns that name or throws MissingStaticFieldNameException, so asking for it on
 * AccelerometerEvents, ApplicationEvents, ContextChange or LongPressEvents fails. The field names
 * do not follow the constant names: Language maps to "languages", MainLanguage to "main_lang" and
 * LibraryVersion to "version_client".
 */
package com.meltatec.client.android.sdk.collection;

import com.meltatec.client.android.sdk.collection.exceptions.MissingStaticFieldNameException;

/**
 * Collector identities; static (one value per session) collectors carry the field name their value
 * is sent under.
 */
public enum CollectorID {
    AccelerometerEvents(null),
    AndroidID("android_id"),
    ApplicationEvents(null),
    ApplicationVersion("app_version"),
    Bluetooth("bluetooth"),
    ClientPlatform("client_platform"),
    ContextChange(null),
    DeviceCores("cores"),
    DeviceFingerprint("device_fingerprint"),
    DeviceHardware("device_hardware"),
    DeviceManufacturer("device_manufacturer"),
    DeviceMemory("device_memory"),
    DeviceModel("device_model"),
    DeviceProduct("device_product"),
    DeviceSource("device_source"),
    Display("display"),
    Displays("displays"),
    Emulator("emulator"),
    Imei("imei"),
    Keyboards("keyboards"),
    Language("languages"),
    LibraryVersion("version_client"),
    LongPressEvents(null),
    MACAddress("mac_address"),
    MUID("muid"),
    MainLanguage("main_lang"),
    NetworkInterfaces("network_interfaces"),
    OS("os"),
    SensorList("sensor_list"),
    SimData("sim_data"),
    Timezone("time_zone");

    private final String staticFieldName;

    CollectorID(String staticFieldName) {
        this.staticFieldName = staticFieldName;
    }

    /**
     * Callers must handle the checked exception. A null name fails here and is never returned.
     */
    public String getStaticFieldName() throws MissingStaticFieldNameException {
        if (staticFieldName == null) {
            throw new MissingStaticFieldNameException("Collector " + name() + " has no static field name");
        }
        return staticFieldName;
    }
}
