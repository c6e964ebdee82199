/*
 * Exposes touch-collection settings from ConfigurationRepository by key. Each getter queries the
 * repository on every access, so nothing is cached here.
 */
package com.meltatec.client.android.sdk.collection.collectors.touch

import com.meltatec.client.android.sdk.core.configuration.ConfigurationRepository

class TouchSettings(
    private val configurationRepository: ConfigurationRepository
){

    val enableGlobalTouchCollectionMode: Boolean
        get() = configurationRepository.getBoolean("enableGlobalTouchCollectionMode")

    val touchSizePrecision: Int
        get() = configurationRepository.getInt("touchSizePrecision")

}
