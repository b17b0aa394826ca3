/*
 * Declares the Retrofit service for courses, coaches, stores, coupons, payments, bookings and
 * uploads; Retrofit builds the implementation from the annotations, so each method is one HTTP
 * call to the path it names. Every call returns an RxJava Observable of DataResponse wrapping the
 * typed payload, and nothing is sent until that Observable is subscribed. Most calls POST
 * form-encoded @Field values, with other shapes for GET queries, multipart uploads, a prebuilt
 * FormBody and field maps. Ids, pages, dates and scores travel as Strings, and a static NeedToken:
 * true header rides on each request, with isPayServer:true added on most /heha/pay calls.
 */
package com.ixnoro.api.server;

import android.util.ArrayMap;

import com.ixnoro.api.DataResponse;
import com.ixnoro.api.model.ShopPicInfo;
import com.ixnoro.api.model.FitnessPacket;
import com.ixnoro.api.model.home.FitnessTeacher;
import com.ixnoro.api.model.home.group.GroupComment;
import com.ixnoro.api.model.home.group.GroupDetail;
import com.ixnoro.api.model.home.group.StoreGroupCourse;
import com.ixnoro.api.model.home.small.CourseCard;
import com.ixnoro.api.model.home.small.MiniCard;
import com.ixnoro.api.model.home.small.MyCourseCard;
import com.ixnoro.api.model.home.small.SmallGroup;
import com.ixnoro.api.model.home.small.SmallGroupDetail;
import com.ixnoro.api.model.home.small.StoreMiniCourse;
import com.ixnoro.api.model.home.teach.MyTeachCourse;
import com.ixnoro.api.model.home.teach.MyTeachOrderCourse;
import com.ixnoro.api.model.home.teach.TeachCommentDetail;
import com.ixnoro.api.model.home.teach.CoachExperience;
import com.ixnoro.api.model.home.teach.PrivateCoach;
import com.ixnoro.api.model.home.teach.PrivateCoachDetail;
import com.ixnoro.api.model.home.teach.PrivateCourseDetail;
import com.ixnoro.api.model.home.teach.PrivateTeachComment;
import com.ixnoro.api.model.home.video.VideoCourse;
import com.ixnoro.api.model.home.video.VideoCourseIntroduction;
import com.ixnoro.api.model.home.video.VideoCourseType;
import com.ixnoro.api.model.home.Area;
import com.ixnoro.api.model.home.teach.StuTrain;
import com.ixnoro.api.model.home.teach.StuTrainInfo;
import com.ixnoro.api.model.home.City;
import com.ixnoro.api.model.home.Coupon;
import com.ixnoro.api.model.home.HomeIndexInfo;
import com.ixnoro.api.model.home.PayOrder;
import com.ixnoro.api.model.home.SignPage;
import com.ixnoro.api.model.home.SpokesPersonInfo;
import com.ixnoro.api.model.home.Store;
import com.ixnoro.entity.CoachCommentDetail;
import com.ixnoro.entity.CoachInfo;
import com.ixnoro.entity.CoachScoreDetail;
import com.ixnoro.entity.CoachTime;
import com.ixnoro.entity.CommunityRankInfo;
import com.ixnoro.entity.CoursePackageComment;
import com.ixnoro.entity.FilterArticle;
import com.ixnoro.entity.FilterCourse;
import com.ixnoro.entity.HHCCoachInfo;
import com.ixnoro.entity.IsBuyRecord;
import com.ixnoro.entity.PersonalCourseDetail;
import com.ixnoro.entity.PurchasedCourse;
import com.ixnoro.entity.RecruitSpokesPersonResult;
import com.ixnoro.entity.ShopCourse;
import com.ixnoro.entity.SpokesPersonDetail;
import com.ixnoro.entity.SpokesPersonRankInfo;
import com.ixnoro.entity.UserRecord;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Query;

public interface ICourseApi {

    /**
     * 查询健身顾问列表
     * 详细
     * /auth/run/selectSpokesmanList
     */
    @POST("/auth/run/selectSpokesmanList")
    @Headers({"NeedToken: true"})
    @FormUrlEncoded
    Observable<DataResponse<List<SpokesPersonInfo>>> selectSpokesmanList(@Field("currentPage")String currentPage,
                                                                         @Field("pageSize")String pageSize,
                                                                         @Field("shopId")String shopId,
                                                                         @Field("targetUser")String targetUser,
                                                                         @Field("userId")String userId);




    /**
     * 点赞健身顾问
     * 详细
     * /auth/run/addSpokesmanFavor
     */
    @POST("/auth/run/addSpokesmanFavor")
    @Headers({"NeedToken: true"})
    @FormUrlEncoded
    Observable<DataResponse<String>> addSpokesmanFavor(@Field("targetUser")String targetUser,
                                                       @Field("userId")String userId);



    /**
     * 报名健身顾问
     * 详细
     * /auth/run/becomeSpokesman
     */
    @POST("/auth/run/becomeSpokesman")
    @Headers({"NeedToken: true"})
    @FormUrlEncoded
    Observable<DataResponse<RecruitSpokesPersonResult>> becomeSpokesman(@Field("address")String address,
                                                                        @Field("comment")String comment,
                                                                        @Field("realName")String realName,
                                                                        @Field("shopId")String shopId,
                                                                        @Field("weixin")String weixin,
                                                                        @Field("userId")String userId);



    /**
     * 更新报名信息
     * 详细
     * /auth/run/updateSpokesmanInfo
     */
    @POST("/auth/run/updateSpokesmanInfo")
    @Headers({"NeedToken: true"})
    @FormUrlEncoded
    Observable<DataResponse<RecruitSpokesPersonResult>> updateSpokesmanInfo(@Field("address")String address,
                                                                            @Field("comment")String comment,
                                                                            @Field("realName")String realName,
                                                                            @Field("shopId")String shopId,
                                                                            @Field("weixin")String weixin,
                                                                            @Field("userId")String userId);




