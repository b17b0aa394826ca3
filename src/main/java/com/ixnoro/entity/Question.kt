/*
 * Groups a list of question entries with a dictValue and typeId.
 */
package com.ixnoro.entity

data class Question(
    var dictValue:String,
    var queryList:List<QuestionEntity>,
    var typeId: Int
) {
}
