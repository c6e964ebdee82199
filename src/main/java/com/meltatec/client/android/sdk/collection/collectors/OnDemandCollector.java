package com.meltatec.client.android.sdk.collection.collectors;

import android.content.pm.PackageManager;

import com.meltatec.client.android.sdk.backend.CollectionItem;
import com.meltatec.client.android.sdk.contract.exceptions.OperationFailedException;
import com.meltatec.client.android.sdk.core.logging.Log;

import java.net.SocketException;
import java.util.Collection;

import kotlin.collections.CollectionsKt;

import org.json.JSONException;

/**
 * Base collector for request-based collectors (i.e Device, Application)
 */
public abstract class OnDemandCollector<TModel extends CollectionItem> extends Collector {

    /**
     * Implementation for the On-Demand collection.
     *
     * @return The collection, in the form of an object (or null if there is no information to collect).
     *
     * @throws PackageManager.NameNotFoundException - may be thrown by application infos collectors.
     * @throws OperationFailedException             - may be thrown by application infos collectors.
     * @throws SocketException                      - may be thrown by network infos collector.
     * @throws JSONException                        - may be thrown by application infos collectors.
     */
    public abstract TModel runCollection() throws PackageManager.NameNotFoundException, OperationFailedException, SocketException, JSONException;

    /**
     * Failures are logged and yield null rather than propagating, so one failing collector cannot
     * stop others.
     */
    @Override
    public Collection<CollectionItem> collect() {
        Log.Companion.getLogger().debug("collecting " + this.getFriendlyName());

        // Catching Throwable also absorbs runtime errors and errors beyond the declared checked
        // exceptions.
        try {
            final TModel collectionItem = runCollection();
            // Null from runCollection means nothing to report, and callers receive null instead of
            // an empty list.
            if (collectionItem == null) {
                return null;
            }
            // A single item is wrapped so callers always handle a collection.
            return CollectionsKt.<CollectionItem>listOf(collectionItem);
        } catch (Throwable ex) {
            Log.Companion.getLogger().error("An error has occurred while collecting the " + this.getFriendlyName() + " collector", ex);
        }
        return null;
    }
}