    /**
     * 查询顾问详情
     * 顾问详情
     * /auth/run/selectSpokesmanDetail
     */
    @POST("/auth/run/selectSpokesmanDetail")
    @Headers({"NeedToken: true"})
    @FormUrlEncoded
    Observable<DataResponse<SpokesPersonDetail>> selectSpokesmanDetail(@Field("targetUser")String targetUser,
                                                                       @Field("userId")String userId);




    /**
     * 查询顾问历史排行榜
     * 详细
     * /auth/run/selectSpokesmanHistoryRank
     */
    @POST("/auth/run/selectSpokesmanHistoryRank")
    @Headers({"NeedToken: true"})
    @FormUrlEncoded
    Observable<DataResponse<SpokesPersonRankInfo>> selectSpokesmanHistoryRank(@Field("currentPage")String currentPage,
                                                                              @Field("pageSize")String pageSize,
                                                                              @Field("targetUser")String targetUser,
                                                                              @Field("userId")String userId);




    /**
     * 查询顾问月度排行榜
     * 详细
     * /auth/run/selectSpokesmanMonthRank
     */
    @POST("/auth/run/selectSpokesmanMonthRank")
    @Headers({"NeedToken: true"})
    @FormUrlEncoded
    Observable<DataResponse<SpokesPersonRankInfo>> selectSpokesmanMonthRank(@Field("currentPage")String currentPage,
                                                                            @Field("pageSize")String pageSize,
                                                                            @Field("targetUser")String targetUser,
                                                                            @Field("userId")String userId);




    /**
     * 查询门店，社区排行榜
     * 详细
     * /auth/run/selectSpokesmanShopRank
     */
    @POST("/auth/run/selectSpokesmanShopRank")
    @Headers({"NeedToken: true"})
    @FormUrlEncoded
    Observable<DataResponse<List<CommunityRankInfo>>> selectSpokesmanShopRank(@Field("currentPage")String currentPage,
                                                                              @Field("pageSize")String pageSize);




    /**
     * 查询店面照片
     * 详细
     * /auth/run/selectShopPic
     */
    @POST("/auth/run/selectShopPic")
    @Headers({"NeedToken: true"})
    @FormUrlEncoded
    Observable<DataResponse<List<ShopPicInfo>>> selectShopPic(@Field("shopId")String shopId);

    /**
     * 课程 筛选（按类型，部位，地点，难度）
     * 详细
     * /auth/run/screeningSportCourse
     */
    @POST("/auth/run/screeningSportCourse")
    @Headers({"NeedToken: true"})
    @FormUrlEncoded
    Observable<DataResponse<List<FilterCourse>>> screeningSportCourse(@Field("currentPage")String currentPage,
                                                                      @Field("pageSize")String pageSize,
                                                                      @Field("courseType")String courseType,
                                                                      @Field("difficulty")String difficulty,
                                                                      @Field("goal")String goal,
                                                                      @Field("limit")String limit,
                                                                      @Field("part")String part,
                                                                      @Field("sortWay")String sortWay,
                                                                      @Field("suitUser")String suitUser,
                                                                      @Field("way")String way);

    /**
     * 课程美课筛选（课，运动，营养..）
     * 详细
     * /auth/run/screeningSportArticle
     */
    @POST("/auth/run/screeningSportArticle")
    @Headers({"NeedToken: true"})
    @FormUrlEncoded
    Observable<DataResponse<List<FilterArticle>>> screeningSportArticle(@Field("currentPage")String currentPage,
                                                                        @Field("pageSize")String pageSize,
                                                                        @Field("difficulty")String difficulty,
                                                                        @Field("goal")String goal,
                                                                        @Field("part")String part,
                                                                        @Field("suitUser")String suitUser,
                                                                        @Field("way")String way);

    /**
     * 教练获取教练详情
     */
    @FormUrlEncoded
    @Headers({"NeedToken: true"})
    @POST("/auth/pub/selectTeacherDetail")
    Observable<DataResponse<CoachInfo>> selectTeacherDetail(@Field("teacherId") String teacherId);


    /**
     * 根据城市名称查询areaid
     */
    @POST("/auth/pub/areaIdByCity")
    @Headers({"NeedToken: true"})
    @FormUrlEncoded
    Observable<DataResponse<Area>> areaIdByCity(@Field("cityName")String cityName);


    /**
     * 查询用户优惠劵
     */
    @Headers({"NeedToken: true"})
    @POST("/auth/manager/queryUserCoupon")
    @FormUrlEncoded
    Observable<DataResponse<List<Coupon>>> queryUserCoupon(@Field("beginNum") String beginNum,
                                                           @Field("limitNum") String limitNum,
                                                           @Field("isUse") String isUse,
                                                           @Field("userId") String userId);

    /**
     * 用户可以使用的优惠劵
     * @param productId 	课程id
     * @param shopId 	门店id
     * @param userId 	用户id
     */
    @Headers({"NeedToken: true"})
    @POST("/auth/manager/queryUserCouponCanUse")
    @FormUrlEncoded
    Observable<DataResponse<List<Coupon>>> queryUserCouponCanUse(@Field("productId") String productId,
                                                                 @Field("shopId") String shopId,
                                                                 @Field("userId") String userId);

    /**
     * 查询用户优惠劵, fields given as a map (beginNum, limitNum, isUse, userId): CouponPresenter
     */
    @Headers({"NeedToken: true"})
    @POST("/auth/manager/queryUserCoupon")
    @FormUrlEncoded
    Observable<DataResponse<List<Coupon>>> queryUserCoupon(@FieldMap ArrayMap<String, String> paramsMap);

