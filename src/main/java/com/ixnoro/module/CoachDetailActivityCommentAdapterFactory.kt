/*
 * Creates a CoursePackageCommentAdapter, constructed with the argument 2, on every invoke.
 */
package com.ixnoro.module

import com.ixnoro.adapter.CoursePackageCommentAdapter

internal object CoachDetailActivityCommentAdapterFactory : () -> CoursePackageCommentAdapter {
    override fun invoke(): CoursePackageCommentAdapter = CoursePackageCommentAdapter(2)
}
