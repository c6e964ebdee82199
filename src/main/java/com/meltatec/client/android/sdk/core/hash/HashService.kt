package com.meltatec.client.android.sdk.core.hash

class HashService {
	private fun hash(text: String) : String {
		val inputBytes = text.toByteArray(Charsets.UTF_8)
		val halves = MurmurHash3.hash128x64(inputBytes);
		// Unsigned hex of both 64-bit halves
		return java.lang.Long.toHexString(halves[0]) + java.lang.Long.toHexString(halves[1]);
	}

	fun getTruncatedHash(e: String, i: Int) : String {
        // Empty input skips hashing and yields an empty string.
        if (e.isEmpty()) {
            return ""
        }

        val hash = hash(e)

        // This keeps the first i characters, or the whole hash when i is past its end.
        return hash.take(i)
	}
}