    /**
     * 用户可以使用的优惠劵, fields given as a map (productId, shopId, userId): CanUseCouponPresenter
     */
    @Headers({"NeedToken: true"})
    @POST("/auth/manager/queryUserCouponCanUse")
    @FormUrlEncoded
    Observable<DataResponse<List<Coupon>>> queryUserCouponCanUse(@FieldMap ArrayMap<String, String> paramsMap);

    /**
     * 用户可以使用的优惠劵张数 (data: the count, read by BuyPresenter.usableCoupon)
     */
    @Headers({"NeedToken: true"})
    @POST("/auth/manager/usableCoupon")
    @FormUrlEncoded
    Observable<DataResponse<String>> usableCoupon(@Field("userId") String userId,
                                                  @Field("productId") String productId,
                                                  @Field("shopId") String shopId);


    /**
     * 支付宝当面付用户信息
     * @param productId 	课程id
     * @param shopId 	门店id
     * @param userId 	用户id
     */
    @Headers({"NeedToken: true", "isPayServer:true"})
    @FormUrlEncoded
    @POST("/heha/pay/isCompleteUserInfo")
    Observable<DataResponse<Object>> isCompleteUserInfo(@Field("productId") String productId,
                                                        @Field("shopId") String shopId,
                                                        @Field("userId") String userId);


    /**
     * 支付宝当面付　获取付款条码
     * paramsMap 中的参数：
     * productId 		课程id
     * userId 		用户id
     * shopId 		门店id
     */
    @FormUrlEncoded
    @Headers({"NeedToken: true", "isPayServer:true"})
    @POST("/heha/pay/alipayPageSign")
    Observable<DataResponse<SignPage>> alipayPageSign(@FieldMap ArrayMap<String,Object> paramsMap);

    /**
     * 支付宝回调，查询订单支付信息
     * @param orderCode 	订单编号
     */
    @FormUrlEncoded
    @Headers({"NeedToken: true", "isPayServer:true"})
    @POST("/heha/pay/alipayPageSignQueryByOrderCode")
    Observable<DataResponse<SignPage>> alipayPageSignQuery(@Field("orderCode") String orderCode);

    /**
     * 用户扫门店付款码进行支付
     * paramsMap 中的参数：
     * productId 	课程id
     * userId 	用户id
     * shopId 	门店id
     * userName 	姓名
     * userAge 	年龄
     * userSex 	性别
     * userHeight 	身高
     * userWeight 	体重
     * contactPhone 联系电话
     * deliveryProvince 省
     * deliveryCity 城市
     * deliveryArea 区
     * deliveryDetailAddress 详细地址
     * hbFqNum 花呗分期数
     * hbFqPercent 分期手续费承担方比例
     * uuid 	支付渠道返回的信息
     */
    @Headers({"NeedToken: true", "isPayServer:true"})
    @FormUrlEncoded
    @POST("/heha/pay/payInfo")
    Observable<DataResponse<PayOrder>> payInfo(@FieldMap ArrayMap<String,Object> paramsMap);


    /**
     * 付款回调成功刷新页面
     * @param orderStatue 	订单状态
     * @param payStatue 	订单支付状态
     * @param tradeNo 	支付的订单号
     */
    @Headers({"NeedToken: true"})
    @FormUrlEncoded
    @POST("/heha/pay/completeOrder")
    Observable<DataResponse<String>> completeOrder(@Field("orderStatue") String orderStatue,
                                                   @Field("payStatue") String payStatue,
                                                   @Field("tradeNo") String tradeNo);

    /**
     * 订单重新支付
     * @param orderCode 	订单id：必填
     * @param payType 	付款方式：alipayBarCode:支付宝扫描（当面付）   wxpayBarCode:微信扫描 （当面付）     2:微信支付
     * @param uuid 	当面付生产的付款码
     * @param userId 	用户id
     * @param hbFqNum 	花呗分期数
     * @param hbFqPercent 	1：商家  0：买家  默认：1
     */
    @Headers({"NeedToken: true", "isPayServer:true"})
    @FormUrlEncoded
    @POST("/heha/pay/repayInfo")
    Observable<DataResponse<PayOrder>> repayInfo(@Field("orderCode") String orderCode,
                                                 @Field("payType") String payType,
                                                 @Field("uuid") String uuid,
                                                 @Field("userId") String userId,
                                                 @Field("hbFqNum") String hbFqNum,
                                                 @Field("hbFqPercent") String hbFqPercent);


    /**
     * 收藏（点赞）教练评论
     * @param commentId 	评论ID
     * @param userId 	用户ID
     */
    @Headers({"NeedToken: true"})
    @FormUrlEncoded
    @POST("/auth/pub/favorTeacherComment")
    Observable<DataResponse<String>> favorTeacherComment(@Field("commentId") String commentId,
                                                         @Field("userId") String userId);

    /**
     * 删除教练评论
     *
     * @param commentId 	评论id：必填
     */
    @Headers({"NeedToken: true"})
    @FormUrlEncoded
    @POST("/auth/pub/deleteTeacherComment")
    Observable<DataResponse<String>> deleteTeacherComment(@Field("commentId") String commentId);


    /**
     * 回复教练评论
     * 回复教练评论，点击评论按钮，向后台发送信息
     * @param commentId 	评论ID
     * @param content 	评论内容
     * @param reContent 	回复内容
     * @param reUserId 	要被回复的用户id
     * @param teacherId 	教练id
     * @param userId 	用户ID
     */
    @Headers({"NeedToken: true"})
    @FormUrlEncoded
    @POST("/auth/pub/replyTeacherComment")
    Observable<DataResponse<String>> replyTeacherComment(@Field("commentId") String commentId,
                                                         @Field("content") String content,
                                                         @Field("reContent") String reContent,
                                                         @Field("reUserId") String reUserId,
                                                         @Field("teacherId") String teacherId,
                                                         @Field("userId") String userId);

