/*
 * Renders bytes as lowercase two-digit hex, either bare or with a 0x prefix.
 */
package com.estimote.android_ketchup.kotlin_goodness

private val HEX_CHARS = "0123456789abcdef".toCharArray()

/**
 * The mask clears the sign extension of negative bytes: -1 becomes 0xf0, which shifts to 15 and
 * gives 'f'.
 */
private fun firstHexChar(value: Byte) = HEX_CHARS[(value.toInt() and 0xf0).ushr(4)]
private fun secondHexChar(value: Byte) = HEX_CHARS[value.toInt() and 0xf]

fun Byte.toHexString() = firstHexChar(this) + "" + secondHexChar(this)

fun Byte.toHumanFriendlyHexString() = "0x" +
        firstHexChar(this) + "" +
        secondHexChar(this)

fun ByteArray.toHexString() = map { it.toHexString() }.fold("") { result, byteHexString -> result + byteHexString }

/**
 * Gives a bracketed list, such as [0x0a, 0xff].
 */
fun ByteArray.toHumanFriendlyHexString() = map { it.toHumanFriendlyHexString() }.toString()
