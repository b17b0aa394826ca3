/*
 * Answered question with favor and useless counts; isFavor defaults to 0.
 */
package com.ixnoro.entity

data class QuestionAnswer(
    var answer: String,
    var favorNum: Int,
    var id: Int,
    var queName: String,
    var uselessNum: Int,
    var isFavor:Int = 0
) {
}