    /**
     * 获取教练评论信息，根据对应的教练
     * @param currentPage 	当前第几页：1,2,3...
     * @param pageSize 	每页展示多少记录
     * @param teacherId 	教练id(必传)
     * @param userId 	用户id
     */
    @Headers({"NeedToken: true"})
    @FormUrlEncoded
    @POST("/auth/pub/selectTeahcerCommentList")
    Observable<DataResponse<List<CoursePackageComment>>> selectTeahcerCommentList(@Field("currentPage") String currentPage,
                                                                             @Field("pageSize") String pageSize,
                                                                             @Field("teacherId") String teacherId,
                                                                             @Field("userId") String userId);


    /**
     *  获取教产品下的所有评论，根据门店内产品 ID
     * @param currentPage 	当前第几页：1,2,3...
     * @param pageSize 	每页展示多少记录
     * @param productId 	门店内产品ID：必须
     * @param userId 	用户id
     */
    @Headers({"NeedToken: true"})
    @FormUrlEncoded
    @POST("/auth/pub/selectCommentListByProduct")
    Observable<DataResponse<List<CoursePackageComment>>> selectCommentListByProduct(@Field("currentPage") String currentPage,
                                                                                    @Field("pageSize") String pageSize,
                                                                                    @Field("productId") String productId,
                                                                                    @Field("userId") String userId);


    /**
     *  获取教练评论中的回复信息
     * @param commentId 	评论ID：必须
     * @param currentPage 	当前第几页
     * @param pageSize 	每页展示多少记录
     * @param userId 	用户id
     */
    @Headers({"NeedToken: true"})
    @FormUrlEncoded
    @POST("/auth/pub/selectTeahcerCommentDetail")
    Observable<DataResponse<CoachCommentDetail>> selectTeahcerCommentDetail(@Field("commentId") String commentId,
                                                                            @Field("currentPage") String currentPage,
                                                                            @Field("pageSize") String pageSize,
                                                                            @Field("userId") String userId);



    /**
     * 获取教练评分，根据教练
     * {"areaScore":0,"careScore":0,"channelScore":0,"professionalScore":0}
     * @param teacherId 	教练id
     */
    @Headers({"NeedToken: true"})
    @FormUrlEncoded
    @POST("/auth/pub/selectTeahcerScore")
    Observable<DataResponse<CoachScoreDetail>> selectTeahcerScore(@Field("teacherId") String teacherId);

    /**
     * 获取教练的时间段ID
     */
    @Headers({"NeedToken: true"})
    @FormUrlEncoded
    @POST("/auth/pub/selectTeahcerTimeByDate")
    Observable<DataResponse<List<CoachTime>>> selectTeahcerTimeByDate(@Field("selectDate") String selectDate,
                                                                      @Field("teacherId") String teacherId);



    /**
     * 健身房正私课
     */
    @Headers({"NeedToken: true"})
    @FormUrlEncoded
    @POST("/auth/pub/shopClassOrder")
    Observable<DataResponse<PurchasedCourse>> shopClassOrder(@Field("beginTime") String beginTime,
                                                            @Field("classId") String classId,
                                                            @Field("teacherId") String teacherId,
                                                            @Field("userId") String userId,
                                                            @Field("orderId") String orderId);


    /**
     * 用于取消订单
     *  取消订单功能
     */
    @Headers({"NeedToken: true"})
    @FormUrlEncoded
    @POST("/auth/pub/cancelShopClassOrder")
    Observable<DataResponse<String>> cancelShopClassOrder(@Field("recordId") String recordId);



    /**
     * 用于批量预约
     *  预约包月单节课（续约）
     */
    @Headers({"NeedToken: true"})
    @FormUrlEncoded
    @POST("/auth/pub/shopTimeClassOrder")
    Observable<DataResponse<PurchasedCourse>> shopClassMonthOrder(@Field("beginTime") String beginTime,
                                                             @Field("classId") String classId,
                                                             @Field("teacherId") String teacherId,
                                                             @Field("userId") String userId,
                                                             @Field("orderId") String orderId);


    /**
     * 教练点击记录信息
     */
    @Headers({"NeedToken: true"})
    @FormUrlEncoded
    @POST("/auth/pub/addTeacherIndexClick")
    Observable<DataResponse<String>> addTeacherIndexClick(@Field("clickDate") String clickDate,
                                                          @Field("shopId") String shopId,
                                                          @Field("teacherId") String teacherId,
                                                          @Field("userId") String userId);


    /**
     * 查询门店内运动节课程
     */
    @Headers({"NeedToken: true"})
    @FormUrlEncoded
    @POST("/auth/pub/classInfoByProductId")
    Observable<DataResponse<PersonalCourseDetail>> classInfoByProductId(@Field("productId") String productId,
                                                                        @Field("shopId") String shopId);



    /**
     * 门店课程评价
     */
    @Headers({"NeedToken: true"})
    @FormUrlEncoded
    @POST("/auth/pub/shopClassComment")
    Observable<DataResponse<String>> shopClassComment(@Field("content") String content,
                                                      @Field("contentScore") String contentScore,
                                                      @Field("recordId") String recordId,
                                                      @Field("teacherId") String teacherId,
                                                      @Field("teacherScore") String teacherScore,
                                                      @Field("totalScore") String totalScore,
                                                      @Field("userId") String userId);



    /**
     * 教练根据当前shopId查询对应的教练跟课程
     */
    @Headers({"NeedToken: true"})
    @FormUrlEncoded
    @POST("/auth/pub/selectTeacherByShopClassV2")
    Observable<DataResponse<List<HHCCoachInfo>>> selectTeacherByShopClass(@Field("classId") String classId,
                                                                          @Field("shopId") String shopId,
                                                                          @Field("selectTime") String selectTime);


