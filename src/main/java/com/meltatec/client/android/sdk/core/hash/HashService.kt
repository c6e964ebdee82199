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

        // This drops the first i characters rather than keeping i. The length varies because
        // leading zeros are not printed, and an i past the end throws.
        return hash.substring(i)
	}
}
