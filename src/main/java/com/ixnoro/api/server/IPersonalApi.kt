/*
 * Declares two form-posted Retrofit calls that load coach data for a shop, each returning an
 * RxJava Observable of a DataResponse and sending "NeedToken: true".
 */
package com.ixnoro.api.server

import com.ixnoro.api.DataResponse
import com.ixnoro.entity.OtherCoachInfo
import com.ixnoro.entity.PersonalIndexInfo

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST

/**
 * selectTeacherOther pages with string currentPage and pageSize and sends the position keys
 * spelled xPostion and yPostion, which differ from the partner API's keys.
 */
interface IPersonalApi {
    /**
     * 获取私教课程、属于单个或团体教练列表,约团课跳转单时要用
     */
    @FormUrlEncoded
    @Headers("NeedToken: true")
    @POST("/shopClass/selectTeacherByShopId")
    fun selectTeacherByShopId(@Field("shopId") shopId: String): Observable<DataResponse<PersonalIndexInfo>>

    /**查询其他教练列表
     * @param currentPage
     * @param pageSize 页数，毎页条数
     * @param type     查询商铺教练类型     type：0-门店教练，1-其他门店教练
     * @param xPostion
     * @param yPostion
     * @param sex      教练性别
     * @param shopId
     */
    @FormUrlEncoded
    @Headers("NeedToken: true")
    @POST("/shopClass/selectTeacherOther")
    fun selectTeacherOther(@Field("currentPage") currentPage: String,
                           @Field("pageSize") pageSize: String,
                           @Field("sex") sex: String,
                           @Field("shopId") shopId: String,
                           @Field("type") type: String,
                           @Field("xPostion") xPostion: String,
                           @Field("yPostion") yPostion: String): Observable<DataResponse<List<OtherCoachInfo>>>
}
