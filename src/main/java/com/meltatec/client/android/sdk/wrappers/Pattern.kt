package com.meltatec.client.android.sdk.wrappers

/**
 * Checks whether [java.util.regex.Pattern] finds a match of a regex in a string.
 */
internal class Pattern {
    /**
     * Uses find, so a substring match is enough; the regex is compiled again on each call.
     */
    fun match(string: String, regex: String): Boolean =
        java.util.regex.Pattern.compile(regex).matcher(string).find()
}
