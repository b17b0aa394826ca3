/*
 * Wraps a single config_url string, which must not be null.
 */
package com.ixnoro.api.model.home

data class Notice(
    val config_url: String
)
