/*
 * Mutable holder of one recorded run and its located points. addpoint appends RunPoints in the
 * order it is called and first recreates the list if it was set to null. The calorie text sits in
 * a private field reached only through the getmCalorie/setmCalorie pair.
 */
package com.ixnoro.entity

/**
 * A recorded run: its points, mileage in km, time in seconds, speed and calories as texts.
 */
class PathRecord {
    var id: Int = 0
    var userId: String? = null
    var deviceMac: String? = null
    var beginAddress: String? = null
    var endAddress: String? = null
    var beginTime: String? = null
    var endTime: String? = null
    var time: Long = 0
    var mileage: String? = null
    var speed: String? = null
    private var mCalorie: String? = null
    var list: MutableList<RunPoint>? = ArrayList()

    fun addpoint(point: RunPoint) {
        // list is a public var, so it may have been set to null from outside; a fresh list is made
        // so the add below never fails.
        if (list == null) list = ArrayList()
        list!!.add(point)
    }

    fun getmCalorie(): String? = mCalorie

    fun setmCalorie(calorie: String?) {
        mCalorie = calorie
    }
}
