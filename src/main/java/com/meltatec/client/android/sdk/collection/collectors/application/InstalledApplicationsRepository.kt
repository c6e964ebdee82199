/*
 * Holds installed application metadata in memory.
 */
package com.meltatec.client.android.sdk.collection.collectors.application

internal class InstalledApplicationsRepository {
    var all: MutableList<ApplicationMetadata> = ArrayList()
        private set

    fun clear() {
        all.clear()
    }

    fun set(applications: MutableList<ApplicationMetadata>) {
        // Stores the caller's list, not a copy; clear then empties it.
        all = applications;
    }
}