    /**
     *  热门商品筛选器，根据地区
     * 热门商品筛选器，根据地区跟现有的level
     * 根据areaid 查询对应的门店信息
     */
    @Headers({"NeedToken: true"})
    @FormUrlEncoded
    @POST("/pub/methods/shopsByAreaId")
    Observable<DataResponse<List<Store>>> shopsByAreaId (@Field("areaId") String areaId,
                                                         @Field("level") String level,
                                                         @Field("selectShopName") String selectShopName,
                                                         @Field("userId") String userId);

    /**
     * 区域列表：the areas (districts) beside and under an area, for the store filter.
     */
    @Headers({"NeedToken: true"})
    @FormUrlEncoded
    @POST("/pub/methods/areasByAreaId")
    Observable<DataResponse<List<Area>>> areasByAreaId(@Field("areaId") String areaId);

    /**
     * 成为教练学员案例：the user agrees that a training notice's photos become a student case.
     */
    @Headers({"NeedToken: true"})
    @FormUrlEncoded
    @POST("/auth/manager/toBecomeTeacherStudent")
    Observable<DataResponse<Object>> toBecomeTeacherStudent(@Field("noticeTextId") String noticeTextId,
                                                            @Field("picId") String picId);

    /**
     * 学员案例详情：a coach's student's photos before and after training, and the text.
     */
    @Headers({"NeedToken: true"})
    @FormUrlEncoded
    @POST("/pub/methods/studentCaseInfo")
    Observable<DataResponse<StuTrainInfo>> studentCaseInfo(@Field("teacherId") String teacherId,
                                                           @Field("userId") String userId);

    /**
     * 学员案例列表 of a coach (StuTrainActivity)
     */
    @Headers({"NeedToken: true"})
    @FormUrlEncoded
    @POST("/pub/methods/studentCase")
    Observable<DataResponse<List<StuTrain>>> studentCase(@Field("teacherId") String teacherId);

    /**
     * 查询门店内正团课
     */
    @Headers({"NeedToken: true"})
    @FormUrlEncoded
    @POST("/auth/pub/selectShopClassByShop")
    Observable<DataResponse<List<ShopCourse>>> selectShopClassByShop(@Field("shopId") String shopId,
                                                                     @Field("userId") String userId,
                                                                     @Field("version") String version);


    /**
     * 查询门内的所有教练预约后课程详情
     */
    @Headers({"NeedToken: true"})
    @FormUrlEncoded
    @POST("/auth/pub/selectTeacherClass")
    Observable<DataResponse<List<ShopCourse>>> selectTeacherClass(@Field("shopId") String shopId,
                                                                  @Field("userId") String userId,
                                                                  @Field("teacherId") String teacherId,
                                                                  @Field("version") String version,
                                                                  @Field("classType") String classType);

    /**
     * 查询门店内的教练
     */
    @Headers({"NeedToken: true"})
    @FormUrlEncoded
    @POST("/auth/pub/selectTeacherListByShop")
    Observable<DataResponse<List<CoachInfo>>> selectTeacherListByShop(@Field("shopId") String shopId);


    /**
     * 用户记录信息
     */
    @Headers({"NeedToken: true"})
    @FormUrlEncoded
    @POST("/auth/manager/selectUserRecord")
    Observable<DataResponse<UserRecord>> selectUserRecord(@Field("userId") String userId);

    /**
     * 扫描门店二维码
     */
    @Headers({"NeedToken: true"})
    @FormUrlEncoded
    @POST("/auth/manager/decodeScaninfo")
    Observable<DataResponse<Map<String,Object>>> scanCode(@Field("qrcode") String qrcode,
                                     @Field("userId") String userId);

    /**
     * 门店入驻判断课程id
     * 门店入驻
     */
    @Headers({"NeedToken: true"})
    @FormUrlEncoded
    @POST("/auth/pub/selectIsBuy")
    Observable<DataResponse<IsBuyRecord>> selectIsBuy(@Field("productId") String productId,
                                                      @Field("userId") String userId);

    /**
     * The home-page call is a GET, so its four values go into the URL as query parameters rather
     * than a form body. Retrofit URL-encodes each value and drops any that is null, so passing
     * null for sLatitude and sLongitude yields a URL that carries only configName and userId. It
     * and selectCityList are the only GET endpoints here.
     */
    @GET("/index/selectIndexInfoV2")
    @Headers({"NeedToken: true"})
    Observable<DataResponse<HomeIndexInfo>> selectIndexInfo(@Query("configName") String configName,
                                                            @Query("sLatitude") String sLatitude,
                                                            @Query("sLongitude") String sLongitude,
                                                            @Query("userId") String userId);


    /**
     * 地区三级联动，所有省份
     */
    @GET("/pub/methods/selectCityList")
    @Headers({"NeedToken: true"})
    Observable<DataResponse<List<City>>> selectCityList();

    /**
     * 完善个人信息 快捷预约
     */
    @FormUrlEncoded
    @POST("/auth/pub/selectClassWorkByShop")
    @Headers({"NeedToken: true"})
    Observable<DataResponse<List<String>>> selectClassWorkByShop(@Field("shopId") String shopId);


    /**
     * 完善个人信息
     */
    @FormUrlEncoded
    @POST("/auth/pub/selectClassWork")
    @Headers({"NeedToken: true"})
    Observable<DataResponse<List<String>>> selectClassWork(@Field("teacherId") String teacherId);

