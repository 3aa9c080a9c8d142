package com.estimote.android_ketchup.kotlin_goodness

import org.junit.Assert.assertEquals
import org.junit.Test

class HexStringsExtensionsTest {

    @Test
    fun bytesGivePlainAndHumanFriendlyHex() {
        val bytes = byteArrayOf(0x0a, 0x7f, -1)
        assertEquals("0a7fff", bytes.toHexString())
        assertEquals("[0x0a, 0x7f, 0xff]", bytes.toHumanFriendlyHexString())
        assertEquals("80", (-128).toByte().toHexString())
        assertEquals("0xff", (-1).toByte().toHumanFriendlyHexString())
    }

    @Test
    fun emptyArrayGivesEmptyString() {
        assertEquals("", byteArrayOf().toHexString())
        assertEquals("[]", byteArrayOf().toHumanFriendlyHexString())
    }
}
