package com.meltatec.client.android.sdk.collection.collectors.application

/**
 * An installed application.
 */
internal class ApplicationMetadata(val packageName: String, val installationState: ApplicationInstallationState)