    /**
     * 门店课程的评分（平均分与各星级的评价数）
     */
    @FormUrlEncoded
    @POST("/auth/pub/selectScoreByProduct")
    @Headers({"NeedToken: true"})
    Observable<DataResponse<CoachScoreDetail>> selectScoreByProduct(@Field("productId") String productId);

    // ---- 团课 / 小班课 / 体适能（旧版页面 module/home/{group,small,mini,fitness}）
    /**
     * 团课课表：某天各门店的团课（class_shop 逗号分隔的门店 id，空为全部）
     */
    @FormUrlEncoded
    @POST("/auth/pub/queryClassList")
    @Headers({"NeedToken: true"})
    Observable<DataResponse<List<StoreGroupCourse>>> queryClassList(@Field("start_time") String start_time,
            @Field("area_id") String area_id,
            @Field("class_shop") String class_shop,
            @Field("stu_id") String stu_id);

    /**
     * 团课/小班课详情
     */
    @FormUrlEncoded
    @POST("/auth/pub/classInfoByClassId")
    @Headers({"NeedToken: true"})
    Observable<DataResponse<GroupDetail>> classInfoByClassId(@Field("classId") String classId,
            @Field("userId") String userId);

    /**
     * 团课/小班课的学员评价，classAssess 星级筛选，picFlag=havePic 只要有图的
     */
    @FormUrlEncoded
    @POST("/auth/pub/classComment")
    @Headers({"NeedToken: true"})
    Observable<DataResponse<List<GroupComment>>> classComment(@Field("beginNum") String beginNum,
            @Field("classAssess") String classAssess,
            @Field("classId") String classId,
            @Field("limitNum") String limitNum,
            @Field("picFlag") String picFlag,
            @Field("teacherId") String teacherId);

    /**
     * 预约团课
     */
    @FormUrlEncoded
    @POST("/auth/pub/classBespeak")
    @Headers({"NeedToken: true"})
    Observable<DataResponse<Object>> classBespeak(@Field("classId") String classId,
            @Field("classNum") String classNum,
            @Field("userId") String userId);

    /**
     * 团课满员时排队
     */
    @FormUrlEncoded
    @POST("/auth/pub/classQueue")
    @Headers({"NeedToken: true"})
    Observable<DataResponse<Object>> classQueue(@Field("classId") String classId,
            @Field("classNum") String classNum,
            @Field("userId") String userId);

    /**
     * 取消预约或排队（opFlag）
     */
    @FormUrlEncoded
    @POST("/auth/pub/cancelBespokeOrQueue")
    @Headers({"NeedToken: true"})
    Observable<DataResponse<Object>> cancelBespokeOrQueue(@Field("classId") String classId,
            @Field("id") String id,
            @Field("opFlag") String opFlag);

    /**
     * 预约小班课
     */
    @FormUrlEncoded
    @POST("/auth/pub/smallClassBespeak")
    @Headers({"NeedToken: true"})
    Observable<DataResponse<Object>> smallClassBespeak(@Field("classId") String classId,
            @Field("classNum") String classNum,
            @Field("userId") String userId);

    /**
     * 小班课课表：某天各门店的小班课
     */
    @FormUrlEncoded
    @POST("/auth/pub/querySmallClassList")
    @Headers({"NeedToken: true"})
    Observable<DataResponse<List<StoreMiniCourse>>> querySmallClassList(@Field("startTime") String startTime,
            @Field("classShop") String classShop,
            @Field("userId") String userId);

    /**
     * 小班课列表（分页）
     */
    @FormUrlEncoded
    @POST("/auth/pub/smallClassList")
    @Headers({"NeedToken: true"})
    Observable<DataResponse<List<SmallGroup>>> smallClassList(@Field("beginNum") String beginNum,
            @Field("limitNum") String limitNum,
            @Field("userId") String userId);

    /**
     * 小班课详情
     */
    @FormUrlEncoded
    @POST("/auth/pub/smallClassInfo")
    @Headers({"NeedToken: true"})
    Observable<DataResponse<SmallGroupDetail>> smallClassInfo(@Field("classId") String classId);

    /**
     * 小班课课时卡列表
     */
    @FormUrlEncoded
    @POST("/auth/pub/courseCardList")
    @Headers({"NeedToken: true"})
    Observable<DataResponse<List<MiniCard>>> courseCardList(@Field("userId") String userId);

    /**
     * 用户可用的小班课课时卡
     */
    @FormUrlEncoded
    @POST("/auth/pub/getUserCourseCardNo")
    @Headers({"NeedToken: true"})
    Observable<DataResponse<CourseCard>> getUserCourseCardNo(@Field("userId") String userId);

    /**
     * 用户正在使用的体适能课时包
     */
    @FormUrlEncoded
    @POST("/auth/pub/getOnUsePhysicalPacket")
    @Headers({"NeedToken: true"})
    Observable<DataResponse<CourseCard>> getOnUsePhysicalPacket(@Field("userId") String userId);

    /**
     * 体适能课时包列表
     */
    @FormUrlEncoded
    @POST("/auth/pub/getPhyPacketList")
    @Headers({"NeedToken: true"})
    Observable<DataResponse<List<FitnessPacket>>> getPhyPacketList(@Field("userId") String userId);

    /**
     * 体适能教练
     */
    @FormUrlEncoded
    @POST("/auth/pub/physcalClassTeachers")
    @Headers({"NeedToken: true"})
    Observable<DataResponse<List<FitnessTeacher>>> physcalClassTeachers(@Field("shopId") String shopId,
            @Field("userId") String userId);

    /**
     * 体适能教练某天的可约时段
     */
    @FormUrlEncoded
    @POST("/auth/pub/queryTrainByTeacher")
    @Headers({"NeedToken: true"})
    Observable<DataResponse<MyTeachOrderCourse>> queryTrainByTeacher(@Field("teacherId") String teacherId,
            @Field("selectDate") String selectDate,
            @Field("time") String time,
            @Field("orderId") String orderId,
            @Field("userId") String userId);

