package com.ixnoro.api.server

import com.ixnoro.api.DataResponse
import com.ixnoro.api.model.OrderInfoData
import com.ixnoro.api.model.home.PayOrder
import com.ixnoro.api.model.mine.UserInfoData
import com.ixnoro.api.model.my.GuideDetail
import com.ixnoro.api.model.my.GuideItem
import com.ixnoro.entity.BrowsingHistory
import com.ixnoro.entity.CommentHistory
import com.ixnoro.entity.CouponInfo
import com.ixnoro.entity.ExerciseHistory
import com.ixnoro.entity.HHCScanRecordModel
import com.ixnoro.entity.MyCourseRecord
import com.ixnoro.entity.PraiseHistory
import com.ixnoro.entity.PurchasedCourse
import com.ixnoro.entity.Question
import com.ixnoro.entity.QuestionAnswer
import com.ixnoro.entity.UserPrivacySetting

import io.reactivex.Observable

import okhttp3.FormBody
import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST

/**
 * 我的模块相关接口
 */

interface IMineApi {

    /**
     * 加入数据收藏或浏览或拉黑
     * @param typeId   数据类型型  0-课程  1-转载文章   2-视频  3-指定课程列表
     * @param authorId 文章作者   类型为0时，传默认值  0
     * @param connectId 类型是作者 数据型  0-课程  1==文章   2-视频  若指定课程列表id
     * @param userId 用户ID
     * @return HTTP
     */
    @FormUrlEncoded
    @Headers("NeedToken: true")
    @POST("/auth/manager/addUserHistory")
    fun addUserHistory(@Field("typeId") typeId: String,
                       @Field("connectId") connectId: String,
                       @Field("authorId") authorId: String,
                       @Field("userId") userId: String): Observable<DataResponse<Any>>

    /**
     * 加入数据分享
     * @param typeId   数据类型型  0-课程  1-转载文章   2-视频  3-指定课程列表
     * @param authorId 文章作者   类型为0时，传默认值  0
     * @param connectId 类型是作者 数据型  0-课程  1==文章   2-视频  若指定课程列表id
     * @param userId 用户ID
     * @return HTTP
     */
    @FormUrlEncoded
    @Headers("NeedToken: true")
    @POST("/auth/manager/addUserShare")
    fun addUserShare(@Field("typeId") typeId: String,
                     @Field("connectId") connectId: String,
                     @Field("authorId") authorId: String,
                     @Field("userId") userId: String): Observable<DataResponse<Any>>


    /**
     * 查询我的用户信息
     *
     * @param userId 用户ID
     * @return HTTP
     */
    @FormUrlEncoded
    @Headers("NeedToken: true")
    @POST("/auth/manager/queryUserInfo")
    fun getMineUserInfo(@Field("userId") userId: String): Observable<DataResponse<UserInfoData>>

    /**
     * 修改我的用户信息
     *
     * @param formBody 请求参数
     * @return HTTP
     */
    @POST("/auth/manager/updateUserInfo")
    @Headers("NeedToken: true")
    fun updateUserInfo(@Body formBody: FormBody): Observable<DataResponse<Any>>

    /**
     * 消息通知设置
     *
     * @param formBody 请求参数
     * @return HTTP
     */
    @POST("/auth/manager/updateUserNotice")
    @Headers("NeedToken: true")
    fun updateUserNotice(@Body formBody: FormBody): Observable<DataResponse<Any>>


    /**
     * 用户隐私设置
     *
     * @param formBody 请求参数
     * @return HTTP
     */
    @POST("/auth/manager/updateUserPrivacy")
    @Headers("NeedToken: true")
    fun updateUserPrivacy(@Body formBody: FormBody): Observable<DataResponse<Any>>


    /**
     * 我的订单页面
     *
     * @param beginNum  起始页
     * @param limitNum  每页数目
     * @param flag    区分是否为小课程包
     * @param orderType 订单类型   1：已支付 2：未支付
     * @param userId  用户ID
     * @return HTTP
     */

    @FormUrlEncoded
    @Headers("NeedToken: true")
    @POST("/auth/manager/queryUserOrderInfo")
    fun getUserOrderInfo(@Field("beginNum") beginNum: String,
                         @Field("limitNum") limitNum: String,
                         @Field("flag") flag: String,
                         @Field("orderType") orderType: String,
                         @Field("userId") userId: String): Observable<DataResponse<List<OrderInfoData>>>


