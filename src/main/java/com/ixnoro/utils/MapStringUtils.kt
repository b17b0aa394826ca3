/*
 * Parses a bracketed k=v&k=v string into a map, callable either as a plain function or on the
 * String itself.
 */
package com.ixnoro.utils

/**
 * Parses a bank app's pay result "{k1=v1&k2=v2}" into a map (the brackets are dropped); a pair
 * without "=" is skipped.
 */
fun mapStringToMap(str: String): Map<String, String> {
    val map = HashMap<String, String>()
    // The input must be at least two characters long, or substring throws. Only the first two
    // parts of a pair are used, so "a=b=c" maps a to b.
    str.substring(1, str.length - 1).split("&").forEach { s ->
        val kv = s.split("=")
        if (kv.size >= 2) map[kv[0]] = kv[1]
    }
    return map
}

/**
 * The same parse called on the text itself (the buy screens' bank-app return).
 */
@JvmName("mapStringToMapOf")
fun String.mapStringToMap(): Map<String, String> = mapStringToMap(this)
