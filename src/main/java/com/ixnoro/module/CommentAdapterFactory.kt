/*
 * Two no-argument factory functions: invoking the outer object returns a new
 * MomentsCommentAdapter, and invoking its nested Course object returns a new CourseCommentAdapter.
 */
package com.ixnoro.module

import com.ixnoro.adapter.CourseCommentAdapter
import com.ixnoro.adapter.MomentsCommentAdapter

internal object CommentAdapterFactory : () -> MomentsCommentAdapter {
    override fun invoke(): MomentsCommentAdapter {
        return MomentsCommentAdapter()
    }

    object Course : () -> CourseCommentAdapter {
        override fun invoke(): CourseCommentAdapter {
            return CourseCommentAdapter()
        }
    }
}
