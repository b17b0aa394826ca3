/*
 * Bundles four strings: message, phone, order code and body.
 */
package com.ixnoro.api.model.home

data class SignPage(
        val msg: String,
        val phone:String,
        val orderCode:String,
        val body:String)
