/*
 * Home-screen callbacks, one per section the home presenter loads: index info, banners, AI plan
 * guidance, exercise data, similar courses, partners, goods, circle posts and the area lookup. It
 * extends IScanView, so the home screen also receives the device-scan results.
 */
package com.ixnoro.module.view.home

import com.ixnoro.api.model.HHCAIPlanListModel
import com.ixnoro.api.model.home.Area
import com.ixnoro.api.model.home.HomeHeadInfo
import com.ixnoro.api.model.home.HomeIndexInfo
import com.ixnoro.api.model.home.shop.ShopList
import com.ixnoro.api.model.motion.MotionData
import com.ixnoro.entity.ExerciseTabContent
import com.ixnoro.entity.HHCPartnerModel
import com.ixnoro.entity.MemberPost

/**
 * @Description 描述: 首页回调
 */

interface IHomeView : IScanView {

    /**
     * Only index info and the area lookup have failure callbacks, so a failed request for any
     * other section has no callback here.
     */
    fun selectIndexInfoSuccess(homeHeadInfo: HomeIndexInfo)

    fun selectIndexInfoFail(msg: String)

    fun getHomeBannerResult(list: MutableList<HomeHeadInfo.SysConfig>)
    /**
     * 新用户banner
     * */
    fun getHomeTopNewUserBannerResult(list: MutableList<HomeHeadInfo.SysConfig>)
    /**
     * ai引导
     * */
    fun getHomeSelectProgressSportPlanResult(planData: HHCAIPlanListModel?)

    /**
     * 运动数据
     * */
    fun getHomeExerciseDataResult(info: MotionData)
    /**
     * 获取相似课程
     * */
    fun getsimilarCourseResult(list: MutableList<ExerciseTabContent>)
    /**
     * 私教轮播
     * */
    fun getHomePartnerResult(list: MutableList<HHCPartnerModel>)
    /**
     * 商品列表
     * */
    fun getHomeShopGoodsResult(list: MutableList<ShopList>)
    /**
     * 瘦身圈列表
     * */
    fun getHomeCircleResult(list: MutableList<MemberPost>)
    /**
     * 禁止启动AI引导（性别不全的时候）
     * */
    fun getSelectDisableAiByUserResult(isShowAI: Boolean)
    /**
     * 获取区域ID
     * */
    fun getAreaIdByCitySuccess(area: Area)
    /**
     * The failure message is non-null here, unlike the nullable messages in most other view
     * interfaces.
     */
    fun getAreaIdByCityFailure(msg: String)

}
