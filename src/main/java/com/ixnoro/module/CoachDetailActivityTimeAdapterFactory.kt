/*
 * Creates a new CourseTimeAdapterNew with no arguments on every invoke.
 */
package com.ixnoro.module

import com.ixnoro.adapter.CourseTimeAdapterNew

internal object CoachDetailActivityTimeAdapterFactory : () -> CourseTimeAdapterNew {
    override fun invoke(): CourseTimeAdapterNew = CourseTimeAdapterNew()
}
