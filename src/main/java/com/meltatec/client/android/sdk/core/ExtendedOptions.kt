/*
 * Immutable set of feature switches, masking lists, restricted view group IDs and an optional HTTP
 * client factory, handed around as one constructor-built value.
 */
package com.meltatec.client.android.sdk.core

import com.meltatec.client.android.sdk.backend.communication.http.ExternalHttpClientFactory

class ExtendedOptions(
    val enableHybridSolution: Boolean,
    val enableCoordinatesMasking: Boolean,
    val externalHttpClientFactory: ExternalHttpClientFactory?,
    val enableAutoContext: Boolean,
    val enableGlobalTouchCollectionMode: Boolean,
    val restrictedViewGroupList: List<Int>,
    val enableElementValuesMasking : Boolean,
    val elementValuesMaskingList: List<String>
) {}
