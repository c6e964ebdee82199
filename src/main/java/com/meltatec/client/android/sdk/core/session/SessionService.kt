/*
 * Wraps the backend's session handling by reading the current session ID and starting new
 * sessions. It also relays the backend's new-session callbacks onto the event bus as
 * NewSessionStartedEvent.
 */
package com.meltatec.client.android.sdk.core.session

import com.meltatec.client.android.sdk.backend.BackendService
import com.meltatec.client.android.sdk.backend.INewSessionStartedEventListener
import com.meltatec.client.android.sdk.core.logging.Log
import com.meltatec.client.android.sdk.events.NewSessionStartedEvent
import com.meltatec.client.android.sdk.techicalServices.events.EventBusService

class SessionService(private val backendService: BackendService, eventBusService: EventBusService)
{
    init {
        // Each SessionService registers its own listener when it is constructed.
        backendService.addEventListener(object: INewSessionStartedEventListener {
            override fun onNewSessionStarted(sessionID: String) {
                eventBusService.publish(NewSessionStartedEvent(sessionID))
            }
        })

    }

    @Synchronized fun getSessionID(): String
    {
        // Throws a NullPointerException while the backend's session ID is still null.
        return backendService?.sessionID!!
    }

    fun startNewSession(correlationSessionId : String?)
    {

        Log.logger.debug("starting a new session. CSID = ${correlationSessionId?: "null"}")
        backendService?.startNewSession(correlationSessionId)
    }
}
