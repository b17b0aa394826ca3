/*
 * Holds one packet's name, number and price as a Double.
 */
package com.ixnoro.api.model

data class TypeLei(val packetName: String, val packetNum: Int, val packetPrice: Double)