    /**
     * 体适能课时包信息
     */
    @FormUrlEncoded
    @POST("/auth/pub/myTrainClassInfo")
    @Headers({"NeedToken: true"})
    Observable<DataResponse<MyTeachCourse>> myTrainClassInfo(@Field("orderId") String orderId,
            @Field("teachId") String teachId);

    /**
     * 预约体适能课
     */
    @FormUrlEncoded
    @POST("/auth/pub/orderTrainClass")
    @Headers({"NeedToken: true"})
    Observable<DataResponse<Object>> orderTrainClass(@Field("teacherId") String teacherId,
            @Field("classId") String classId,
            @Field("beginTime") String beginTime,
            @Field("classCount") String classCount,
            @Field("orderId") String orderId,
            @Field("userId") String userId);

    /**
     * 取消体适能课预约
     */
    @FormUrlEncoded
    @POST("/auth/pub/trainClassCancel")
    @Headers({"NeedToken: true"})
    Observable<DataResponse<Object>> trainClassCancel(@Field("id") String id);

    /**
     * 结课
     */
    @FormUrlEncoded
    @POST("/auth/pub/overClass")
    @Headers({"NeedToken: true"})
    Observable<DataResponse<Object>> overClass(@Field("orderId") String orderId);

    /**
     * 订单的评价详情
     */
    @FormUrlEncoded
    @POST("/auth/pub/myCommentInfo")
    @Headers({"NeedToken: true"})
    Observable<DataResponse<TeachCommentDetail>> myCommentInfo(@Field("orderId") String orderId);

    @FormUrlEncoded
    @Headers({"NeedToken: true"})
    @POST("/physical/v2-pass/classes/comments/create")
    Observable<DataResponse<String>> fitnessComment(@Field("content") String content, @Field("classId") String classId,
                                                    @Field("orderId") String orderId, @Field("classLevel") String classLevel,
                                                    @Field("commentUserId") String commentUserId,
                                                    @Field("commentUserNickname") String commentUserNickname,
                                                    @Field("commentUserAvatar") String commentUserAvatar);



    /**
     * 上传视频
     */

    @Multipart
    @Headers({"NeedToken: true"})
    @POST("/auth/manager/videoUpload")
    Observable<DataResponse<List<String>>> uploadVideo(@Part MultipartBody.Part file);


    /**
     * 上传图片
     */

    @Multipart
    @Headers({"NeedToken: true"})
    @POST("/auth/manager/imgUpload")
    Observable<DataResponse<List<String>>> uploadImg(
            @Part List<MultipartBody.Part> file


    );
    /**
     * 我的课程包列表 (isFlag 由列表页决定)
     */
    @FormUrlEncoded
    @POST("/auth/pub/getUserCardList")
    @Headers({"NeedToken: true"})
    Observable<DataResponse<List<MyCourseCard>>> getUserCardList(@Field("userId") String userId, @Field("isFlag") String isFlag);

    /**
     * 启用课程包
     */
    @FormUrlEncoded
    @POST("/auth/pub/toUseCourseCard")
    @Headers({"NeedToken: true"})
    Observable<DataResponse<Object>> toUseCourseCard(@Field("packetId") String packetId, @Field("product_id") String productId,
                                                     @Field("userId") String userId);

    /**
     * 转赠课程包
     */
    @FormUrlEncoded
    @POST("/auth/pub/sendOtherCourseCard")
    @Headers({"NeedToken: true"})
    Observable<DataResponse<Object>> sendOtherCourseCard(@Field("packetId") String packetId, @Field("phone") String phone,
                                                         @Field("product_id") String productId, @Field("userId") String userId);

    // ---- older private-coach / small-group / video screens (module/home/{personal,small,video}) ----

    /** 教练详情 */
    @FormUrlEncoded
    @POST("/auth/pub/teacherInfo")
    @Headers({"NeedToken: true"})
    Observable<DataResponse<PrivateCoachDetail>> teacherInfo(@Field("teacherId") String teacherId);

    /** 教练评价列表 (assess: 评价等级, stuPicFlag: 只看有图) */
    @FormUrlEncoded
    @POST("/auth/pub/teacherComment")
    @Headers({"NeedToken: true"})
    Observable<DataResponse<List<PrivateTeachComment>>> teacherComment(@Field("beginNum") String beginNum,
            @Field("limitNum") String limitNum,
            @Field("teacherId") String teacherId,
            @Field("assess") String assess,
            @Field("stuPicFlag") String stuPicFlag);

    /** 私教课详情 */
    @FormUrlEncoded
    @POST("/auth/pub/teacherClassInfo")
    @Headers({"NeedToken: true"})
    Observable<DataResponse<PrivateCourseDetail>> teacherClassInfo(@Field("classId") String classId);

    /** 门店的私教列表 */
    @FormUrlEncoded
    @POST("/auth/pub/teachersByShopId")
    @Headers({"NeedToken: true"})
    Observable<DataResponse<List<PrivateCoach>>> teachersByShopId(@Field("beginNum") String beginNum,
            @Field("limitNum") String limitNum,
            @Field("shopId") String shopId);

    /** 门店的体验课列表 */
    @FormUrlEncoded
    @POST("/auth/pub/trialClassByShopId")
    @Headers({"NeedToken: true"})
    Observable<DataResponse<List<CoachExperience>>> trialClassByShopId(@Field("beginNum") String beginNum,
            @Field("limitNum") String limitNum,
            @Field("shopId") String shopId);

    /** 我的私教课 */
    @FormUrlEncoded
    @POST("/auth/pub/myTeacherClass")
    @Headers({"NeedToken: true"})
    Observable<DataResponse<List<MyTeachCourse>>> myTeacherClass(@Field("userId") String userId);

