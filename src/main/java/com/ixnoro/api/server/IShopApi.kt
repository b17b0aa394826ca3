/*
 * Declares one Retrofit call that fetches a page of mall goods for a user.
 */
package com.ixnoro.api.server

import com.ixnoro.api.DataResponse
import com.ixnoro.api.model.home.shop.ShopList

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST

/**
 * Posts userId, currentPage and pageSize as form fields with "NeedToken: true" and decodes a list
 * of ShopList.
 */
interface IShopApi {
    
    /***
     * 获取商城商品列表
     * @param userId 用户ID
     */
    @FormUrlEncoded
    @Headers("NeedToken: true")
    @POST("/mall/selectGoodslist") 
    fun  getSelectGoodslistUrl(@Field("userId") userId: String,
                               @Field("currentPage") currentPage: String,
                               @Field("pageSize") pageSize: String
    ): Observable<DataResponse<List<ShopList>>>
}
