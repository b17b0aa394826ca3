/*
 * Mutable holder of eight strings; as a data class, its equality and copy cover all eight.
 */
package com.ixnoro.api.model.jsmodel

data class SharePosterData(
        var avatar: String,
        var nickname: String,
        var calories: String,
        var overRate: String,
        var rankByShop: String,
        var rankByCity: String,
        var rank: String,
        var month: String
)
