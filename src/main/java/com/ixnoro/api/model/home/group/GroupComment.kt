/*
 * Plain value holder for a class comment, with its pictures as a nested list of Pic entries that
 * each hold one picture address. Data class equality compares every field, the list included.
 */
package com.ixnoro.api.model.home.group

/**
 * One student's comment on a group (or small-group) class. Field names follow the response keys;
 * class_assess is the star count as text ("5" shows the top-rating badge).
 */
data class GroupComment(
    val avatar: String?,
    val nickname: String?,
    val class_note_time: String?,
    val shopName: String?,
    val class_note: String?,
    val class_assess: String?,
    val picList: List<Pic>?
) {
    data class Pic(
        val pic_url: String
    )
}
