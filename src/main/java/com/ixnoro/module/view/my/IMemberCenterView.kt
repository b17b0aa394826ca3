/*
 * Declares paired success and failure callbacks for a member center. They cover checking and
 * completing user info, loading products, loading stores and areas by area, and a distance lookup.
 */
package com.ixnoro.module.view.my

import com.framwork.base.IBaseView
import com.ixnoro.api.model.home.Area
import com.ixnoro.api.model.home.Store
import com.ixnoro.api.model.my.MemberInfo

interface IMemberCenterView : IBaseView {

    fun isCompleteUserInfoSuc()

    /**
     * This is the only failure callback that adds an Int flag next to the nullable message.
     */
    fun isCompleteUserInfoFail(flag: Int, msg: String?)

    fun completeUserInfoSuc()

    fun completeUserInfoFail(msg: String?)

    fun productInfoSuc(memberInfoList: MutableList<MemberInfo>)

    fun productInfoFail(msg: String?)

    fun shopsByAreaIdSuc(storeList: List<Store>)

    fun shopsByAreaIdFail(msg: String?)

    fun areasByAreaIdSuc(areaList: MutableList<Area>)

    fun areasByAreaIdFail(msg: String?)

    fun distanceSuc(store: Store)

    fun distanceFail(msg: String?)
}
