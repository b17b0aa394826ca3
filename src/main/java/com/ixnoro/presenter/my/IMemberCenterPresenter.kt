/*
 * Declares the member-center requests: areas and shops by area id, distances from a latitude and
 * longitude, product info, and completing or checking the user's profile for a shop.
 */
package com.ixnoro.presenter.my

import android.util.ArrayMap
import com.ixnoro.api.model.home.Area
import com.ixnoro.api.model.home.Store
import com.ixnoro.api.model.my.MemberInfo
import com.framwork.base.IBasePresenter

/**
 * MemberCenterPresenter 的接口
 */
interface IMemberCenterPresenter : IBasePresenter {
    fun areasByAreaId(areaId: String)
    fun completeUserInfo(areaName: String, detailedAddr: String, phoneNum: String, realName: String, shopId: String, userId: String)
    /**
     * memberType and isPhyClass are nullable here and in shopsByAreaId, so callers may pass null
     * for them.
     */
    fun distance(sLatitude: String, sLongitude: String, memberType: String?, isPhyClass: String?)
    fun isCompleteUserInfo(productId: String, shopId: String, userId: String)
    fun productInfo(areaId: String, prodStatue: String, prodTypeId: String)
    fun shopsByAreaId(areaId: String, level: String, memberType: String?, isPhyClass: String?, lat: Double, lon: Double)
}
