/*
 * Groups a named column with its tags and the articles listed under each tag.
 */
package com.ixnoro.entity

data class ExerciseGoodArticle(
        val articleByTag: List<ArticleByTag>,
        val columnName: String,
        val size: Int,
        val smallId: String,
        val tags: List<String>,
        val userId: String
)
