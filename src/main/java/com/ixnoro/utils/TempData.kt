package com.ixnoro.utils

import com.amap.api.location.AMapLocation
import com.ixnoro.api.model.home.Area
import com.ixnoro.api.model.home.Store
import com.ixnoro.entity.CoursePackageDetail
import com.ixnoro.entity.OnlineCourseDetail

/**用于临时传值*/
object TempData {
    /**
     * Process-wide holder for values passed between screens; nothing here clears them, so readers
     * may see a value left by an earlier screen.
     */
    @JvmStatic
    var store: Store? = null
    @JvmStatic
    var area: Area? = null
    @JvmStatic
    var city: String? = null
    @JvmStatic
    var temp: Any? = null
    @JvmStatic
    var payUrl: String = ""
    @JvmStatic
    var coursePackageDetail: CoursePackageDetail?=null
    @JvmStatic
    var courseDetail: OnlineCourseDetail?=null

    /**定位的高德地图对象*/
    @JvmStatic
    var currentLocation: AMapLocation? = null
    /**IM用户头像*/
    @JvmStatic
    var imUserAvatar: String=""

    @JvmStatic
    fun setAMapLocation(aMapLocation: AMapLocation?){
        this.currentLocation = aMapLocation
    }

    @JvmStatic
    fun getLatitude(): Double {
        // A latitude of exactly 0.0 is treated as no fix and falls back to the default, as is a
        // missing location.
        return if (currentLocation != null && currentLocation!!.latitude != 0.0) {
            currentLocation!!.latitude
        } else {
            Constant.DEFAULT_LATITUDE
        }
    }

    @JvmStatic
    fun getLongitude(): Double {
        // Same rule as latitude: null or exactly 0.0 falls back to the default longitude.
        return if (currentLocation != null && currentLocation!!.longitude != 0.0) {
            currentLocation!!.longitude
        } else {
            Constant.DEFAULT_LONGITUDE
        }
    }
}
