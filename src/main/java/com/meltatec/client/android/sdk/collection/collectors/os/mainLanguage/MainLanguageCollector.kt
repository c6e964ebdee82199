/*
 * An on-demand collector that reports the default of the wrapped Locale as one string. It is
 * identified by the MainLanguage collector ID and switched by its own config key.
 */
package com.meltatec.client.android.sdk.collection.collectors.os.mainLanguage

import com.meltatec.client.android.sdk.collection.CollectorID
import com.meltatec.client.android.sdk.collection.ConfigKeys
import com.meltatec.client.android.sdk.collection.collectors.OnDemandCollector
import com.meltatec.client.android.sdk.wrappers.Locale

internal class MainLanguageCollector(
    private val locale: Locale
) : OnDemandCollector<MainLanguageModel>() {
    override fun getCollectorID(): CollectorID = CollectorID.MainLanguage
    override fun getConfigKey(): ConfigKeys = ConfigKeys.enableMainLanguageFeature
    override fun getFriendlyName(): String = "main_lang"

    /**
     * Reads locale.default on each run rather than caching it, so the next run reflects any change
     * made between runs.
     */
    override fun runCollection(): MainLanguageModel = MainLanguageModel(locale.default.toString())

}
