/*
 * Declares the Retrofit endpoints for partner features: applying to become one, listing partners
 * in or outside a shop, details, comments, collecting and liking, courses, free time slots, orders
 * with cancel, delete and refund, QR verification and payment. Each call returns an RxJava
 * Observable of a DataResponse, and most action endpoints decode their payload as a plain String.
 * Every method sends "NeedToken: true", and the two payment calls also send "isPayServer:true".
 * applyPartner and partnerPayInfo take a prebuilt RequestBody, while all the other methods post
 * form fields. Paging values such as currentPage and pageSize travel as strings, so callers
 * convert numbers before calling.
 */
package com.ixnoro.api.server

import com.ixnoro.api.DataResponse
import com.ixnoro.api.model.home.PayOrder
import com.ixnoro.entity.HHCPartnerComentModel
import com.ixnoro.entity.HHCPartnerCourseModel
import com.ixnoro.entity.HHCPartnerDateTimeModel
import com.ixnoro.entity.HHCPartnerModel
import com.ixnoro.entity.HHCPartnerOrderModel

import io.reactivex.Observable

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST

interface IPartnerApi {

    /**
     * 申请成为陪练
     */
    @POST("/ixnoroApplet/applyPartner")
    @Headers("NeedToken: true")
    fun applyPartner(@Body requestBody: RequestBody): Observable<DataResponse<String>>


    /**
     * 查询本店陪练
     */
    @FormUrlEncoded
    @Headers("NeedToken: true")
    @POST("/ixnoroApplet/selectPartnerListByShop")
    fun selectPartnerListByShop(@Field("shopId") shopId: String,
                                @Field("currentPage") currentPage: String,
                                @Field("pageSize") pageSize: String): Observable<DataResponse<List<HHCPartnerModel>>>


    /**
     * 查询本店外的陪练
     */
    @FormUrlEncoded
    @Headers("NeedToken: true")
    @POST("/ixnoroApplet/selectOtherShopPartnerList")
    fun selectOtherShopPartnerList(@Field("currentPage") currentPage: String,
                                   @Field("pageSize") pageSize: String,
                                   @Field("sex") sex: String,
                                   @Field("shopId") shopId: String,
                                   @Field("type") type: String,
                                   @Field("xPosition") xPostion: String,
                                   @Field("yPosition") yPostion: String): Observable<DataResponse<List<HHCPartnerModel>>>

    /**
     * 查询陪练详情
     */
    @FormUrlEncoded
    @Headers("NeedToken: true")
    @POST("/ixnoroApplet/selectPartnerById")
    fun selectPartnerById(
        @Field("partnerId") partnerId: String,
        @Field("userId") userId: String
    ): Observable<DataResponse<HHCPartnerModel>>

    /**
     * 添加陪练评论
     */
    @FormUrlEncoded
    @Headers("NeedToken: true")
    @POST("/ixnoroApplet/toComment")
    fun toComment(@Field("orderId") orderId: String,
                  @Field("userId") userId: String,
                  @Field("content") content: String,
                  @Field("totalScore") totalScore: String,
                  @Field("pic") pic: String,
                  @Field("partnerId") partnerId: String): Observable<DataResponse<String>>

    /**
     * 收藏陪练
     */
    @FormUrlEncoded
    @Headers("NeedToken: true")
    @POST("/ixnoroApplet/toCollectPartner")
    fun toCollectPartner(@Field("partnerId") content: String,
                         @Field("userId") userId: String): Observable<DataResponse<String>>

    /**
     * 点赞陪练
     */
    @FormUrlEncoded
    @Headers("NeedToken: true")
    @POST("/ixnoroApplet/toFavorPartner")
    fun toFavorPartner(@Field("partnerId") content: String,
                       @Field("userId") userId: String): Observable<DataResponse<String>>

