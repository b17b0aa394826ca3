/*
 * Creates a new empty BaseBinderAdapter on every invocation of this function object.
 */
package com.ixnoro.module

import com.chad.library.adapter.base.BaseBinderAdapter

object CourseSubsectionAdapterFactory : () -> BaseBinderAdapter {
    override fun invoke(): BaseBinderAdapter {
        return BaseBinderAdapter()
    }
}
