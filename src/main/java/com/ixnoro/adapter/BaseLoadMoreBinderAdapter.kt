/*
 * A multi-binder adapter with load-more support, carrying integer payload codes for partial row
 * updates.
 */
package com.ixnoro.adapter

import com.chad.library.adapter.base.BaseBinderAdapter
import com.chad.library.adapter.base.module.LoadMoreModule

class BaseLoadMoreBinderAdapter : BaseBinderAdapter(), LoadMoreModule {
    companion object {
        /**
         * PRAISE_DATA has the value 1, the same as ArticleCommentAdapter's praise payload.
         */
        const val PRAISE_DATA = 1
        const val FOCUS_DATA = 2
        const val SHARE_DATA = 3
        const val PRIVATE_DATA = 4
        const val TOPED_DATA = 5
    }
}
