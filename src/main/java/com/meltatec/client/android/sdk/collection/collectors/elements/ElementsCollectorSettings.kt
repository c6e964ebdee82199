/*
 * Reads element-collection settings from the configuration repository by fixed keys, turning the
 * bracketed masking-list string into a list.
 */
package com.meltatec.client.android.sdk.collection.collectors.elements

import com.meltatec.client.android.sdk.core.configuration.ConfigurationRepository

class ElementsCollectorSettings(private val configurationRepository: ConfigurationRepository) {

    // Parses a "[a, b, c]" style string into its trimmed items
    private fun String.toList() = ArrayList<String>().apply {
        // removeSurrounding strips the brackets only when both are present. "[a, b]" yields [a,
        // b], "[]" yields an empty list, and "[a,,b]" keeps an empty middle item.
        removeSurrounding("[", "]")
            .let { if(it.isNotEmpty()) addAll(it.split(",").map { it.trim() }) }
    }

    fun getElementTagValueMaxLength() =
        configurationRepository.getInt("elementTagValueMaxLength")

    fun getElementValuesMaskingList() =
        configurationRepository.getString("elementValuesMaskingList").toList()

    fun getEnableElementValuesMasking() =
        configurationRepository.getBoolean("enableElementValuesMasking")
}
