/*
 * Resumes the library when the app returns to the foreground, and only from the PAUSED state.
 * EventBus delivers the event on the main thread.
 */
package com.meltatec.client.android.sdk.events

import com.meltatec.client.android.sdk.core.lifecycle.State
import com.meltatec.client.android.sdk.core.lifecycle.StateService
import com.meltatec.client.android.sdk.core.logging.Log
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ApplicationMaximizingEventHandler(private val stateService: StateService) : IEventHandler<ApplicationMaximizingEvent> {
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun handle(event: ApplicationMaximizingEvent){
        Log.logger.info("Application is maximizing.")
        // Any other state leaves the library untouched, so repeated maximize events cannot resume
        // it twice.
        if(stateService.state != State.PAUSED) {
            Log.logger.debug("Will not resume the library since its not paused. State is " + stateService.state)
            return
        }

        Log.logger.info("Resuming library.")
        // A failed resume is logged and swallowed, so the exception never reaches the event bus.
        try{
            stateService.resume()
        }
        catch(e:Exception)
        {
            Log.logger.error("Failed resuming the SDK.", e)
        }
    }
}
