/*
 * Builds one CollectionMessage per take from the collectors, keyed by group name and stamped with
 * the cached session id. A call to collectStatics arms a one-shot flag, so the next take adds the
 * enabled on-demand collectors' items under the static group, while continuous collectors are
 * drained on each take. take returns null when nothing was gathered.
 */
package com.meltatec.client.android.sdk.collection

import com.meltatec.client.android.sdk.backend.BackendService
import com.meltatec.client.android.sdk.backend.CollectionItem
import com.meltatec.client.android.sdk.backend.IAggregator
import com.meltatec.client.android.sdk.backend.communication.messaging.CollectionMessage
import com.meltatec.client.android.sdk.backend.communication.messaging.Message
import com.meltatec.client.android.sdk.collection.collectors.Collector
import com.meltatec.client.android.sdk.collection.collectors.OnDemandCollector
import com.meltatec.client.android.sdk.core.configuration.ConfigurationRepository
import com.meltatec.client.android.sdk.core.session.CsidCache

/**
 * Drains the collectors into one message: the on-demand collectors whose flag is on once per
 * session (after collectStatics), the continuous ones on every take.
 */
internal class Harvester(
    private val collectors: List<Collector>,
    private val configurationRepository: ConfigurationRepository,
    private val csidCache: CsidCache
) : IAggregator<Message> {
    @Volatile
    private var staticsPending = false

    /**
     * A collector with no config key, or whose key was never set to true, counts as disabled.
     */
    fun isEnabled(collector: Collector): Boolean =
        collector.configKey?.let { configurationRepository.getBoolean(it.name) } ?: false

    fun collectStatics() {
        staticsPending = true
    }

    override fun take(): Message? {
        val groups = LinkedHashMap<String, Collection<CollectionItem>>()
        if (staticsPending) {
            // The flag is cleared before collecting, so a collectStatics call made while this take
            // runs arms the next take instead.
            staticsPending = false
            val statics = collectors.filter { it is OnDemandCollector<*> && isEnabled(it) }.flatMap { it.collect() ?: emptyList() }
            if (statics.isNotEmpty()) groups[BackendService.GROUP_STATIC] = statics
        }
        collectors.filter { it !is OnDemandCollector<*> }.forEach { collector ->
            collector.collect()?.let { groups[collector.friendlyName] = it }
        }
        return if (groups.isEmpty()) null else CollectionMessage(csidCache.get(), groups)
    }
}
