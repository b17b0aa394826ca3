/*
 * Describes one membership card tied to a user and a shop, with its type code, card number and
 * validity times.
 */
package com.ixnoro.entity

/**
 * Every property is mutable and has no default, so callers must supply all eight values.
 */
data class VipCardInfo(var cardType: Int,
                       var shopName: String,
                       var id: String,
                       var shopId: String,
                       var beginTime: String,
                       var endTime: String,
                       var userId: String,
                       var cardNo: String)
