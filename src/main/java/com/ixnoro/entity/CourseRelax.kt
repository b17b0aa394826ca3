/*
 * Holds a mutable pair of values: a duration and an index.
 */
package com.ixnoro.entity

data class CourseRelax(var duration: Int, var index: Int)
