package com.ixnoro.presenter.home

import com.ixnoro.base.IBasePresenter

/**
 * @Description 描述: 首页接口
 */

interface IHomePresenter : IBasePresenter {
    /**
     * 首页获取信息接口
     * @param sLatitude 纬度
     * @param sLongitude 经度
     */
    fun selectIndexInfo(configName: String,sLatitude:String,sLongitude:String,userId: String)

    /**
     * 首页顶部地址
     */
    fun getHomeBannerData()
    /**
     * 新用户广告栏
     * */
    fun getHomeTopNewUserBannerData()

    /**
     * 瘦身开关
     * */
    fun getSelectDisableAiByUserData()

    /**
     * 启动AI引导
     * */
    fun getSelectProgressSportPlanData()
    /**
     * 获取运动数据
     * */
    fun getHomeExerciseData()
    /**
     *获取场馆私教轮播
     */
    fun getPartnerListData(shopId: String)

    /**
     * 获取商品列表
     * */
    fun getShopGoodsListData(currentPage: Int)
    /**
     * 获取首页瘦身圈列表
     * */
    fun getHomeCircleListData(currentPage: Int)
    /**
     * 扫描设备结果数据
     * */
    fun getScanData(qrCode:String,userId:String)

    /**
     * 获取区域ID
     * 示例 getAreaIdByCity("苏州市")
     * */
    fun getAreaIdByCity(cityName:String)
    /**
     * 获取相似课程推荐
     * */
    fun getSimilarCourseByUserData(userId:String)

}
