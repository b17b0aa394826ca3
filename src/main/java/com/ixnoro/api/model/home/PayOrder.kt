/*
 * Models a payment order reply carrying raw payload strings, with nested types for two pay-info
 * shapes; mapStringToMap splits a bracketed key=value string into a map.
 */
package com.ixnoro.api.model.home

import android.util.ArrayMap
import com.google.gson.annotations.SerializedName

data class PayOrder(
        val orderCode: String,
        val orderId: String,
        val wxJson: String,
        val data: String,
        val paymentURL: String,
        val returnCode: String,
        val aliJson: String? = null) {

    data class WXPayInfo(
            val appid: String,
            val noncestr: String,
            @SerializedName("package") val packagename: String,
            val partnerid: String,
            val prepayid: String,
            val timestamp: String,
            val sign:String)

    data class ZFBPayInfo(
            val app_id: String)

    val map = ArrayMap<String, String>()

    // Parses "{k1=v1&k2=v2}" into a map, dropping the surrounding brackets
    fun mapStringToMap(str: String): Map<String, String> {
        val str = str!!.substring(1, str!!.length - 1)
        val strArrays: List<String> = str.split("&".toRegex(), 0)
        val map = HashMap<String, String>()
        for (s: String in strArrays) {
            val key: String = s!!.split("=".toRegex(), 0)[0]
            // A pair without "=" throws here; with "a=b=c" only "b" is kept, and a repeated key
            // keeps its last value.
            map[key] = s!!.split("=".toRegex(), 0)[1]
        }
        return map
    }


}
