/*
 * An IEvent payload holding a class name and a context name.
 */
package com.meltatec.client.android.sdk.events

class ContextChangedEvent(val className:String, val contextName:String):IEvent
{
}
