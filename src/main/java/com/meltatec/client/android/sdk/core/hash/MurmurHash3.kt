/*
 * Hashes bytes to two 64-bit words. Full 16-byte blocks are read as little-endian longs and mixed
 * into h1 and h2, the remaining 0 to 15 tail bytes are packed into k1 and k2, and then the length
 * and the finalizer fold both halves together.
 */
package com.meltatec.client.android.sdk.core.hash

/**
 * MurmurHash3, x64 128-bit variant, seed 0.
 */
internal object MurmurHash3 {
    private const val C1 = -0x783c846eeebdac2bL
    private const val C2 = 0x4cf5ad432745937fL

    fun hash128x64(data: ByteArray): LongArray {
        var h1 = 0L
        var h2 = 0L
        val blocks = data.size / 16
        for (i in 0 until blocks) {
            var k1 = getLong(data, i * 16)
            var k2 = getLong(data, i * 16 + 8)
            k1 *= C1; k1 = java.lang.Long.rotateLeft(k1, 31); k1 *= C2; h1 = h1 xor k1
            h1 = java.lang.Long.rotateLeft(h1, 27); h1 += h2; h1 = h1 * 5 + 0x52dce729
            k2 *= C2; k2 = java.lang.Long.rotateLeft(k2, 33); k2 *= C1; h2 = h2 xor k2
            h2 = java.lang.Long.rotateLeft(h2, 31); h2 += h1; h2 = h2 * 5 + 0x38495ab5
        }
        var k1 = 0L
        var k2 = 0L
        val tail = blocks * 16
        // A 20-byte input has one block and a 4-byte tail: i runs from 3 down to 0, filling the
        // low four bytes of k1 and leaving k2 zero.
        for (i in (data.size - tail - 1) downTo 0) {
            val b = (data[tail + i].toLong() and 0xff)
            if (i >= 8) k2 = k2 or (b shl ((i - 8) * 8)) else k1 = k1 or (b shl (i * 8))
        }
        // A tail word is skipped when it is zero, which matches mixing it, since multiplying and
        // rotating zero stays zero and xor with zero changes nothing.
        if (k2 != 0L) { k2 *= C2; k2 = java.lang.Long.rotateLeft(k2, 33); k2 *= C1; h2 = h2 xor k2 }
        if (k1 != 0L) { k1 *= C1; k1 = java.lang.Long.rotateLeft(k1, 31); k1 *= C2; h1 = h1 xor k1 }
        h1 = h1 xor data.size.toLong(); h2 = h2 xor data.size.toLong()
        h1 += h2; h2 += h1
        h1 = fmix(h1); h2 = fmix(h2)
        h1 += h2; h2 += h1
        return longArrayOf(h1, h2)
    }

    private fun getLong(data: ByteArray, offset: Int): Long {
        var result = 0L
        for (i in 7 downTo 0) result = (result shl 8) or (data[offset + i].toLong() and 0xff)
        return result
    }

    private fun fmix(value: Long): Long {
        var k = value
        k = k xor (k ushr 33); k *= -0xae502812aa7333L
        k = k xor (k ushr 33); k *= -0x3b314601e57a13adL
        return k xor (k ushr 33)
    }
}
