/*
 * Holds at most one Run, the set of collaborators that one start call wires together. start
 * refuses when a Run exists, while stop, pause, resume, changeContext and updateCustomerSessionID
 * fail when none does. start validates its input, builds the caches, collectors, harvester and
 * backend, and links state changes to stopping or starting the collectors and pausing or resuming
 * the backend. It then moves the state to starting and starts the backend and a new session. The
 * configuration reply from the backend reaches onConfigurationLoaded, which starts the collectors
 * and moves the state to started. Activity resumes re-attach the long-press emitter and, in hybrid
 * mode, connect the WebViews found in the view tree.
 */
package com.meltatec.client.android.sdk

import android.app.Activity
import android.app.Application
import android.os.Handler
import android.os.Looper
import android.webkit.WebView
import com.meltatec.client.android.sdk.backend.BackendService
import com.meltatec.client.android.sdk.backend.IConfigurationLoadedEventListener
import com.meltatec.client.android.sdk.backend.communication.http.UrlConnectionHttpClient
import com.meltatec.client.android.sdk.collection.DataQueue
import com.meltatec.client.android.sdk.collection.DataQueueFactory
import com.meltatec.client.android.sdk.collection.DataQueueService
import com.meltatec.client.android.sdk.collection.Harvester
import com.meltatec.client.android.sdk.collection.InteractionRelativeSensorEvent
import com.meltatec.client.android.sdk.collection.SensorGateKeeper
import com.meltatec.client.android.sdk.collection.SensorService
import com.meltatec.client.android.sdk.collection.collectors.Collector
import com.meltatec.client.android.sdk.collection.collectors.ContinuousCollector
import com.meltatec.client.android.sdk.collection.collectors.application.ApplicationEventsCollector
import com.meltatec.client.android.sdk.collection.collectors.context.ContextChangeCollector
import com.meltatec.client.android.sdk.collection.collectors.device.fingerprint.DeviceFingerprintCollector
import com.meltatec.client.android.sdk.collection.collectors.device.hardware.DeviceHardwareCollector
import com.meltatec.client.android.sdk.collection.collectors.device.manufacturer.DeviceManufacturerCollector
import com.meltatec.client.android.sdk.collection.collectors.device.model.DeviceModelCollector
import com.meltatec.client.android.sdk.collection.collectors.device.product.DeviceProductCollector
import com.meltatec.client.android.sdk.collection.collectors.elements.DFSViewEnumerator
import com.meltatec.client.android.sdk.collection.collectors.gestures.LongPressEventCollector
import com.meltatec.client.android.sdk.collection.collectors.gestures.LongPressEventEmitter
import com.meltatec.client.android.sdk.collection.collectors.hardware.DeviceCoresCollector
import com.meltatec.client.android.sdk.collection.collectors.hardware.DisplayCollector
import com.meltatec.client.android.sdk.collection.collectors.hardware.MemoryCollector
import com.meltatec.client.android.sdk.collection.collectors.library.LibraryVersionCollector
import com.meltatec.client.android.sdk.collection.collectors.library.SourceCollector
import com.meltatec.client.android.sdk.collection.collectors.os.ClientPlatformCollector
import com.meltatec.client.android.sdk.collection.collectors.os.OSCollector
import com.meltatec.client.android.sdk.collection.collectors.os.mainLanguage.MainLanguageCollector
import com.meltatec.client.android.sdk.collection.collectors.os.timezone.TimeZoneCollector
import com.meltatec.client.android.sdk.collection.collectors.sensors.accelerometer.AccelerometerCollector
import com.meltatec.client.android.sdk.collection.collectors.sensors.accelerometer.AccelerometerCollectorSettings
import com.meltatec.client.android.sdk.collection.collectors.sensors.sensorlist.SensorListCollector
import com.meltatec.client.android.sdk.collection.collectors.simData.SimDataCollector
import com.meltatec.client.android.sdk.contract.ExtendedOptions
import com.meltatec.client.android.sdk.contract.LogLevel
import com.meltatec.client.android.sdk.contract.State
import com.meltatec.client.android.sdk.contract.exceptions.InvalidCustomerIDException
import com.meltatec.client.android.sdk.contract.exceptions.InvalidCustomerSessionIDException
import com.meltatec.client.android.sdk.contract.exceptions.InvalidServerURLFormatException
import com.meltatec.client.android.sdk.contract.exceptions.InvalidStateException
import com.meltatec.client.android.sdk.contract.exceptions.LibraryAlreadyStartedException
import com.meltatec.client.android.sdk.contract.exceptions.LibraryAlreadyStoppedException
import com.meltatec.client.android.sdk.core.ActivityCache
import com.meltatec.client.android.sdk.core.ApplicationCache
import com.meltatec.client.android.sdk.core.CidCache
import com.meltatec.client.android.sdk.core.ForegroundPublisher
import com.meltatec.client.android.sdk.core.Utils
import com.meltatec.client.android.sdk.core.configuration.ConfigurationRepository
import com.meltatec.client.android.sdk.core.context.ContextIDCache
import com.meltatec.client.android.sdk.core.device.HardwareService
import com.meltatec.client.android.sdk.core.lifecycle.StateService
import com.meltatec.client.android.sdk.core.logging.Log
import com.meltatec.client.android.sdk.core.session.CsidCache
import com.meltatec.client.android.sdk.core.session.SessionInfoService
import com.meltatec.client.android.sdk.core.session.SessionService
import com.meltatec.client.android.sdk.events.ApplicationMaximizingEventHandler
import com.meltatec.client.android.sdk.events.ApplicationMinimizedEventHandler
import com.meltatec.client.android.sdk.events.ContextChangedEvent
import com.meltatec.client.android.sdk.events.EventsSubscriber
import com.meltatec.client.android.sdk.techicalServices.events.EventBusService
import com.meltatec.client.android.sdk.techicalServices.mappers.StateMapper
import com.meltatec.client.android.sdk.web.WebViewService
import com.meltatec.client.android.sdk.web.WebViewsRepository
import com.meltatec.client.android.sdk.wrappers.BuildInfo
import com.meltatec.client.android.sdk.wrappers.DisplayMetricsFactory
import com.meltatec.client.android.sdk.wrappers.Locale
import com.meltatec.client.android.sdk.wrappers.TimeZone
import com.meltatec.client.android.sdk.core.ExtendedOptions as CoreExtendedOptions
import org.json.JSONObject
import java.net.URL

