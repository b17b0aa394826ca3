/*
 * Pairs a MyComment and a TeacherComment in one immutable value.
 */
package com.ixnoro.api.model.home.teach

data class TeachCommentDetail(val myComment: MyComment, val teacherComment: TeacherComment)
