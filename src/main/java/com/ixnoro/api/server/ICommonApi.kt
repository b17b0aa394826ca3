/*
 * Declares the shared Retrofit endpoints for adverts, pop-up dialogs, store distance and details,
 * notices, dictionary values, template messages and a user's disable state, each returning an
 * RxJava Observable of a DataResponse. Retrofit builds the implementation, and with its RxJava
 * adapter no request is sent until the Observable is subscribed. Every method sends the
 * "NeedToken: true" header. Most methods post form fields, whose wire keys come from the
 * annotations rather than the Kotlin parameter names, while saveAppDataForAdv serializes a
 * SaveAdvInfo body.
 */
package com.ixnoro.api.server

import com.ixnoro.api.DataResponse
import com.ixnoro.api.model.DialogInfo
import com.ixnoro.api.model.SaveAdvInfo
import com.ixnoro.api.model.advertisement.AdvData
import com.ixnoro.api.model.home.HomeHeadInfo
import com.ixnoro.api.model.home.Notice
import com.ixnoro.api.model.home.Store
import com.ixnoro.api.model.im.DeleteGroupMember
import com.ixnoro.entity.DictValueEntity
import com.ixnoro.entity.HHCHomeAIDisableModel

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Paths and form keys must match the server exactly, because Retrofit copies them verbatim into
 * each request.
 */
interface ICommonApi {

    /**
     * Posts to the same path and fields as getAppAdvUrl, but parses the result as
     * HomeHeadInfo.SysConfig items. With advId "A1" and userId "7", the form body is
     * adsCode=A1&userId=7.
     */
    @FormUrlEncoded
    @Headers("NeedToken: true")
    @POST("/pub/methods/getAppAdvUrl")
    fun getHomeBannerUrl(@Field("adsCode") advId: String,
                         @Field("userId") userId: String): Observable<DataResponse<List<HomeHeadInfo.SysConfig>>>


    /**
     * Shares its request with getHomeBannerUrl and differs only in the response type, a list of
     * AdvData.
     */
    @FormUrlEncoded
    @Headers("NeedToken: true")
    @POST("/pub/methods/getAppAdvUrl")
    fun getAppAdvUrl(@Field("adsCode") advId: String,
                     @Field("userId") userId: String): Observable<DataResponse<List<AdvData>>>


    /**
     * Sends only userId as a form field and decodes the reply as a list of DialogInfo.
     */
    @FormUrlEncoded
    @Headers("NeedToken: true")
    @POST("/pub/methods/getAppPopAdvUrl")
    fun getAppPopAdvUrl(@Field("userId") userId: String): Observable<DataResponse<List<DialogInfo>>>

    /**
     * 获取距离接口
     */
    @GET("/pub/methods/distance")
    @Headers("NeedToken: true")
    fun getDistance(@Query("sLatitude") sLatitude: String,
                    @Query("sLongitude") sLongitude: String,
                    @Query("userId") userId: String): Observable<DataResponse<Store>>

    /**
     * 新增广告浏览次数
     */
    @FormUrlEncoded
    @Headers("NeedToken: true")
    @POST("/pub/methods/addClickNum")
    fun addClickNum(@Field("adv_id") advId: String,
                    @Field("user_id") userId: String): Observable<DataResponse<Any>>


    /***
     * 获取单个商铺详细信息
     * @param shopId 商铺ID
     * @return HTTP
     */
    @FormUrlEncoded
    @Headers("NeedToken: true")
    @POST("/pub/methods/selectShopDetailById")
    fun selectShopDetailById(@Field("shopId") shopId: String): Observable<DataResponse<Store>>

    /**
     * 保存活动信息
     */
    @POST("/pub/methods/saveAppDataForAdv")
    @Headers("NeedToken: true")
    fun saveAppDataForAdv(@Body requestBody: SaveAdvInfo): Observable<DataResponse<Any>>

    /**
     * 公告接口
     */
    @POST("pub/methods/selectNotice")
    @FormUrlEncoded
    @Headers("NeedToken: true")
    fun selectNotice(@Field("configName") configName: String): Observable<DataResponse<Notice>>

    /**
     * 首页三张广告位
     */
    @POST("/pub/methods/sysConfig")
    @FormUrlEncoded
    @Headers("NeedToken: true")
    fun sysConfig(@Field("configName") configName: String): Observable<DataResponse<List<AdvData>>>

    /**
     * 根据类型及不同参数获取字典值
     */
    @GET("/pub/methods/dictValue")
    @Headers("NeedToken: true")
    fun dictValue(@Query("codeId") content: String): Observable<DataResponse<List<DictValueEntity>>>

    /**
     *   向用户模板推送消息
     */
    @FormUrlEncoded
    @Headers("NeedToken: true")
    @POST("/pub/methods/sendSingleMsg")
    fun sendSingleMsg(@Field("msgCode") msgCode: String,
                      @Field("teacherId")teacherId: String,
                      @Field("teacherName")teacherName: String,
                      @Field("userId")userId: String): Observable<DataResponse<DeleteGroupMember>>

    /**
     *
     * 会员禁用获得当前用户禁用情况
     *
     */

    @FormUrlEncoded
    @Headers("NeedToken: true")
    @POST("/pub/methods/selectDisableAiByUser")
    fun selectDisableAiByUser(@Field("userId") userId: String): Observable<DataResponse<HHCHomeAIDisableModel>>

}
