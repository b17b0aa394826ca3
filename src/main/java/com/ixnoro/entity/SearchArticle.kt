/*
 * Carries one record's values as a data class in which all sixteen properties are mutable nullable
 * Strings, so equals, hashCode, copy and toString cover every field.
 */
package com.ixnoro.entity

/**
 * Every parameter has a default (empty string, except favorNum which starts as "0"), so the class
 * can be built with no arguments; favorNum stays text, so numeric use needs parsing that copes
 * with null.
 */
data class SearchArticle(var content: String? = "",
                         var cover: String? = "",
                         var create_time: String? = "",
                         var difficulty: String? = "",
                         var favorNum: String? = "0",
                         var flag: kotlin.String? = "",
                         var goal: kotlin.String? = "",
                         var id: String? = "",
                         var nickname: String? = "",
                         var part: String? = "",
                         var reprint: String? = "",
                         var reprint_statement: String? = "",
                         var suit_user: String? = "",
                         var title: String? = "",
                         var user_id: String? = "",
                         var way: String? = "")
