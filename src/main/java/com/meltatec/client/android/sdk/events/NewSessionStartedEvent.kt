/*
 * An IEvent payload that SessionService publishes with the ID of a newly started session.
 */
package com.meltatec.client.android.sdk.events

class NewSessionStartedEvent (val sessionID: String) :IEvent
{

}
