package com.ixnoro.module

import com.ixnoro.adapter.CourseCommentAdapter

/**
 * Supplies a new CourseCommentAdapter on every call, so callers never share an adapter instance.
 */
object CommentAdapterFactory : () -> CourseCommentAdapter {
    override fun invoke(): CourseCommentAdapter {
        return CourseCommentAdapter()
    }
}
