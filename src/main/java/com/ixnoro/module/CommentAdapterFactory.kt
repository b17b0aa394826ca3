package com.ixnoro.module

import com.ixnoro.adapter.MomentsCommentAdapter

/**
 * Every invocation returns a new adapter, so callers never share one instance.
 */
internal object CommentAdapterFactory : () -> MomentsCommentAdapter {
    override fun invoke(): MomentsCommentAdapter {
        return MomentsCommentAdapter()
    }
}