/**
 * The library's facade. Calls come on the main thread. start builds the parts of one run and
 * opens a server session; collection starts once the server's configuration has loaded and
 * enables it.
 */
object MeltaTecClient {
    /**
     * Reported by LibraryVersionCollector.
     */
    const val LIBRARY_VERSION = "2.22.0.508"
    /**
     * Reported by SourceCollector.
     */
    const val SOURCE = "android"

    /**
     * These three objects are created once and outlive every run, so start refreshes the activity
     * and context id rather than rebuilding them.
     */
    private val sessionInfoService = SessionInfoService()
    private val activityCache = ActivityCache()
    private val contextIDCache = ContextIDCache()
    /**
     * Null means stopped. getState maps null to STOPPED, and started() throws on it.
     */
    private var run: Run? = null

    /**
     * A Run is compared by identity in onConfigurationLoaded, so callbacks that belong to a
     * stopped or replaced run are ignored.
     */
    private class Run(
        val application: Application,
        val options: CoreExtendedOptions,
        val configuration: ConfigurationRepository,
        val csidCache: CsidCache,
        val eventBusService: EventBusService,
        val collectors: List<Collector>,
        val harvester: Harvester,
        val backendService: BackendService,
        val longPressEventEmitter: LongPressEventEmitter
    ) {
        /**
         * This is set after construction because its callbacks capture the Run itself.
         */
        lateinit var stateService: StateService
        /**
         * The same instance is registered in start and unregistered in stop.
         */
        lateinit var foregroundPublisher: ForegroundPublisher
        /**
         * This stays null unless the caller enabled the hybrid solution, and onActivityResumed
         * then skips WebView scanning.
         */
        var webViewService: WebViewService? = null
    }

