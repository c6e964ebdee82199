package com.meltatec.client.android.sdk.backend.events;

import com.meltatec.client.android.sdk.events.IEvent;

/**
 * This event is raised after the backend configuration was loaded.
 */
public final class BackendConfigurationLoadedEvent implements IEvent {
}
