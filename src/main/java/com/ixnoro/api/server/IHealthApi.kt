package com.ixnoro.api.server

import com.ixnoro.api.DataResponse
import com.ixnoro.api.model.motion.health.HistoryRecordsData
import com.ixnoro.api.model.motion.health.SelfFileData
import com.ixnoro.api.model.my.MemberType
import com.ixnoro.entity.BodyInfo

import io.reactivex.Observable

import okhttp3.FormBody

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * 健康信息接口
 */
interface IHealthApi {

    // 获取个人健康档案基本信息
    @GET("/user/health/selfInfo")
    @Headers("NeedToken: true")
    fun getSelfFileInfo(@Query("userId") userId: String)
            : Observable<DataResponse<SelfFileData>>

    // 编辑个人健康档案基本信息/新增个人健康档案基本信息
    @POST("/user/health/selfInfo")
    @Headers("NeedToken: true")
    fun changSelfFileInfo(@Body selfInfo: FormBody): Observable<DataResponse<Any>>

    // 移动、魔镜、咚咚身体数据信息
    @GET("/user/health/bodyInfo")
    @Headers("NeedToken: true")
    fun getBodyInfo(@Query("userId") userId: String,
                    @Query("flag") flag: String): Observable<DataResponse<BodyInfo>>

    // 移动、魔镜、咚咚身体数据信息
    @GET("/user/health/bodyInfo")
    @Headers("NeedToken: true")
    fun getBodyInfo(@Query("userId") userId: String,
                    @Query("flag") flag: String,
                    @Query("id") id: String):Observable<DataResponse<BodyInfo>>


    // 移动、魔镜、咚咚身体数据信息记录
    @GET("/user/health/bodyInfo")
    @Headers("NeedToken: true")
    fun getBodyInfoList(@Query("userId") userId: String,
                        @Query("flag") flag: String,
                        @Query("page") page: String,
                        @Query("pageSize") pageSize: String)
            : Observable<DataResponse<List<BodyInfo>>>


    // 身体数据历史记录
    @GET("/user/health/historyRecords")
    @Headers("NeedToken: true")
    fun getHistoryRecords(@Query("userId") userId: String): Observable<DataResponse<HistoryRecordsData>>


    // 删除个人健康档案信息
    @POST("/user/health/del/selfInfo")
    @Headers("NeedToken: true")
    fun delSelfInfo(@Query("id") id: String): Observable<DataResponse<Any>>


    /**
     * 获取配置文件。
     */
    @POST("/auth/manager/configDataInfo")
    @FormUrlEncoded
    @Headers("NeedToken: true")
    fun getConfigData(@Field("queryCode") queryCode: String): Observable<DataResponse<List<MemberType>>>


}
