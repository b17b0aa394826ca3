/*
 * Function object that builds a new CoursePackageCommentAdapter, with argument 1, each time it is
 * invoked.
 */
package com.ixnoro.module

import com.ixnoro.adapter.CoursePackageCommentAdapter

object CommentAdapterProvider : () -> CoursePackageCommentAdapter {
    override fun invoke(): CoursePackageCommentAdapter = CoursePackageCommentAdapter(1)
}