    /**
     * 约课记录分页查询
     *
     * @param currentPage  第几页
     * @param pageSize  每页数据数目
     * @param orderId   如是自由约课传为0 否则为订单id
     * @param productType 单个约课传1 团体约课传2   自由约课传0
     * @param userId  用户ID
     * @return HTTP
     */
    @FormUrlEncoded
    @Headers("NeedToken: true")
    @POST("/auth/manager/selectClassRecord")
    fun selectClassRecord(@Field("currentPage") currentPage: String,
                          @Field("pageSize") pageSize: String,
                          @Field("orderId") orderId: String,
                          @Field("productType") productType: String,
                          @Field("userId") userId: String): Observable<DataResponse<List<MyCourseRecord>>>


    /**
     * 我的帮助列表查询分页查询
     *
     * @param currentPage  开始页数
     * @param pageSize  每页记录数
     * @return HTTP
     */
    @FormUrlEncoded
    @Headers("NeedToken: true")
    @POST("/auth/manager/selectHelpQueryList")
    fun selectHelpQueryList(@Field("currentPage") currentPage: String,
                            @Field("pageSize") pageSize: String): Observable<DataResponse<List<Question>>>

    /**
     * 我的帮助问题查询详情
     *
     * @param userId  用户ID
     * @param id  要查询的问题ID
     * @return HTTP
     */
    @FormUrlEncoded
    @Headers("NeedToken: true")
    @POST("/auth/manager/selectHelpQueryDetail")
    fun selectHelpQueryDetail(@Field("id") id: String,
                              @Field("userId") userId: String): Observable<DataResponse<QuestionAnswer>>

    /**查询用户PT/自由约课/团体约课/小课程包/私教约课购买情况接口
     * @param currentPage
     * @param pageSize
     * @param classType
     * @param userId
     * @return
     */
    @FormUrlEncoded
    @Headers("NeedToken: true")
    @POST("/auth/manager/selectUserOrderClass")
    fun selectUserOrderClass(@Field("currentPage") currentPage: String,
                             @Field("pageSize") pageSize: String,
                             @Field("classType") classType: String,
                             @Field("userId") userId: String): Observable<DataResponse<List<PurchasedCourse>>>


    /**查询收藏列表接口
     * @param currentPage
     * @param pageSize
     * @param userId
     * @return
     */
    @FormUrlEncoded
    @Headers("NeedToken: true")
    @POST("/auth/manager/selectUserCollect")
    fun selectUserCollect(@Field("currentPage") currentPage: String,
                          @Field("pageSize") pageSize: String,
                          @Field("userId") userId: String): Observable<DataResponse<List<BrowsingHistory>>>

    /**查询评论历史接口
     * @param currentPage
     * @param pageSize
     * @param userId
     * @return
     */
    @FormUrlEncoded
    @Headers("NeedToken: true")
    @POST("/auth/manager/selectUserComment")
    fun selectUserComment(@Field("currentPage") currentPage: String,
                          @Field("pageSize") pageSize: String,
                          @Field("userId") userId: String): Observable<DataResponse<List<CommentHistory>>>

    /**查询点赞历史接口
     * @param currentPage
     * @param pageSize
     * @param userId
     * @return
     */
    @FormUrlEncoded
    @Headers("NeedToken: true")
    @POST("/auth/manager/selectUserFavor")
    fun selectUserFavor(@Field("currentPage") currentPage: String,
                        @Field("pageSize") pageSize: String,
                        @Field("userId") userId: String): Observable<DataResponse<List<PraiseHistory>>>

    /**查询浏览历史接口
     * @param currentPage
     * @param pageSize
     * @param userId
     * @return
     */
    @FormUrlEncoded
    @Headers("NeedToken: true")
    @POST("/auth/manager/selectUserHistory")
    fun selectUserHistory(@Field("currentPage") currentPage: String,
                          @Field("pageSize") pageSize: String,
                          @Field("userId") userId: String): Observable<DataResponse<List<BrowsingHistory>>>


