/*
 * Declares the HTTP endpoints for machine runs and appointments, workout rankings and records,
 * class sign-in and cancellation, QR scans, area and shop lookup, strength entries and refund
 * coupons. Retrofit builds the implementation from the annotations and returns each reply as an
 * RxJava Observable of DataResponse, with the payload type as the generic argument. Form-encoded
 * methods send each Field as a key in the request body, while GET methods append their Query
 * values to the URL. Every method declares the header NeedToken: true. Nothing in this interface
 * attaches a token or reads that header.
 */
package com.ixnoro.api.server

import com.ixnoro.api.DataResponse
import com.ixnoro.api.model.home.Area
import com.ixnoro.api.model.home.Store
import com.ixnoro.api.model.motion.AppointSuccData
import com.ixnoro.api.model.motion.AppointemtnDetailDataItem
import com.ixnoro.api.model.motion.CourseData
import com.ixnoro.api.model.motion.MachineData
import com.ixnoro.api.model.motion.MotionData
import com.ixnoro.api.model.motion.MycourseData
import com.ixnoro.api.model.motion.RecordsData
import com.ixnoro.api.model.motion.SmartRunData
import com.ixnoro.api.model.motion.Train

import io.reactivex.Observable

import okhttp3.FormBody

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query

/**
 * Paths begin with a slash, so Retrofit resolves them from the root of the base URL's host and
 * drops any path segment in the base URL. All but one method declare a nullable Observable, so
 * Kotlin callers must use safe calls on them. getMyCourseData takes a prebuilt FormBody through
 * Body rather than Field parameters, so the caller chooses its keys. cancelTeamExe and
 * cancelVideoCourse have default arguments, so a Kotlin caller that leaves them out sends opFlag
 * 3, or flag 0 and role 0.
 */
interface IMotionsApi {

    /**
     * Sends a GET with shopId as the only query parameter, for example
     * /auth/run/machines?shopId=12. Retrofit URL-encodes the value, so a shopId containing spaces
     * or an ampersand cannot split into extra parameters. The parameter is a non-null String, so
     * the key is always present, even when the value is empty.
     */
    @GET("/auth/run/machines")
    @Headers("NeedToken: true")
    fun getMachineStatus(@Query("shopId") shopId: String): Observable<DataResponse<MachineData>>?


    @FormUrlEncoded
    @Headers("NeedToken: true")
    @POST("/auth/run/appointment")
    fun machineAppointment(@Field("deviceMac") device_mac: String,
                           @Field("userId") user_id: String,
                           @Field("deviceId") device_id: String): Observable<DataResponse<AppointSuccData>>

    /**
     * This path is shared with machineAppointment, which uses POST, and cancelMmachineAppointment,
     * which uses PUT, so only the HTTP verb separates listing, booking and cancelling. The four
     * values are appended in declaration order; for example, userId u1, isFlag 1, page 2 and
     * pageSize 10 produce /auth/run/appointment?userId=u1&isFlag=1&page=2&pageSize=10. Page
     * numbers and sizes travel as strings, so the caller formats them, and nothing here checks
     * their range.
     */
    @GET("/auth/run/appointment")
    @Headers("NeedToken: true")
    fun getAppointmentDetail(@Query("userId") userId: String,
                             @Query("isFlag") is_flag: String,
                             @Query("page") page: String,
                             @Query("pageSize") pageSize: String): Observable<DataResponse<AppointemtnDetailDataItem>>?

    @FormUrlEncoded
    @Headers("NeedToken: true")
    @PUT("/auth/run/appointment")
    fun cancelMmachineAppointment(@Field("deviceMac") device_mac: String,
                                  @Field("orderId") flag: String): Observable<DataResponse<Any>>?


    @GET("/auth/run/machine/rank/week")
    @Headers("NeedToken: true")
    fun getMotionData(@Query("userId") userId: String): Observable<DataResponse<MotionData>>?


    @GET("/auth/run/machine/rank")
    @Headers("NeedToken: true")
    fun getMotionRankInfo(@Query("userId") userId: String,
                          @Query("rankType") rankType: String): Observable<DataResponse<SmartRunData>>?