    fun start(
        wupUrl: String, customerId: String?, application: Application, customerSessionID: String?,
        options: ExtendedOptions, activity: Activity
    ) {
        // The check comes before any shared cache is touched, so a second start leaves the running
        // one intact.
        if (run != null) throw LibraryAlreadyStartedException("The library is already started")
        try {
            if (URL(wupUrl).protocol !in listOf("http", "https")) throw InvalidServerURLFormatException("Unsupported scheme: $wupUrl")
        } catch (e: java.net.MalformedURLException) {
            throw InvalidServerURLFormatException("Invalid server URL: $wupUrl", e)
        }
        // Both null and "" are rejected. The customer session id, by contrast, may be null.
        if (customerId.isNullOrEmpty()) throw InvalidCustomerIDException("Missing customer ID")

        // Only enableHybridSolution is taken from the caller's options; every other core option is
        // a fixed value.
        val coreOptions = CoreExtendedOptions(options.enableHybridSolution, false, null, false, false, emptyList(), false, emptyList())
        val applicationCache = ApplicationCache().apply { set(application) }
        // If the activity has not been replaced by a resume, this is the activity that
        // onConfigurationLoaded attaches to later.
        activityCache.set(activity)
        contextIDCache.reset()
        val cidCache = CidCache().apply { set(customerId) }
        val csidCache = CsidCache().apply { set(customerSessionID) }
        sessionInfoService.markStartTime()

        val eventBusService = EventBusService()
        val configuration = ConfigurationRepository()
        val utils = Utils()
        val dataQueueService = DataQueueService(DataQueueFactory())
        val buildInfo = BuildInfo()
        val hardwareService = HardwareService(applicationCache)
        val sensorService = SensorService(applicationCache)
        // This handler is shared by the accelerometer collector and the backend, which posts its
        // listener calls through it so that they run on the main thread.
        val mainHandler = Handler(Looper.getMainLooper())
        val longPressEventEmitter = LongPressEventEmitter(activityCache)
        // startCollectors and stopCollectors visit the collectors in this order. The event-driven
        // ones share one dataQueueService, contextIDCache and eventBusService.
        val collectors = listOf(
            DeviceFingerprintCollector(buildInfo), DeviceHardwareCollector(buildInfo),
            DeviceManufacturerCollector(buildInfo), DeviceModelCollector(buildInfo), DeviceProductCollector(buildInfo),
            DeviceCoresCollector(hardwareService), DisplayCollector(applicationCache, DisplayMetricsFactory()),
            MemoryCollector(hardwareService), OSCollector(buildInfo), ClientPlatformCollector(buildInfo),
            MainLanguageCollector(Locale()), TimeZoneCollector(TimeZone(java.util.TimeZone.getDefault()), utils),
            LibraryVersionCollector(LIBRARY_VERSION), SourceCollector(SOURCE), SensorListCollector(sensorService),
            SimDataCollector(application),
            ApplicationEventsCollector(eventBusService, contextIDCache, utils, dataQueueService),
            ContextChangeCollector(dataQueueService, contextIDCache, utils, eventBusService),
            LongPressEventCollector(contextIDCache, utils, longPressEventEmitter, dataQueueService),
            AccelerometerCollector(
                sensorService, mainHandler, dataQueueService, SensorGateKeeper(), DataQueue(), utils,
                EventsSubscriber(eventBusService), contextIDCache, AccelerometerCollectorSettings(configuration)
            )
        )
        // The harvester is the backend's aggregator: each backend tick calls take on it to get the
        // next message to send.
        val harvester = Harvester(collectors, configuration, csidCache)
        val backendService = BackendService(wupUrl, UrlConnectionHttpClient(), cidCache, configuration, eventBusService, mainHandler, harvester)
        val run = Run(application, coreOptions, configuration, csidCache, eventBusService, collectors, harvester, backendService, longPressEventEmitter)
        // The first callback stops the collectors and pauses the backend, and the second restarts
        // both. Both callbacks capture run.
        run.stateService = StateService(
            { stopCollectors(run); backendService.pause() },
            { startCollectors(run); backendService.resume() })
        if (coreOptions.enableHybridSolution) {
            // The keep-alive interval is read from the configuration on each call, so a
            // configuration merged later takes effect. If the backend has no session id yet, put
            // with a null value drops the sid key and the text carries only cid.
            run.webViewService = WebViewService(WebViewsRepository(), { configuration.getLong("slaveKeepAliveInterval") }) {
                JSONObject().put("cid", cidCache.get()).put("sid", backendService.sessionID).toString()
            }
        }
        backendService.addEventListener(object : IConfigurationLoadedEventListener {
            // The backend calls this on the main thread. It is bound to this run, so a stale run's
            // listener is filtered out by the identity check.
            override fun onConfigurationLoaded(isActive: Boolean) = onConfigurationLoaded(run, isActive)
        })
        val sessionService = SessionService(backendService, eventBusService)
        // Minimize and maximize events on the bus drive the state service, and through it the
        // collector and backend callbacks above.
        eventBusService.subscribe(ApplicationMaximizingEventHandler(run.stateService))
        eventBusService.subscribe(ApplicationMinimizedEventHandler(run.stateService))
        // Resumes reported here go to onActivityResumed for this run.
        run.foregroundPublisher = ForegroundPublisher(eventBusService, 1) { onActivityResumed(run, it) }
        application.registerActivityLifecycleCallbacks(run.foregroundPublisher)

        // The run is published before the state changes and the backend starts, so started() and
        // the identity check in onConfigurationLoaded already see it.
        this.run = run
        // onConfigurationLoaded acts only while the state is STARTING, so this must precede any
        // configuration reply.
        run.stateService.starting()
        // The first tick fires after the configured send interval.
        backendService.start()
        sessionService.startNewSession(customerSessionID)
    }

