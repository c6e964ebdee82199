/*
 * An on-demand collector that reports the wrapped TimeZone's offset at the current moment in whole
 * minutes, under the Timezone collector ID.
 */
package com.meltatec.client.android.sdk.collection.collectors.os.timezone

import com.meltatec.client.android.sdk.collection.CollectorID
import com.meltatec.client.android.sdk.collection.ConfigKeys
import com.meltatec.client.android.sdk.collection.collectors.OnDemandCollector
import com.meltatec.client.android.sdk.core.Utils
import com.meltatec.client.android.sdk.wrappers.TimeZone

/**
 * The offset is sampled at utils.currentTimeMillis(), so it can differ between runs. Integer
 * division truncates toward zero: 19800000 ms gives 330 and -90000 ms gives -1.
 */
internal class TimeZoneCollector(private val timeZone: TimeZone, private val utils: Utils) : OnDemandCollector<TimeZoneModel>() {
    override fun getCollectorID(): CollectorID = CollectorID.Timezone
    override fun getConfigKey(): ConfigKeys = ConfigKeys.enableTimeZoneFeature
    override fun getFriendlyName(): String = "time_zone"

    // Offset in milliseconds converted to minutes
    override fun runCollection(): TimeZoneModel = TimeZoneModel( (timeZone.getOffset( utils.currentTimeMillis() ) / 60000 ).toInt() )


}
