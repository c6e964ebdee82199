/*
 * Reads the OS version string from BuildInfo on each run and returns it unchanged in a new
 * OSModel, registered under the OS collector ID, the OS version config key and the friendly name
 * os.
 */
package com.meltatec.client.android.sdk.collection.collectors.os

import com.meltatec.client.android.sdk.collection.CollectorID
import com.meltatec.client.android.sdk.collection.ConfigKeys
import com.meltatec.client.android.sdk.collection.collectors.OnDemandCollector
import com.meltatec.client.android.sdk.wrappers.BuildInfo

internal class OSCollector(private val buildInfo: BuildInfo): OnDemandCollector<OSModel>(){
    override fun getCollectorID(): CollectorID = CollectorID.OS

    override fun getConfigKey(): ConfigKeys = ConfigKeys.enableOSVersionFeature

    override fun runCollection(): OSModel = OSModel(buildInfo.version)

    override fun getFriendlyName(): String = "os"
}
