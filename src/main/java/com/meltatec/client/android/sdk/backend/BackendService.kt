/*
 * A single daemon thread runs the ticks, flushes and session resets, so the queue is only ever
 * touched on that thread. The serverSession fields are guarded by a lock on serverSession. Each
 * tick reschedules itself using the send interval read at that moment. A reply that carries a
 * configuration merges it and starts a new tick generation, and the older chain ends at its next
 * firing. sid, sts and std from replies are packed into every later request. pause only blocks
 * taking and sending; ticks keep firing.
 */
package com.meltatec.client.android.sdk.backend

import android.os.Handler
import com.meltatec.client.android.sdk.backend.communication.IDataSender
import com.meltatec.client.android.sdk.backend.communication.ITransmissionResultListener
import com.meltatec.client.android.sdk.backend.communication.ServerSession
import com.meltatec.client.android.sdk.backend.communication.TransmissionQueue
import com.meltatec.client.android.sdk.backend.communication.http.HttpRequest
import com.meltatec.client.android.sdk.backend.communication.http.IHttpClient
import com.meltatec.client.android.sdk.backend.communication.messaging.CollectionMessage
import com.meltatec.client.android.sdk.backend.communication.messaging.Message
import com.meltatec.client.android.sdk.backend.events.BackendConfigurationLoadedEvent
import com.meltatec.client.android.sdk.core.CidCache
import com.meltatec.client.android.sdk.core.configuration.ConfigurationRepository
import com.meltatec.client.android.sdk.core.logging.Log
import com.meltatec.client.android.sdk.events.ConfigurationLoadedEvent
import com.meltatec.client.android.sdk.techicalServices.events.EventBusService
import com.meltatec.client.android.sdk.wrappers.Base64
import com.meltatec.client.android.sdk.wrappers.DeflaterFactory
import com.meltatec.client.android.sdk.wrappers.MessagePackFactory
import org.json.JSONObject
import java.io.IOException
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.zip.Deflater

/**
 * Client of the collection server. Every send interval it takes what the aggregator collected,
 * queues it and sends the queue in order on its own thread. A request is a POST whose body is the
 * Base64 text of the deflated MessagePack map {cid, csid, sid, sts, std, data (JSON text)}; the
 * reply is JSON with the session values and, when the server (re)configures, the configuration.
 * Listeners and bus events are delivered on the main thread.
 */
