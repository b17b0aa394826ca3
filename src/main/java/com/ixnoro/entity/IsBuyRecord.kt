/*
 * Wraps a private nullable Int, default 0, exposed only through isBuy().
 */
package com.ixnoro.entity

data class IsBuyRecord(private val isBuy: Int? = 0){

    fun isBuy(): Int? {
        // Returns null if null was passed to the constructor.
        return isBuy
    }
}