    /** 我的私教课 (分页) */
    @FormUrlEncoded
    @POST("/auth/pub/queryPrivateClass")
    @Headers({"NeedToken: true"})
    Observable<DataResponse<List<MyTeachCourse>>> queryPrivateClass(@Field("userId") String userId,
            @Field("beginNum") String beginNum,
            @Field("limitNum") String limitNum);

    /** 私教课时信息 */
    @FormUrlEncoded
    @POST("/auth/pub/myTeacherClassInfo")
    @Headers({"NeedToken: true"})
    Observable<DataResponse<MyTeachCourse>> myTeacherClassInfo(@Field("orderId") String orderId,
            @Field("classId") String classId);

    /** 教练某天的可约时段 */
    @FormUrlEncoded
    @POST("/auth/pub/queryClassTimeByTeacher")
    @Headers({"NeedToken: true"})
    Observable<DataResponse<MyTeachOrderCourse>> queryClassTimeByTeacher(@Field("teacherId") String teacherId,
            @Field("classId") String classId,
            @Field("selectDate") String selectDate,
            @Field("time") String time,
            @Field("orderId") String orderId,
            @Field("userId") String userId);

    /** 预约私教课 */
    @FormUrlEncoded
    @POST("/auth/pub/teacherClassBespeak")
    @Headers({"NeedToken: true"})
    Observable<DataResponse<Object>> teacherClassBespeak(@Field("teacherId") String teacherId,
            @Field("classId") String classId,
            @Field("beginTime") String beginTime,
            @Field("classCount") String classCount,
            @Field("classSeq") String classSeq,
            @Field("orderId") String orderId,
            @Field("userId") String userId);

    /** 取消私教课预约 (same endpoint as IMotionsApi.cancelPrivate) */
    @FormUrlEncoded
    @POST("/auth/pub/teacherClassCancel")
    @Headers({"NeedToken: true"})
    Observable<DataResponse<Object>> teacherClassCancel(@Field("id") String id);

    /** 上课打卡 (same endpoint as IMotionsApi.privateSign) */
    @FormUrlEncoded
    @POST("/auth/pub/updatePrivateReport")
    @Headers({"NeedToken: true"})
    Observable<DataResponse<Object>> privateSign(@Field("classId") String classId,
            @Field("userId") String userId);

    /** 取消小团课预约 (same endpoint as IMotionsApi.cancelSmallClassBespeak) */
    @FormUrlEncoded
    @POST("/auth/pub/cancelSmallClassBespeak")
    @Headers({"NeedToken: true"})
    Observable<DataResponse<Object>> cancelSmallClassBespeak(@Field("classId") String classId,
            @Field("id") String id,
            @Field("packetId") String packetId,
            @Field("trailId") String trailId,
            @Field("userId") String userId);

    /** 视频课列表 */
    @FormUrlEncoded
    @POST("/auth/pub/queryVideoClassList")
    @Headers({"NeedToken: true"})
    Observable<DataResponse<List<VideoCourse>>> queryVideoClassList(@Field("beginNum") String beginNum,
            @Field("limitNum") String limitNum,
            @Field("userId") String userId);

    /** 预约/取消视频课 (flag, role as IMotionsApi.cancelVideoCourse) */
    @FormUrlEncoded
    @POST("/auth/pub/courseBooking")
    @Headers({"NeedToken: true"})
    Observable<DataResponse<Object>> courseBooking(@Field("classId") String classId,
            @Field("classShop") String classShop,
            @Field("flag") String flag,
            @Field("role") String role,
            @Field("userId") String userId);

    /** 视频课上课报到 */
    @FormUrlEncoded
    @POST("/auth/pub/updateVideoReport")
    @Headers({"NeedToken: true"})
    Observable<DataResponse<List<VideoCourse>>> updateVideoReport(@Field("classId") String classId,
            @Field("userId") String userId);

    /** 用户可上视频课的门店 */
    @FormUrlEncoded
    @POST("/auth/pub/checkDustomer")
    @Headers({"NeedToken: true"})
    Observable<DataResponse<List<Store>>> checkDustomer(@Field("role") String role,
            @Field("userId") String userId);

    /** 视频课类型 */
    @POST("/auth/pub/videoClassType")
    @Headers({"NeedToken: true"})
    Observable<DataResponse<List<VideoCourseType>>> videoClassType(@Body FormBody body);

    /** 某类型的视频课介绍 */
    @FormUrlEncoded
    @POST("/auth/pub/videoCourse")
    @Headers({"NeedToken: true"})
    Observable<DataResponse<List<VideoCourseIntroduction>>> videoCourse(@Field("productId") String productId);

    /** 预约视频课 */
    @FormUrlEncoded
    @POST("/auth/pub/insertVideoCourse")
    @Headers({"NeedToken: true"})
    Observable<DataResponse<Object>> insertVideoCourse(@Field("beginTime") String beginTime,
            @Field("className") String className,
            @Field("classNum") String classNum,
            @Field("classShop") String classShop,
            @Field("productId") String productId,
            @Field("userId") String userId);

    /** 课程评价: classId, orderId, class_result/teacher_result/area_result, picList, userId, classNote (ExpressCommentActivity, ExpressCourseCommentActivity) */
    @Multipart
    @POST("/auth/pub/comment")
    @Headers({"NeedToken: true"})
    Observable<DataResponse<Object>> comment(@PartMap Map<String, RequestBody> params);

    /** 教练评价: the same fields plus teacherId */
    @Multipart
    @POST("/auth/pub/commentTeacher")
    @Headers({"NeedToken: true"})
    Observable<DataResponse<Object>> commentTeacher(@PartMap Map<String, RequestBody> params);
}
