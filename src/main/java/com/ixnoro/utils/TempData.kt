/*
 * Keeps values handed between screens in one process-wide object: selected store and location
 * data, course details, a pay URL and loose temporary data. Each value is a @JvmField static field
 * that also has a @JvmStatic getter and setter, so Java and Kotlin callers reach the same storage
 * either way. Nothing here clears a value; it stays until it is overwritten.
 */
package com.ixnoro.utils

import com.amap.api.location.AMapLocation
import com.ixnoro.api.model.home.Area
import com.ixnoro.api.model.home.Store
import com.ixnoro.entity.CoursePackageDetail
import com.ixnoro.entity.OnlineCourseDetail

/**用于临时传值*/
object TempData {
    @JvmField
    var store: Store? = null
    @JvmField
    var area: Area? = null
    @JvmField
    var city: String? = null
    @JvmField
    var temp: Any? = null
    /**
     * Starts as an empty string rather than null, as imUserAvatar does.
     */
    @JvmField
    var payUrl: String = ""
    @JvmField
    var coursePackageDetail: CoursePackageDetail?=null
    @JvmField
    var courseDetail: OnlineCourseDetail?=null

    /**定位的高德地图对象*/
    @JvmField
    var currentLocation: AMapLocation? = null
    /**IM用户头像*/
    @JvmField
    var imUserAvatar: String=""

    /**
     * Writes the same field as setCurrentLocation; null makes both coordinate getters return the
     * defaults.
     */
    @JvmStatic
    fun setAMapLocation(aMapLocation: AMapLocation?){
        this.currentLocation = aMapLocation
    }

    @JvmStatic
    fun getLatitude(): Double {
        // A latitude of exactly 0.0 counts as no fix, so a location holding that value still
        // yields Constant.DEFAULT_LATITUDE.
        return if (currentLocation != null && currentLocation!!.latitude != 0.0) {
            currentLocation!!.latitude
        } else {
            Constant.DEFAULT_LATITUDE
        }
    }

    @JvmStatic
    fun getLongitude(): Double {
        // Same rule as getLatitude: a missing location or a longitude of 0.0 falls back to
        // Constant.DEFAULT_LONGITUDE.
        return if (currentLocation != null && currentLocation!!.longitude != 0.0) {
            currentLocation!!.longitude
        } else {
            Constant.DEFAULT_LONGITUDE
        }
    }

    // Callers (Kotlin and Java) read and write these through getX()/setX() as well as the fields.
    @JvmStatic fun getStore(): Store? = store
    @JvmStatic fun setStore(value: Store?) { store = value }
    @JvmStatic fun getArea(): Area? = area
    @JvmStatic fun setArea(value: Area?) { area = value }
    @JvmStatic fun getCity(): String? = city
    @JvmStatic fun setCity(value: String?) { city = value }
    @JvmStatic fun getTemp(): Any? = temp
    @JvmStatic fun setTemp(value: Any?) { temp = value }
    @JvmStatic fun getPayUrl(): String = payUrl
    @JvmStatic fun setPayUrl(value: String) { payUrl = value }
    @JvmStatic fun getCoursePackageDetail(): CoursePackageDetail? = coursePackageDetail
    @JvmStatic fun setCoursePackageDetail(value: CoursePackageDetail?) { coursePackageDetail = value }
    @JvmStatic fun getCourseDetail(): OnlineCourseDetail? = courseDetail
    @JvmStatic fun setCourseDetail(value: OnlineCourseDetail?) { courseDetail = value }
    @JvmStatic fun getCurrentLocation(): AMapLocation? = currentLocation
    @JvmStatic fun setCurrentLocation(value: AMapLocation?) { currentLocation = value }
    @JvmStatic fun getImUserAvatar(): String = imUserAvatar
    @JvmStatic fun setImUserAvatar(value: String) { imUserAvatar = value }
}