    /**查询用户运动记录
     * @param currentPage
     * @param pageSize
     * @param userId
     * @return
     */
    @FormUrlEncoded
    @Headers("NeedToken: true")
    @POST("/auth/manager/selectUserSportRecord")
    fun selectUserSportRecord(@Field("currentPage") currentPage: String,
                              @Field("pageSize") pageSize: String,
                              @Field("classType") classType: String,
                              @Field("userId") userId: String,
                              @Field("productName") productName: String): Observable<DataResponse<List<ExerciseHistory>>>


    /**
     *
     * 运动使用扫码扫码后的记录
     *
     */
    @FormUrlEncoded
    @Headers("NeedToken: true")
    @POST("/auth/run/scanRecordByUser")
    fun scanRecordByUser(@Field("userId") userId: String): Observable<DataResponse<List<HHCScanRecordModel>>>

    /**查询用户隐私设置
     * @param userId
     * @return
     */
    @FormUrlEncoded
    @Headers("NeedToken: true")
    @POST("/auth/manager/selectUserSetteings")
    fun selectUserSetteings(@Field("userId") userId: String): Observable<DataResponse<UserPrivacySetting>>


    /**团体约课或PT约课或大课程包小课程包或月付费季度付费年付费使用后或者修改 关联表 修改使用状态
     * @param packetId
     * @param connectId 月付费季度付费年付费 ：0    大课程包：  大课程id    小课程包:大课程包id   团体约课：  约课id
     * @param userId
     * @return
     */
    @FormUrlEncoded
    @Headers("NeedToken: true")
    @POST("/auth/pub/toUseCourseCard")
    fun useSmallClassBag(@Field("packetId") packetId: String,
                         @Field("product_id") connectId: String,
                         @Field("userId") userId: String): Observable<DataResponse<Any>>

    /**
     *
     * 根据id激活卡
     *
     */
    @Headers("NeedToken: true")
    @POST("/data/v2-pass/shop/activateCard")
    fun activateCard(@Body requestBody: RequestBody): Observable<DataResponse<String>>

    /**
     *
     * 根据交换卡号进行活动卡号
     *
     */

    @Headers("NeedToken: true")
    @POST("/data/v2-pass/shop/getCardInfo")
    fun getCardInfo(@Body requestBody: RequestBody): Observable<DataResponse<CouponInfo>>


    /**
     * 设备连接指南列表
     */
    @POST("/auth/manager/deviceGuideList")
    @Headers("NeedToken: true")
    fun getGuideList(): Observable<DataResponse<List<GuideItem>>>

    /**
     * 设备连接指南
     */
    @FormUrlEncoded
    @POST("/auth/manager/deviceGuideInfo")
    @Headers("NeedToken: true")
    fun getGuideDetail(@Field("deviceType") deviceType: String): Observable<DataResponse<GuideDetail>>

    /**
     * 添加取消点赞接口
     */
    @FormUrlEncoded
    @Headers("NeedToken: true")
    @POST("/auth/manager/addFavorHelpQuery")
    fun addFavorHelpQuery(@Field("id") id: String,
                          @Field("operaterType") operaterType: String,
                          @Field("userId") userId: String): Observable<DataResponse<Any>>

    /**
     * 我的订单（旧版分页，不分订单类型）
     */
    @FormUrlEncoded
    @Headers("NeedToken: true")
    @POST("/auth/manager/queryUserOrderInfo")
    fun getUserOrderInfo(@Field("beginNum") beginNum: String,
                         @Field("limitNum") limitNum: String,
                         @Field("userId") userId: String,
                         @Field("flag") flag: String): Observable<DataResponse<com.ixnoro.api.OrderInfoData>>

    /**
     * 取消订单
     */
    @FormUrlEncoded
    @Headers("NeedToken: true")
    @POST("/auth/manager/cancelOrder")
    fun cancelOrder(@Field("orderId") orderId: String,
                    @Field("userId") userId: String): Observable<DataResponse<Any>>

    /**
     * 重新支付（orderCode, userId, uuid, payType）
     */
    @Headers("NeedToken: true", "isPayServer:true")
    @POST("/heha/pay/repayInfo")
    fun goRePay(@Body formBody: FormBody): Observable<DataResponse<PayOrder?>>

    /**
     * 在馆统计开关（state：1 开 / 0 关）
     */
    @FormUrlEncoded
    @Headers("NeedToken: true")
    @POST("/auth/manager/setHouseState")
    fun setHouseState(@Field("state") state: String,
                      @Field("userId") userId: String): Observable<DataResponse<Any>>
}
