/*
 * Reports the library version string given at construction as an on-demand collection item, paired
 * with the CollectorID LibraryVersion and the version feature config key; each run wraps that same
 * string in a new LibraryVersionModel.
 */
package com.meltatec.client.android.sdk.collection.collectors.library

import com.meltatec.client.android.sdk.collection.CollectorID
import com.meltatec.client.android.sdk.collection.ConfigKeys
import com.meltatec.client.android.sdk.collection.collectors.OnDemandCollector

internal class LibraryVersionCollector(private val versionName: String) :
    OnDemandCollector<LibraryVersionModel>() {
    override fun getCollectorID(): CollectorID = CollectorID.LibraryVersion

    override fun getConfigKey(): ConfigKeys = ConfigKeys.enableVersionFeature

    override fun runCollection(): LibraryVersionModel = LibraryVersionModel(versionName)

    override fun getFriendlyName(): String = "version_client"
}
