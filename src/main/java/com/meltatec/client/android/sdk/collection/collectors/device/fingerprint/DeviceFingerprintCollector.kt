/*
 * Reads the build fingerprint on demand. runCollection wraps buildInfo.fingerprint in a
 * DeviceFingerprintModel, and the ID, friendly name and config key bind this collector to the
 * DeviceFingerprint entry and the enableDeviceFingerprintFeature setting.
 */
package com.meltatec.client.android.sdk.collection.collectors.device.fingerprint

import com.meltatec.client.android.sdk.collection.CollectorID
import com.meltatec.client.android.sdk.collection.ConfigKeys
import com.meltatec.client.android.sdk.collection.collectors.OnDemandCollector
import com.meltatec.client.android.sdk.wrappers.BuildInfo

internal class DeviceFingerprintCollector(private val buildInfo: BuildInfo) :
    OnDemandCollector<DeviceFingerprintModel>() {
    override fun getCollectorID() = CollectorID.DeviceFingerprint

    override fun getFriendlyName() = "device_fingerprint"

    override fun getConfigKey() = ConfigKeys.enableDeviceFingerprintFeature

    override fun runCollection(): DeviceFingerprintModel = DeviceFingerprintModel(buildInfo.fingerprint)
}