    @FormUrlEncoded
    @Headers("NeedToken: true")
    @POST("/auth/run/machine/day/activity")
    fun getMotionCourse(@Field("userId")userId: String,
                        @Field("dateTime") dateTime: String): Observable<DataResponse<CourseData>>?

    @GET("/auth/run/machine/week/userInfo")
    @Headers("NeedToken: true")
    fun getSportsRecords(@Query("userId") userId: String,
                         @Query("startTime") startTime: String,
                         @Query("endTime") endTime: String): Observable<DataResponse<RecordsData>>?


    @FormUrlEncoded
    @Headers("NeedToken: true")
    @POST("/auth/pub/updatePrivateReport")
    fun privateSign(@Field("classId") classId: String,
                    @Field("userId") userId: String): Observable<DataResponse<com.ixnoro.api.model.home.Area>>?

    @FormUrlEncoded
    @Headers("NeedToken: true")
    @POST("/auth/pub/teacherClassCancel")
    fun cancelPrivate(@Field("id") id: String): Observable<DataResponse<Any>>?

    @FormUrlEncoded
    @Headers("NeedToken: true")
    @POST("/auth/manager/decodeScaninfo")
    fun scanCode(@Field("qrcode") id: String,
                 @Field("userId") userId: String): Observable<DataResponse<Map<String, Any>>>?







    @FormUrlEncoded
    @Headers("NeedToken: true")
    @POST("/auth/pub/areaIdByCity")
    fun areaIdByCity(@Field("cityName") cityName: String): Observable<DataResponse<com.ixnoro.api.model.home.Area>>?

    @FormUrlEncoded
    @Headers("NeedToken: true")
    @POST("/pub/methods/shopsByAreaId")
    fun shopsByAreaId(@Field("areaId") areaId: String,
                      @Field("level") level: String): Observable<DataResponse<List<Store>>>?



    @FormUrlEncoded
    @Headers("NeedToken: true")
    @POST("/auth/pub/cancelBespokeOrQueue")
    fun cancelTeamExe(@Field("classId") classId: String,
                             @Field("id") id: String,
                             @Field("opFlag") opFlag: String = "3"): Observable<DataResponse<Any>>?


    @FormUrlEncoded
    @Headers("NeedToken: true")
    @POST("/auth/pub/cancelSmallClassBespeak")
    fun cancelSmallClassBespeak(@Field("classId") classId: String,
                            @Field("id") id: String,
                            @Field("packetId") packetId: String,
                            @Field("trailId") trailId: String,
                            @Field("userId") userId: String): Observable<DataResponse<Any>>?

    @Headers("NeedToken: true")
    @POST("/auth/pub/myClassInfo")
    fun getMyCourseData(@Body formBody: FormBody): Observable<DataResponse<MycourseData>>?


    @FormUrlEncoded
    @Headers("NeedToken: true")
    @POST("/auth/pub/courseBooking")
    fun cancelVideoCourse(@Field("classId") classId: String,
                            @Field("classShop") classShop: String,
                            @Field("flag") flag: String = "0",
                            @Field("role") role: String = "0",
                            @Field("userId") userId: String): Observable<DataResponse<Any>>?


    @FormUrlEncoded
    @Headers("NeedToken: true")
    @POST("/auth/manager/insertStrength")
    fun insertStrength(@Field("userId") userId: String,
                       @Field("deviceId") deviceId: String,
                       @Field("shopId") shopId: String,
                       @Field("times") times: String,
                       @Field("weight") weight: String): Observable<DataResponse<Train>>?

    @FormUrlEncoded
    @Headers("NeedToken: true")
    @POST("/auth/manager/addRefundConpon")
    fun addRefundConpon(@Field("coupon_name") couponName :String,
                        @Field("description") description :String,
                        @Field("face_value") faceValue :String,
                        @Field("id") id :String,
                        @Field("orderId") orderId :String,
                        @Field("shopId") shopId :String,
                        @Field("userId") userId :String):Observable<DataResponse<Any>>?

    @GET("/pub/methods/distance")
    @Headers("NeedToken: true")
    fun getShopData(@Query("sLongitude") sLongitude: String,
                        @Query("sLatitude") sLatitude: String): Observable<DataResponse<Store>>?
}