class BackendService(
    private val wupUrl: String,
    private val httpClient: IHttpClient,
    private val cidCache: CidCache,
    private val configurationRepository: ConfigurationRepository,
    private val eventBusService: EventBusService,
    private val mainHandler: Handler,
    private val aggregator: IAggregator<Message>
) : IDataSender<Message>, ITransmissionResultListener {
    private val serverSession = ServerSession()
    private val queue = TransmissionQueue<Message>(QUEUE_CAPACITY)
    private val listeners = CopyOnWriteArrayList<IBackendEventListener>()
    /**
     * The daemon flag keeps this thread from holding the process open.
     */
    private val executor = Executors.newSingleThreadScheduledExecutor { Thread(it, "meltatec-backend").apply { isDaemon = true } }
    private val messagePackFactory = MessagePackFactory()
    private val deflaterFactory = DeflaterFactory()
    private val base64 = Base64()

    /**
     * This is written by callers on other threads and read on the executor thread, hence volatile.
     */
    @Volatile
    private var paused = false

    /** Ticks of an older generation end; a new configuration starts a new one. */
    private var tickGeneration = 0

    /**
     * This is null until a reply brings a non-empty sid, and again after startNewSession.
     */
    val sessionID: String?
        get() = serverSession.sid

    fun addEventListener(listener: IBackendEventListener) {
        listeners.add(listener)
    }

    /**
     * The first chain runs as generation 0 until a configuration reply bumps the generation.
     */
    fun start() = scheduleTick(tickGeneration)

    fun stop() {
        // shutdownNow cancels pending ticks and interrupts a send in progress. Any later schedule
        // on this executor throws RejectedExecutionException.
        executor.shutdownNow()
    }

    fun pause() {
        // Ticks keep running while paused. flush checks the flag between messages.
        paused = true
    }

    fun resume() {
        paused = false
    }

    /**
     * Forgets the server session; the next request carries no session id, so the server opens a
     * new one.
     */
    fun startNewSession(csid: String?) {
        // This runs on the executor thread, so the reset comes after any send already in progress.
        executor.execute {
            synchronized(serverSession) {
                serverSession.sid = null
                serverSession.sts = null
                serverSession.std = null
            }
            // This empty message makes the next request carry the csid with a nil sid, and it is
            // sent at once unless the backend is paused.
            queue.offer(CollectionMessage(csid, emptyMap()))
            flush()
        }
    }

    private fun scheduleTick(generation: Int) {
        executor.schedule({
            // A stale chain returns without rescheduling, which ends it.
            if (generation != tickGeneration) return@schedule
            try {
                if (!paused) {
                    // When take returns null, nothing new is queued, but flush still retries
                    // messages that failed earlier.
                    aggregator.take()?.let { queue.offer(it) }
                    flush()
                }
            } catch (t: Throwable) {
                Log.logger.error("Failed collecting data", t)
            }
            // The interval is read again here, so a merged configuration with an interval of 5000
            // makes the next wait 5 seconds.
            scheduleTick(generation)
        }, configurationRepository.getLong(ConfigurationRepository.SEND_INTERVAL), TimeUnit.MILLISECONDS)
    }

    /**
     * Sends the queued messages in order. A message that cannot reach the server stays first in
     * the queue for the next round; one that cannot be serialized is dropped.
     */
    private fun flush() {
        // Only the first message of the queue is taken each time, so a message that stays queued
        // after a failure holds up the ones behind it until the next round.
        while (!paused) {
            val message = queue.peekFirst() ?: return
            try {
                sendData(message)
            } catch (e: IOException) {
                // An IOException (a transport failure, a 408, a 429, a 5xx or any other non-2xx
                // status) leaves the message queued.
                onError(e.toString())
                return
            } catch (e: Exception) {
                // Other failures, such as a 4xx rejection, a serialization error or an unparsable
                // reply, drop the message.
                Log.logger.error("Dropping a message that could not be sent", e)
            }
            queue.remove(message)
        }
    }

    override fun sendData(data: Message) {
        val packer = messagePackFactory.newDefaultBufferPacker()
        // The session fields are packed under the same lock that onSuccess writes them under, so
        // sid, sts and std come from a single reply.
        synchronized(serverSession) {
            // The header count of 6 matches the six key-value pairs below.
            packer.packMapHeader(6)
            for ((key, value) in listOf(
                KEY_CID to cidCache.get(), KEY_CSID to data.customerSessionID, KEY_SID to serverSession.sid,
                KEY_STS to serverSession.sts, KEY_STD to serverSession.std, KEY_DATA to data.buildData().toString()
            )) {
                packer.packString(key)
                // On the first request, sid, sts and std are still null and go out as nil.
                if (value == null) packer.packNil() else packer.packString(value)
            }
        }
        val bytes = deflaterFactory.getByteArrayOutputStream()
        val deflater = deflaterFactory.getDeflater(Deflater.DEFAULT_COMPRESSION, NO_WRAP)
        // use closes the stream, which finishes the compressed output before the bytes are read
        // below.
        deflaterFactory.getDeflaterOutputStream(bytes, deflater).use { it.write(packer.toByteArray()) }
        deflater.end()
        val body = base64.encode(bytes.toByteArray(), android.util.Base64.NO_WRAP)
        val response = httpClient.request(HttpRequest(wupUrl, "POST", mapOf("Content-Type" to "text/plain"), body))
        // For example, 404 throws IllegalStateException and the message is dropped, while 408, 429
        // and 503 throw IOException and the message is retried.
        if (response.statusCode in 400..499 && response.statusCode != 408 && response.statusCode != 429) {
            throw IllegalStateException("Server rejected the message: " + response.statusCode)
        }
        if (response.statusCode !in 200..299) throw IOException("Server answered " + response.statusCode)
        // A body that is not JSON makes onSuccess throw, and flush then drops a message that the
        // server did accept.
        onSuccess(response.body, data)
    }

    override fun onError(errorText: String) {
        Log.logger.error("Sending to the server failed: $errorText")
    }

    override fun onSuccess(responseBody: String, message: Message) {
        val reply = JSONObject(responseBody)
        var newSessionId: String? = null
        synchronized(serverSession) {
            val sid = reply.optString(KEY_SID, "")
            // An empty sid, or one equal to the current sid, triggers no new-session notification.
            if (sid.isNotEmpty() && sid != serverSession.sid) {
                serverSession.sid = sid
                newSessionId = sid
            }
            if (reply.has(KEY_STS)) serverSession.sts = reply.getString(KEY_STS)
            if (reply.has(KEY_STD)) serverSession.std = reply.getString(KEY_STD)
        }
        // This is null when the key is missing or does not hold an object.
        val configuration = reply.optJSONObject(KEY_CONFIG)
        if (configuration != null) {
            configurationRepository.merge(configuration)
            // Bumping the generation retires the running chain, and the new chain waits the newly
            // merged interval.
            scheduleTick(++tickGeneration)
        }
        // Listeners and bus events run on the main thread, after the session and configuration are
        // already stored.
        mainHandler.post {
            newSessionId?.let { id -> listeners.filterIsInstance<INewSessionStartedEventListener>().forEach { it.onNewSessionStarted(id) } }
            if (configuration != null) {
                // If isEnabled is missing, the value read is false and collection stays off.
                val isActive = configuration.optBoolean(KEY_ENABLED, false)
                listeners.filterIsInstance<IConfigurationLoadedEventListener>().forEach { it.onConfigurationLoaded(isActive) }
                eventBusService.publish(BackendConfigurationLoadedEvent())
                eventBusService.publish(ConfigurationLoadedEvent(isActive))
            }
        }
    }

    companion object {
        const val KEY_CID = "cid"
        const val KEY_CSID = "csid"
        const val KEY_SID = "sid"
        const val KEY_STS = "sts"
        const val KEY_STD = "std"
        const val KEY_DATA = "data"
        /** Reply: the configuration map. */
        const val KEY_CONFIG = "config"
        /** Configuration: whether collection is enabled. */
        const val KEY_ENABLED = "isEnabled"
        /** Group of the static items inside data. */
        const val GROUP_STATIC = "static"
        const val NO_WRAP = true
        private const val QUEUE_CAPACITY = 100
    }
}
