/*
 * Holds two config strings, both empty by default.
 */
package com.ixnoro.api.model.home

data class Phone(
        val config_url: String="",
        val web_name: String="")
