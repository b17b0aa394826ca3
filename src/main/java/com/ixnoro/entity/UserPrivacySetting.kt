/*
 * Twelve Int settings, each a var that can be changed in place; equality and copy cover all
 * twelve.
 */
package com.ixnoro.entity

data class UserPrivacySetting(
    var fansShow: Int,
    var focusShow: Int,
    var noticeClass: Int,
    var noticeComment: Int,
    var noticeFans: Int,
    var noticeFavor: Int,
    var noticeFocus: Int,
    var noticeNews: Int,
    var noticeSport: Int,
    var noticeVip: Int,
    var readArticle: Int,
    var trainCourse: Int
)
