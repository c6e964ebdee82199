/*
 * Turns the manufacturer and model reported by BuildInfo into one platform label for an on-demand
 * collection item.
 */
package com.meltatec.client.android.sdk.collection.collectors.os

import com.meltatec.client.android.sdk.collection.CollectorID
import com.meltatec.client.android.sdk.collection.ConfigKeys
import com.meltatec.client.android.sdk.collection.collectors.OnDemandCollector
import com.meltatec.client.android.sdk.wrappers.BuildInfo

internal class ClientPlatformCollector(private val buildInfo: BuildInfo) : OnDemandCollector<ClientPlatformModel>() {
    override fun getCollectorID(): CollectorID = CollectorID.ClientPlatform

    override fun getConfigKey(): ConfigKeys = ConfigKeys.enablePlatformFeature

    override fun runCollection(): ClientPlatformModel {
        val manufacturer = buildInfo.manufacturer
        val model = buildInfo.model
        // The prefix check is case-sensitive: Acme with model Acme X1 stays Acme X1, Acme with X1
        // becomes Acme X1, and Acme with acme X1 becomes Acme acme X1.
        val platform = if (model.startsWith(manufacturer)) model else "${manufacturer} $model"
        return ClientPlatformModel(platform)
    }

    override fun getFriendlyName(): String = "client_platform"
}
