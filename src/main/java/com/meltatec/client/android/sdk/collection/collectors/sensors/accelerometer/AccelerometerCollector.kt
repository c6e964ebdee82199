/*
 * Buffers accelerometer readings only when the acceleration vector has moved at least threshold
 * since the previous event. Each buffered sample carries the context ID, current event ID and an
 * epoch timestamp. The base class receives the queues, handler and gate keeper, while this class
 * supplies the sensor identity and per-event handling.
 */
package com.meltatec.client.android.sdk.collection.collectors.sensors.accelerometer

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.os.Build
import android.os.Handler
import com.meltatec.client.android.sdk.collection.CollectorID
import com.meltatec.client.android.sdk.collection.ConfigKeys
import com.meltatec.client.android.sdk.collection.DataQueue
import com.meltatec.client.android.sdk.collection.DataQueueService
import com.meltatec.client.android.sdk.collection.InteractionRelativeSensorEvent
import com.meltatec.client.android.sdk.collection.SensorGateKeeper
import com.meltatec.client.android.sdk.collection.SensorService
import com.meltatec.client.android.sdk.core.Utils
import com.meltatec.client.android.sdk.core.configuration.ConfigurationRepository
import com.meltatec.client.android.sdk.core.context.ContextIDCache
import com.meltatec.client.android.sdk.core.exceptions.InvalidOperationException
import com.meltatec.client.android.sdk.core.logging.Log
import com.meltatec.client.android.sdk.events.EventsSubscriber
import kotlin.math.pow
import kotlin.math.sqrt

internal class AccelerometerCollector(
        sensorService: SensorService,
        sensorThreadHandler: Handler,
        dataQueueService: DataQueueService,
        sensorGateKeeper: SensorGateKeeper,
        historyBuffer: DataQueue,
        utils: Utils,
        eventsSubscriber: EventsSubscriber,
        private val contextIDCache: ContextIDCache,
        private val accelerometerSettings: AccelerometerCollectorSettings
) : InteractionRelativeSensorEvent<AccelerometerEventModel>(
        historyBuffer,
        sensorService,
        sensorGateKeeper,
        sensorThreadHandler,
        utils,
        eventsSubscriber,
        accelerometerSettings,
        dataQueueService
) {
    override fun getCollectorID(): CollectorID = CollectorID.AccelerometerEvents
    override fun getConfigKey(): ConfigKeys = ConfigKeys.isAccelerometerEvents
    override fun getFriendlyName(): String = "accelerometerEvents"

    /**
     * The previous reading starts at the origin, so the first event's distance is its own
     * magnitude; for example, (0, 0, 9.8) gives 9.8.
     */
    private var lastX = 0.0
    private var lastY = 0.0
    private var lastZ = 0.0

    /* *************************************
       Initialized from the AccelerometerCollectorSettings defaults and
       refreshed from the settings on every configure().
       ************************************* */
    private var threshold: Double = accelerometerSettings.threshold

    /**
     * Synchronized on the instance, and it reloads threshold only after super.configure has run,
     * so later events use whatever value the settings then hold.
     */
    @Synchronized override fun configure(configurationRepository: ConfigurationRepository) {
        super.configure(configurationRepository)
        threshold = accelerometerSettings.threshold
    }

    override fun getSensorTypeString(): String = if (Build.VERSION.SDK_INT >= 20) "android.sensor.accelerometer" else "Unavailable"
    override fun getSensorType(): Int = Sensor.TYPE_ACCELEROMETER
    override fun getSensorFriendlyName(): String = "Accelerometer"

    override fun handleSensorChange(event: SensorEvent) {
        val x = event.values[0]
        val y = event.values[1]
        val z = event.values[2]
        // Distance from the previous vector; for example, from (0,0,9.8) to (3,4,9.8) it is
        // sqrt(9+16+0) = 5.
        val euclideanDistance = sqrt((x - lastX).pow(2) + (y - lastY).pow(2) + (z - lastZ).pow(2))
        // The reference is updated before the threshold test, so dropped readings still become the
        // baseline and distance is always measured between consecutive events.
        lastX = x.toDouble()
        lastY = y.toDouble()
        lastZ = z.toDouble()
        // Only the buffered copy is truncated to sensorPrecision; the stored last values keep full
        // precision for the next distance.
        val truncX = utils.truncate(lastX, sensorPrecision)
        val truncY = utils.truncate(lastY, sensorPrecision)
        val truncZ = utils.truncate(lastZ, sensorPrecision)
        // A distance equal to threshold is buffered, and a threshold of 0 buffers every event.
        if (euclideanDistance >= threshold) {
            addToBuffer(AccelerometerEventModel(
                    contextIDCache.get(),
                    currentEventId,
                    utils.upTimeToEpoch(event.timestamp),
                    truncX,
                    truncY,
                    truncZ)
            )
        }
    }

    /**
     * Adds to the base check that the event has exactly three values, the x, y and z read in
     * handleSensorChange.
     */
    override fun shouldRecordSample(event: SensorEvent): Boolean = super.shouldRecordSample(event) && (event.values.size == 3)

    /**
     * Logs and throws if already started. The flag is set only after super.start() returns, so a
     * throwing start leaves the collector marked not started.
     */
    override fun start() {
        if (isStarted()) {
            Log.getLogger().error("Accelerometer events collector is already started. Aborting the start operation.")
            throw InvalidOperationException("Accelerometer events collector is already started. Aborting the start operation.")
        }
        super.start()
        setStarted(true)
    }

    /**
     * Clears the flag after super.stop() so start() can run again; stop() does not check it.
     */
    override fun stop() {
        super.stop()
        setStarted(false)
    }

}
