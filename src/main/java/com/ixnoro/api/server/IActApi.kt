/*
 * Declares Retrofit requests under the /pubActivity, /auth/manager and /pub/methods paths for
 * activities, coupons, shopping addresses, products and SKUs, points tasks and records, and user
 * info. Each request returns an RxJava Observable of DataResponse. Most calls send form-encoded
 * fields, while the address calls, getPoints and one selectPointsRecord overload send a body the
 * caller builds. Every request carries the static header NeedToken:true. Every path starts with a
 * slash, so Retrofit resolves it against the host of the base URL and drops any path the base URL
 * has.
 */
package com.ixnoro.api.server

import com.ixnoro.api.DataResponse
import com.ixnoro.api.model.act.CardTimeInfo
import com.ixnoro.api.model.act.PointsRecord
import com.ixnoro.api.model.address.UserAddrData
import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST

/**
 * Most methods decode the payload as DataResponse<Any>, so the caller must map the untyped data
 * itself; only the address, joint popup and points record calls name a concrete type. productInfo,
 * queryPoductInfoById and queryPoductList send prodStatue or productId as Int, while
 * selectSkuListById and the activity and coupon calls send productId as String, so callers must
 * match each signature. getPoints serializes its list of maps as the request body through the
 * converter Retrofit is given, not as form fields.
 */
interface IActApi {

    // 选择课程，拿活动列表
    @FormUrlEncoded
    @POST("/pubActivity/selectUsableActivityList")
    @Headers("NeedToken:true")
    fun selectUsableActivityList(
        @Field("price") price: String,
        @Field("productId") productId: String,
        @Field("userId") userId: String
    ): Observable<DataResponse<Any>>


    // 选择课程，拿优惠券列表
    @FormUrlEncoded
    @POST("/pubActivity/selectUsableCouponList")
    @Headers("NeedToken:true")
    fun queryUsableCoupon(
        @Field("price") price: String,
        @Field("productId") productId: String,
        @Field("userId") userId: String
    ): Observable<DataResponse<Any>>

    // 获取地址列表
    @POST("/pubActivity/selectShoppingAdressV2")
    @Headers("NeedToken:true")
    fun selectAddressList(@Body requestBody: RequestBody): Observable<DataResponse<List<UserAddrData>>>

    // 添加地址
    @POST("/pubActivity/addShoppingAdressV2")
    @Headers("NeedToken:true")
    fun addAddress(@Body requestBody: RequestBody): Observable<DataResponse<String>>

    // 获取商品列表信息
    @FormUrlEncoded
    @POST("/auth/manager/productInfo")
    @Headers("NeedToken:true")
    fun productInfo(
        @Field("prodStatue") prodStatue: Int,
        @Field("shopId") shopId: String
    ): Observable<DataResponse<Any>>

    // 根据id 查询商品详情
    @FormUrlEncoded
    @POST("/auth/manager/queryPoductInfoById")
    @Headers("NeedToken:true")
    fun queryPoductInfoById(
        @Field("productId") productId: Int,
        @Field("productTypeId") productTypeId: Int,
        @Field("shopId") shopId: String,
        @Field("userId") userId: String
    ): Observable<DataResponse<Any>>

    // 查询商品分类列表
    @FormUrlEncoded
    @POST("/auth/manager/queryPoductList")
    @Headers("NeedToken:true")
    fun queryPoductList(
        @Field("prodStatue") prodStatue: Int,
        @Field("userId") userId: String,
        @Field("shopId") shopId: String
    ): Observable<DataResponse<Any>>

    // 根据商品ID 查询SKU分类
    @FormUrlEncoded
    @POST("/auth/manager/selectSkuListById")
    @Headers("NeedToken:true")
    fun selectSkuListById(
        @Field("productId") productId: String
    ): Observable<DataResponse<Any>>

    // 获取联报提示窗内容
    @FormUrlEncoded
    @POST("/pub/methods/selectJointPopContent")
    @Headers("NeedToken:true")
    fun selectJointPopContent(
        @Field("userId") userId: String
    ): Observable<DataResponse<CardTimeInfo>>

    // 获取积分任务列表
    @FormUrlEncoded
    @POST("/pubActivity/getPointsTaskList")
    @Headers("NeedToken:true")
    fun selectTaskList(
        @Field("userId") userId: String
    ): Observable<DataResponse<Any>>

    // 获取积分领取条件
    @POST("/pubActivity/getPoints")
    @Headers("NeedToken:true")
    fun getPoints(
        @Body requestBody: ArrayList<Map<String, Any>>
    ): Observable<DataResponse<Any>>

    // 获取用户信息
    @FormUrlEncoded
    @POST("/auth/manager/userInfo")
    @Headers("NeedToken:true")
    fun getUserInfo(
        @Field("loginType") loginType: String,
        @Field("userName") userName: String
    ): Observable<DataResponse<Any>>

    //我得优惠券列表
    @FormUrlEncoded
    @POST("/pubActivity/selectCouponList")
    @Headers("NeedToken:true")
    fun selectCouponList(
        @Field("status") status: String,
        @Field("userId") userId: String,
        @Field("currentPage") currentPage: String,
        @Field("pageSize") pageSize: String
    ): Observable<DataResponse<Any>>


    /*获取积分明细*/
    @FormUrlEncoded
    @POST("/pubActivity/selectPointsRecord")
    @Headers("NeedToken:true")
    fun selectPointsRecord(
        @Field("currentPage") currentPage: String,
        @Field("pageSize") pageSize: String,
        @Field("inOut") inOut: String,
        @Field("userId") userId: String
    ): Observable<DataResponse<List<PointsRecord>>>

    @POST("/pubActivity/selectPointsRecord")
    @Headers("NeedToken:true")
    fun selectPointsRecord(
        @Body requestBody: RequestBody
    ): Observable<DataResponse<List<PointsRecord>>>

}
