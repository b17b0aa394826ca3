/*
 * Holds an advert image, id, per-platform jump types and untyped param.
 */
package com.ixnoro.api.model.home

data class MainAdvModel(
    val jumpTypeIOS: String = "",
    val jumpTypeAndroid: String = "",
    val adverImg: String = "",
    val id: String = "",
    var jumpType: Int = 0,
    val param: Any?
)