    fun stop() {
        val run = this.run ?: throw LibraryAlreadyStoppedException("The library is already stopped")
        // The run is cleared first, so any configuration callback still queued for this run fails
        // the identity check, and public calls fail at once.
        this.run = null
        run.application.unregisterActivityLifecycleCallbacks(run.foregroundPublisher)
        stopCollectors(run)
        run.webViewService?.stop()
        // The backend's executor cannot be restarted, so the next start builds a new backend.
        run.backendService.stop()
        run.stateService.stop()
    }

    /**
     * This throws InvalidStateException when no run exists.
     */
    fun pause() = started().stateService.pause()

    fun resume() = started().stateService.resume()

    /**
     * Opens a new context: the context id advances and the change is published with the current
     * activity's class name.
     */
    fun changeContext(contextName: String) {
        // started() runs before the id advances, so a call while stopped leaves the context id
        // unchanged.
        val run = started()
        contextIDCache.increment()
        // With no cached activity, the event carries "" as the activity name.
        run.eventBusService.publish(ContextChangedEvent(activityCache.get()?.javaClass?.name ?: "", contextName))
    }

    /**
     * Later sends carry the new customer session id.
     */
    fun updateCustomerSessionID(customerSessionID: String) {
        // An empty id is rejected even when the library is stopped, because this check comes
        // before started().
        if (customerSessionID.isEmpty()) throw InvalidCustomerSessionIDException("Missing customer session ID")
        started().csidCache.set(customerSessionID)
    }

    /**
     * With no run, the state reads as STOPPED.
     */
    fun getState(): State = StateMapper.map(run?.stateService?.state ?: com.meltatec.client.android.sdk.core.lifecycle.State.STOPPED)

    fun setLogLevel(logLevel: LogLevel) {
        // The lookup is by constant name, so each LogLevel name must also exist in Log.Level, or
        // valueOf throws IllegalArgumentException. The logger is global, so this works with or
        // without a run.
        Log.logger.level = Log.Level.valueOf(logLevel.name)
    }

    private fun started(): Run = run ?: throw InvalidStateException("The library is not started")

    private fun onConfigurationLoaded(run: Run, isActive: Boolean) {
        // Replies for a stopped or replaced run are ignored. So is a later reconfiguration once
        // the state has reached STARTED, which means the collectors are not restarted.
        if (this.run !== run || run.stateService.state != com.meltatec.client.android.sdk.core.lifecycle.State.STARTING) return
        // When the server disables collection, the state stays STARTING, so a later reply with
        // isEnabled true can still start collection.
        if (!isActive) {
            Log.logger.info("Collection is disabled by the server configuration")
            return
        }
        // Interaction-relative collectors get the merged configuration before they start.
        run.collectors.filterIsInstance<InteractionRelativeSensorEvent<*>>().forEach { it.configure(run.configuration) }
        startCollectors(run)
        // Static collection runs after the continuous collectors have started.
        run.harvester.collectStatics()
        run.stateService.started()
        // The activity that was already resumed before the lifecycle callbacks were registered
        // gets no resume callback, so it is attached here.
        activityCache.get()?.let { onActivityResumed(run, it) }
    }

    private fun onActivityResumed(run: Run, activity: Activity) {
        activityCache.set(activity)
        // The emitter is re-attached on every resume so that it follows the foreground activity.
        run.longPressEventEmitter.attach(activity)
        val webViewService = run.webViewService ?: return
        // An activity with no window or decor view gets no WebView scan.
        val root = activity.window?.decorView ?: return
        // The view tree is walked depth-first. A failure to connect one WebView is logged, and the
        // remaining WebViews are still tried.
        DFSViewEnumerator().getAllChildren(root).filterIsInstance<WebView>().forEach {
            try {
                webViewService.addWebView(it)
            } catch (e: Exception) {
                Log.logger.error("Could not connect a web view", e)
            }
        }
    }

    /**
     * Collectors that the harvester reports as disabled are skipped. Collectors that are of
     * neither kind below are never started here.
     */
    private fun startCollectors(run: Run) {
        for (collector in run.collectors) {
            if (!run.harvester.isEnabled(collector)) continue
            // The not-started checks let a resume after a pause call this again without starting a
            // collector twice.
            when (collector) {
                is ContinuousCollector<*> -> collector.startIfNotStarted()
                is InteractionRelativeSensorEvent<*> -> if (!collector.isStarted()) collector.start()
            }
        }
    }

    /**
     * Every collector of either kind is stopped, whether or not it was enabled or started.
     */
    private fun stopCollectors(run: Run) {
        for (collector in run.collectors) {
            when (collector) {
                is ContinuousCollector<*> -> collector.stop()
                is InteractionRelativeSensorEvent<*> -> collector.stop()
            }
        }
    }
}