    /**
     * 查询陪练评论
     */
    @FormUrlEncoded
    @Headers("NeedToken: true")
    @POST("/ixnoroApplet/selectPartnerCommentList")
    fun selectPartnerCommentList(
        @Field("partnerId") partnerId: String,
        @Field("currentPage") currentPage: String,
        @Field("pageSize") pageSize: String,
        @Field("userId") userId: String
    ): Observable<DataResponse<List<HHCPartnerComentModel>>>

    /**
     * 删除陪练评论
     */
    @FormUrlEncoded
    @Headers("NeedToken: true")
    @POST("/ixnoroApplet/deletePartnerCommentById")
    fun deletePartnerCommentById(
        @Field("id") id: String,
        @Field("userId") userId: String
    ): Observable<DataResponse<String>>

    /**
     * 查询陪练课程列表
     */
    @FormUrlEncoded
    @Headers("NeedToken: true")
    @POST("/ixnoroApplet/selectPartnerProduct")
    fun selectPartnerProduct(
        @Field("partnerId") partnerId: String,
        @Field("currentPage") currentPage: String,
        @Field("pageSize") pageSize: String
    ): Observable<DataResponse<List<HHCPartnerCourseModel>>>

    /**
     * 查询陪练根据时间
     */
    @FormUrlEncoded
    @Headers("NeedToken: true")
    @POST("/ixnoroApplet/selectPartnerTimeByDate")
    fun selectPartnerTimeByDate(
        @Field("partnerId") partnerId: String,
        @Field("duration") duration: String,
        @Field("selectDate") selectDate: String
    ): Observable<DataResponse<List<HHCPartnerDateTimeModel>>>


    /**
     * 查询陪练约课列表
     */
    @FormUrlEncoded
    @Headers("NeedToken: true")
    @POST("/ixnoroApplet/selectPartnerOrderList")
    fun selectPartnerOrderList(@Field("userId") userId: String,
                               @Field("currentPage") currentPage: String,
                               @Field("pageSize") pageSize: String,
                               @Field("orderState") orderState: String): Observable<DataResponse<List<HHCPartnerOrderModel>>>

    /**
     * 取消陪练订单
     */
    @FormUrlEncoded
    @Headers("NeedToken: true")
    @POST("/ixnoroApplet/cancelPartnerOrderInfo")
    fun cancelPartnerOrderInfo(
        @Field("orderId") orderId: String,
        @Field("userId") userId: String
    ): Observable<DataResponse<String>>

    /**
     * 删除陪练订单
     */
    @FormUrlEncoded
    @Headers("NeedToken: true")
    @POST("/ixnoroApplet/deletePartnerOrderInfo")
    fun deletePartnerOrderInfo(
        @Field("orderId") orderId: String,
        @Field("userId") userId: String
    ): Observable<DataResponse<String>>

    /***
     * 陪练申请退款
     */
    @FormUrlEncoded
    @Headers("NeedToken: true")
    @POST("/ixnoroApplet/applyOrderRefund")
    fun applyOrderRefund(
        @Field("refundCause") refundCause: String,
        @Field("orderId") orderId: String,
        @Field("userId") userId: String
    ): Observable<DataResponse<String>>

    /***
     * 二维码核销
     */
    @FormUrlEncoded
    @Headers("NeedToken: true")
    @POST("/ixnoroApplet/createQRCode")
    fun createQRCode(@Field("orderId") orderId: String): Observable<DataResponse<String>>


    /**
     * 陪练支付
     */
    @Headers(value = ["NeedToken: true", "isPayServer:true"])
    @POST("/ixnoroApplet/partnerPayInfo")
    fun partnerPayInfo(@Body requestBody: RequestBody): Observable<DataResponse<PayOrder>>

    /**
     * 陪练再来一次
     */
    @FormUrlEncoded
    @Headers("NeedToken: true", "isPayServer:true")
    @POST("/ixnoroApplet/partnerRepayInfo")
    fun partnerRepayInfo(@Field("orderCode") orderCode: String,
                         @Field("payType") payType: String,
                         @Field("ip") ip: String,
                         @Field("userId") userId: String): Observable<DataResponse<PayOrder>>

}
