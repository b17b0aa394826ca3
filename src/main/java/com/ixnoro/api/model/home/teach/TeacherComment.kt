/*
 * Holds a teacher's comment text and the nickname shown with it.
 */
package com.ixnoro.api.model.home.teach

data class TeacherComment(
    val comment: String,
    val nickname: String
)
