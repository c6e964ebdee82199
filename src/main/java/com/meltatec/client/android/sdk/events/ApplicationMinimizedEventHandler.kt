/*
 * Pauses the library when the app is minimized, and only from the STARTED state. EventBus delivers
 * the event on the main thread.
 */
package com.meltatec.client.android.sdk.events

import com.meltatec.client.android.sdk.core.lifecycle.State
import com.meltatec.client.android.sdk.core.lifecycle.StateService
import com.meltatec.client.android.sdk.core.logging.Log
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ApplicationMinimizedEventHandler(private val stateService:StateService) : IEventHandler<ApplicationMinimizedEvent> {
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun handle(event: ApplicationMinimizedEvent){
        Log.logger.info("Application minimized.")
        // Any other state leaves the library untouched, so repeated minimize events cannot pause
        // it twice.
        if(stateService.state != State.STARTED) {
            Log.logger.debug("Will not pause the library since its not started. State is " + stateService.state)
            return
        }

        Log.logger.info("Pausing library.")
        // A failed pause is logged and swallowed, so the exception never reaches the event bus.
        try{
            stateService.pause()
        }
        catch (e:Exception)
        {
            Log.logger.error("Failed pausing the SDK.", e)
        }
    }
}
