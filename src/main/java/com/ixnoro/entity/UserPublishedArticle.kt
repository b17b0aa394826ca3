/*
 * Pairs a total count with a mutable list of ArticleRow entries.
 */
package com.ixnoro.entity

data class UserPublishedArticle(
    val rows: MutableList<ArticleRow>,
    val total: Int
)
