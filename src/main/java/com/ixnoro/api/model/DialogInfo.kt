/*
 * Plain data holder with 25 mutable, non-null properties, mixing Int flags and ids with String
 * fields. Being a data class, its equals, hashCode, toString and copy are generated from every
 * constructor property.
 */
package com.ixnoro.api.model

/**
 * Every argument is required because no property has a default, so an absent value must be passed
 * explicitly.
 */
data class DialogInfo(
    var buttonJumpAndroid: String,
    var buttonJumpIos: String,
    var buttonName: String,
    var id: Int,
    var jumpType: Int,
    var pageAndroid: String,
    var pageIos: String,
    var popCondotion: String,
    var popType: Int,
    var popTypeId: Int,
    var popUrl: String,
    var isClosed: Int,
    var param: String,
    var showPageIOS: String,
    var adName: String,
    var endTime: String,
    var beginTime: String,
    var launch_type: String,
    var showType: String,
    var showPageAndroid: String,
    var jumpTypeIOS: String,
    var showUrl: String,
    var conditionJson: String,
    var jumpTypeAndroid: String,
    var adsCode: String
)
