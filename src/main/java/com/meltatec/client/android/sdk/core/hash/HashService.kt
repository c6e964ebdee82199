package com.meltatec.client.android.sdk.core.hash

class HashService {
	private fun hash(e: String) : String {
		val inputString = e.toByteArray(Charsets.UTF_8)
		val longArray = MurmurHash3.hash128x64(inputString);
		// Unsigned hex of both 64-bit halves
		val res = java.lang.Long.toHexString(longArray[0]) + java.lang.Long.toHexString(longArray[1]);

		return res;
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
