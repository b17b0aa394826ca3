/*
 * Mutable data class holding an image resource id, a title and a subtitle.
 */
package com.ixnoro.entity

data class GuideEntity(
    var imageResId: Int,
    var title: String,
    var subTitle: String
)
