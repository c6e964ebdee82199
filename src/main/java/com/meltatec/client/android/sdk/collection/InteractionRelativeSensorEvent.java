/*
 * Sensor collector base: register subscribes this listener for the subclass's sensor type at the
 * configured delay on the sensor thread handler, and onSensorChanged asks the gatekeeper before
 * calling handleSensorChange. Subclasses store items through addToBuffer, and collect drains the
 * collector's queue in DataQueueService. Errors thrown in a subclass are logged and swallowed.
 */
package com.meltatec.client.android.sdk.collection;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Handler;
import com.meltatec.client.android.sdk.backend.CollectionItem;
import com.meltatec.client.android.sdk.collection.collectors.Collector;
import com.meltatec.client.android.sdk.collection.collectors.sensors.InteractionSensorSettings;
import com.meltatec.client.android.sdk.core.Utils;
import com.meltatec.client.android.sdk.core.configuration.ConfigurationRepository;
import com.meltatec.client.android.sdk.core.logging.Log;
import com.meltatec.client.android.sdk.events.EventsSubscriber;
import java.util.Collection;

/**
 * Base of sensor collectors: registers for one sensor type on the sensor thread, lets samples
 * through at most once per sample period and queues what the subclass records. When motion is
 * tied to touches, samples go to the history buffer instead of the collector's queue.
 */
public abstract class InteractionRelativeSensorEvent<T extends CollectionItem> extends Collector implements SensorEventListener {
    private final DataQueue historyBuffer;
    private final SensorService sensorService;
    private final SensorGateKeeper sensorGateKeeper;
    private final Handler sensorThreadHandler;
    protected final Utils utils;
    private final EventsSubscriber eventsSubscriber;
    private final InteractionSensorSettings settings;
    private final DataQueueService dataQueueService;
    /**
     * Read by configure to decide whether to register again; only setStarted changes it, and start
     * and stop leave it as it is.
     */
    private volatile boolean started;
    /**
     * Starts far in the past so the first sample passes the gate; half of Long.MIN_VALUE keeps now
     * minus this value from overflowing.
     */
    private long lastSampleMillis = Long.MIN_VALUE / 2;

    protected InteractionRelativeSensorEvent(DataQueue historyBuffer, SensorService sensorService,
                                             SensorGateKeeper sensorGateKeeper, Handler sensorThreadHandler,
                                             Utils utils, EventsSubscriber eventsSubscriber,
                                             InteractionSensorSettings settings, DataQueueService dataQueueService) {
        this.historyBuffer = historyBuffer;
        this.sensorService = sensorService;
        this.sensorGateKeeper = sensorGateKeeper;
        this.sensorThreadHandler = sensorThreadHandler;
        this.utils = utils;
        this.eventsSubscriber = eventsSubscriber;
        this.settings = settings;
        this.dataQueueService = dataQueueService;
    }

    public abstract String getSensorTypeString();

    public abstract int getSensorType();

    public abstract String getSensorFriendlyName();

    protected abstract void handleSensorChange(SensorEvent event);

    protected int getSensorPrecision() {
        return settings.getSensorPrecision();
    }

    /**
     * Settings are read at each use; a started sensor is registered again so a new registration
     * delay applies.
     */
    public void configure(ConfigurationRepository configurationRepository) {
        // A collector never marked started is left as it is here, even if start was called.
        if (started) {
            sensorService.unregister(this);
            register();
        }
    }

    public boolean isStarted() {
        return started;
    }

    public void setStarted(boolean started) {
        this.started = started;
    }

    public void start() {
        register();
    }

    public void stop() {
        sensorService.unregister(this);
    }

    private void register() {
        // False means the device lacks the sensor type or the platform refused the listener; only
        // a warning follows.
        if (!sensorService.register(this, getSensorType(), settings.getSensorRegistrationDelay(), sensorThreadHandler)) {
            Log.Companion.getLogger().warning(getSensorFriendlyName() + " sensor is not available");
        }
    }

    protected boolean shouldRecordSample(SensorEvent event) {
        // With a sample period of 0 every event passes; with 100 and the last recorded sample at
        // 1000, an event at 1060 is dropped and one at 1100 passes.
        return sensorGateKeeper.isOpen(lastSampleMillis, utils.currentTimeMillis(), settings.getSamplePeriod());
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        try {
            if (shouldRecordSample(event)) {
                // The timestamp is taken before handling, so a sample that throws in
                // handleSensorChange still closes the gate for one period.
                lastSampleMillis = utils.currentTimeMillis();
                handleSensorChange(event);
            }
        } catch (Throwable t) {
            Log.Companion.getLogger().error("error collecting " + getSensorFriendlyName() + " events", t);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    protected void addToBuffer(T item) {
        (settings.isMotionAroundTouch() ? historyBuffer : dataQueueService.get(getCollectorID())).enqueue(item);
    }

    @Override
    public Collection<CollectionItem> collect() {
        // Only the per-collector queue is drained; items routed to the history buffer are not
        // returned here.
        final DataQueue queue = dataQueueService.get(getCollectorID());
        return queue.isEmpty() ? null : queue.dequeueAll();
    }
}
