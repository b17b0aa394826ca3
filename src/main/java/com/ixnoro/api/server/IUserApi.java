/*
 * Declares the Retrofit HTTP service for user features: login, registration, SMS checks,
 * passwords, third-party binding, profile and messages, addresses and region lists, uploads,
 * WeChat OAuth, IM groups and membership data. Each method only describes a request, and with an
 * RxJava adapter the request is sent when the returned Observable is subscribed, once per
 * subscription. Most results are wrapped in DataResponse, the two uploads in UpDataResponse, and
 * the weixin calls return their model directly. Requests are tagged with static headers such as
 * NeedToken, new_base_url and isPayServer; the interface adds these headers and does nothing else
 * with them.
 */
package com.ixnoro.api.server;

import android.util.ArrayMap;

import com.ixnoro.api.DataResponse;
import com.ixnoro.api.model.AppVersionInfo;
import com.ixnoro.api.model.DialogInfo;
import com.ixnoro.api.model.MergeAccount;
import com.ixnoro.api.model.SkinInfo;
import com.ixnoro.api.model.UpDataResponse;
import com.ixnoro.api.model.address.HHCAddressChoseModel;
import com.ixnoro.api.model.address.UserAddrData;
import com.ixnoro.api.model.advertisement.AdvData;
import com.ixnoro.api.model.home.ConfigRes;
import com.ixnoro.api.model.home.Store;
import com.ixnoro.api.model.im.DeleteGroupMember;
import com.ixnoro.api.model.im.SdkKeyAndAppId;
import com.ixnoro.api.model.my.MemberInfo;
import com.ixnoro.api.model.my.MemberType;
import com.ixnoro.api.model.my.MsgDetail;
import com.ixnoro.api.model.my.UserMsgData;
import com.ixnoro.api.model.my.UserMsgDataItem;
import com.ixnoro.api.model.my.VipInfo;
import com.ixnoro.api.model.user.AppUser;
import com.ixnoro.api.model.user.MineCourseNum;
import com.ixnoro.api.model.user.SMSInfoRes;
import com.ixnoro.api.model.weixin.WeiXinRes;
import com.ixnoro.api.model.weixin.WeiXinToken;
import com.ixnoro.api.model.weixin.WeiXinUserInfo;
import com.ixnoro.entity.PurchasedCourse;
import com.ixnoro.entity.VipCardInfo;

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

/**
 * 用户接口配置
 */

public interface IUserApi {

    /**
     * 登录接口-正常登录
     */
    @Headers("NeedToken: false")
    @POST("/auth/manager/userLogin")
    Observable<DataResponse<AppUser>> login(@Body FormBody formBody);

    /**
     * 第三方登录
     *
     * @param accessToken 授权后返回的access_token.
     * @param loginType   登录类型
     * @param openId      openid,唯一标志
     * @param uuid        用户的uuid
     */
    @Headers("NeedToken: false")
    @POST("/auth/manager/thridPartyLogin")
    @FormUrlEncoded
    Observable<DataResponse<AppUser>> thridPartyLogin(@Field("accessToken") String accessToken, @Field("loginType") String loginType,
                                        @Field("openId") String openId, @Field("uuid") String uuid);

    /**
     * 用户查询接口
     *
     * @param loginType 登录类型
     * @param userName  用户名
     */
    @Headers("NeedToken: true")
    @POST("/auth/manager/userInfo")
    @FormUrlEncoded
    Observable<DataResponse<AppUser>> getUserInfo(@Field("loginType") String loginType, @Field("userName") String userName);

    /**
     * 重置密码
     *
     * @param phoneNum
     * @param smsCode
     * @param userPwd
     */
    @Headers("NeedToken: true")
    @POST("/auth/manager/updateUserPwd")
    @FormUrlEncoded
    Observable<DataResponse<Object>> updateUserPwd(@Field("phoneNum") String phoneNum, @Field("smsCode") String smsCode, @Field("userPwd") String userPwd);

    /**
     * 完善用户信息
     * {
     * 完善个人信息
     * phoneNum	String	是	手机号
     * userId	String	否	用户ID（编辑）
     * shopId	String	否	门店ID
     * realName	String	否 真实姓名
     * areaName	String	否	地址ID
     * detailedAddr	String	否	详细地址
     * }
     */
    @Headers("NeedToken: true")
    @POST("/auth/manager/completeUserInfo")
    @FormUrlEncoded
    Observable<DataResponse<Object>> completeUserInfo(@Field("areaName") String areaName, @Field("detailedAddr") String detailedAddr, @Field("phoneNum") String phoneNum, @Field("realName") String realName, @Field("shopId") String shopId,
                                                  @Field("userId") String userId);

    /**
     * 校验手机号注册短信信息
     *
     * @param phoneNum
     */
    @Headers("NeedToken: true")
    @POST("/auth/manager/regSmsInfo")
    @FormUrlEncoded
    Observable<DataResponse<Object>> checkRegSmsInfo(@Field("phone_num") String phoneNum);


    @Headers("NeedToken: true")
    @POST("/auth/manager/checkSmsInfo")
    @FormUrlEncoded
    Observable<DataResponse<String>> checkSmsInfo(@Field("phone_num") String phoneNum, @Field("smsCode") String smsCode);

    /**
     * The busiType argument goes out under the form key value, so the server only sees the key
     * name, not the Java parameter name. The code result comes back as an SMSInfoRes rather than a
     * plain String.
     */
    @Headers("NeedToken: true")
    @POST("/auth/manager/getSmsInfoV2")
    @FormUrlEncoded
    Observable<DataResponse<SMSInfoRes>> getSMSInfo(@Field("phone_num") String phoneNum, @Field("value") String busiType);

    //确定绑定第三方
    @Headers("NeedToken: true")
    @POST("/auth/manager/bindQWeiXin")
    @FormUrlEncoded
    Observable<DataResponse<MergeAccount>> bindWXQQAndPhone(@Field("userId") String userId, @Field("type") String type, @Field("openId") String openId);

    //解绑第三方
    @Headers("NeedToken: true")
    @POST("/auth/manager/relieveQWeiXin")
    @FormUrlEncoded
    Observable<DataResponse<String>> unBindWXQQ(@Field("userId") String userId, @Field("type") String type);

    //修改手机号码
    @Headers("NeedToken: true")
    @POST("/auth/manager/changePhone")
    @FormUrlEncoded
    Observable<DataResponse<String>> changePhone(@Field("userId") String userId, @Field("oldPhone") String oldPhone, @Field("newPhone") String newPhone);

    /**
     * The three filter arguments are all strings, so the caller formats any ids or status numbers
     * itself. A null filter is dropped from the form body rather than sent empty.
     */
    @Headers("NeedToken: true")
    @POST("/auth/manager/queryPoductInfoV2")
    @FormUrlEncoded
    Observable<DataResponse<List<MemberInfo>>> productInfo(@Field("areaId") String areaId, @Field("prodStatue") String prodStatue, @Field("prodTypeId") String prodTypeId);

    /**
     * Carries no NeedToken header, unlike the binding calls above. It takes the same three fields
     * as mergeAccount but posts them to a different path.
     */
    @POST("/auth/manager/changeBinding")
    @FormUrlEncoded
    Observable<DataResponse<String>> changeBinding(@Field("openId") String openId, @Field("type") String type, @Field("userId") String userId);

    /**
     * Sends the same openId, type and userId fields as changeBinding, also without a NeedToken
     * header. Only the path differs, and the result data is a String.
     */
    @POST("/auth/manager/mergeAccount")
    @FormUrlEncoded
    Observable<DataResponse<String>> mergeAccount(@Field("openId") String openId, @Field("type") String type, @Field("userId") String userId);

    /**
     * The data is an Integer flag rather than a boolean, so callers compare it against the
     * server's numeric values.
     */
    @Headers("NeedToken: true")
    @POST("/auth/manager/hasPassword")
    @FormUrlEncoded
    Observable<DataResponse<Integer>> hasPassword(@Field("userId") String userId);

    /**
     * beginNum and limitNum are paging values passed as strings, so for example a caller asking
     * for ten items formats 10 as "10" before calling. A null value for either one is left out of
     * the request.
     */
    @Headers("NeedToken: true")
    @POST("/auth/manager/userMessageInfo")
    @FormUrlEncoded
    Observable<DataResponse<List<UserMsgDataItem>>> getUserMsg(@Field("userId") String userId, @Field("beginNum") String beginNum, @Field("limitNum") String limitNum);

    //注销账号
    @Headers("NeedToken: true")
    @POST("/auth/manager/cancleUserAccount")
    @FormUrlEncoded
    Observable<DataResponse<Object>> deleteAccount(@Field("phoneNum") String phoneNum, @Field("type") String type, @Field("userId") String userId);

    /**
     * Unlike updateUserPwd, this variant sends no smsCode, only the phone number and the new
     * password.
     */
    @Headers("NeedToken: true")
    @POST("/auth/manager/updateUserPwdV2")
    @FormUrlEncoded
    Observable<DataResponse<Object>> updateUserPwdV2(@Field("phoneNum") String phoneNum, @Field("userPwd") String userPwd);

    @POST("/auth/manager/msgDetailInfo")
    @FormUrlEncoded
    @Headers("NeedToken: true")
    Observable<DataResponse<MsgDetail>> getMsgDetailInfo(@Field("noticeId") String noticeId);

    /**
     * Each map entry becomes one form field. Retrofit throws IllegalArgumentException when the
     * request is built if any key or value is null, so callers must leave out absent values
     * instead of putting null.
     */
    @Headers("NeedToken: true")
    @POST("/auth/manager/updateMessage")
    @FormUrlEncoded
    Observable<DataResponse<Object>> updateMessage(@FieldMap ArrayMap<String, String> params);

    /**
     * 更新用户资料（注册后的性别、生日、身高、体重等），每个键是一个表单字段
     */
    @Headers("NeedToken: true")
    @POST("/auth/manager/updateUserInfo")
    @FormUrlEncoded
    Observable<DataResponse<Object>> updateUserInfo(@FieldMap ArrayMap<String, String> params);

    /**
     * Each map key becomes the name of a multipart part, and each RequestBody keeps its own
     * content type. A null value in the map makes Retrofit throw when it builds the request.
     */
    @Headers("NeedToken: true")
    @POST("/auth/manager/userFeedBack")
    @Multipart
    Observable<DataResponse<Object>> userFeedBack(@PartMap Map<String, RequestBody> params);

    /**
     * Returns the list of saved addresses for the given userId. The only form field is that id.
     */
    @Headers("NeedToken: true")
    @POST("/pubActivity/selectShoppingAdressV2")
    @FormUrlEncoded
    Observable<DataResponse<List<UserAddrData>>> selectAddressList(@Field("userId") String userId);

    @Headers("NeedToken: true")
    @POST("/pubActivity/updateShoppingAdressByIdV2")
    Observable<DataResponse<String>> updateAddress(@Body RequestBody bodyDes);

    /**
     * Uses the same raw-body convention as updateAddress, so callers must encode the address
     * fields themselves before calling.
     */
    @Headers("NeedToken: true")
    @POST("/pubActivity/addShoppingAdressV2")
    Observable<DataResponse<String>> addAddress(@Body RequestBody bodyDes);

    /**
     * Both userId and sysId are plain strings. A null sysId is dropped from the form instead of
     * being sent empty.
     */
    @Headers("NeedToken: true")
    @POST("/pub/methods/selectSkinConfig")
    @FormUrlEncoded
    Observable<DataResponse<List<SkinInfo>>> selectSkinConfig(@Field("userId") String userId, @Field("sysId") String sysId);

    /**
     * Top level of the region picker: it needs only the userId and returns a list of
     * HHCAddressChoseModel.
     */
    @Headers("NeedToken: true")
    @POST("/pub/methods/selectProvinceList")
    @FormUrlEncoded
    Observable<DataResponse<List<HHCAddressChoseModel>>> selectProvinceList(@Field("userId") String userId);

    /**
     * The second level, which adds a provinceId to the userId. It returns the same model type as
     * the province list.
     */
    @Headers("NeedToken: true")
    @POST("/pub/methods/selectCityLists")
    @FormUrlEncoded
    Observable<DataResponse<List<HHCAddressChoseModel>>> selectCityList(@Field("userId") String userId, @Field("provinceId") String provinceId);

    /**
     * The third level, which takes a cityId instead of a provinceId. It also returns
     * HHCAddressChoseModel items.
     */
    @Headers("NeedToken: true")
    @POST("/pub/methods/selectDownList")
    @FormUrlEncoded
    Observable<DataResponse<List<HHCAddressChoseModel>>> selectDownList(@Field("userId") String userId, @Field("cityId") String cityId);

    /**
     * The platform and the current version are sent as strings, and the result is a single
     * AppVersionInfo.
     */
    @Headers("NeedToken: true")
    @FormUrlEncoded
    @POST("/auth/manager/appVersion")
    Observable<DataResponse<AppVersionInfo>> appVersion(@Field("platform") String platform, @Field("version") String version);

    /**
     * Shares the configName form key with getAdv. Only the path and the result type (one ConfigRes
     * against a list of AdvData) tell the two apart.
     */
    @Headers("NeedToken: true")
    @POST("/auth/manager/getConfigPic")
    @FormUrlEncoded
    Observable<DataResponse<ConfigRes>> getConfigPic(@Field("configName") String configName);

    /**
     * Sent to the /index path instead of /auth or /pub, with the same single configName field as
     * getConfigPic.
     */
    @Headers("NeedToken: true")
    @POST("/index/getAdv")
    @FormUrlEncoded
    Observable<DataResponse<List<AdvData>>> getAdv(@Field("configName") String configName);

    @Headers("NeedToken: false")
    @POST("/pub/onePic")
    @Multipart
    Observable<UpDataResponse<String>> uploadImg(@Part MultipartBody.Part formData);

    /**
     * Uses the same contract as uploadImg: a self-named part, NeedToken false, and an
     * UpDataResponse String result.
     */
    @Headers("NeedToken: false")
    @POST("/pub/uploadVideo")
    @Multipart
    Observable<UpDataResponse<String>> uploadVideo(@Part MultipartBody.Part formData);

    /**
     * Tagged with new_base_url: weixin instead of NeedToken. It sends appid and secret in the form
     * body and returns WeiXinToken directly, with no DataResponse wrapper.
     */
    @POST("/sns/oauth2/access_token")
    @Headers("new_base_url: weixin")
    @FormUrlEncoded
    Observable<WeiXinToken> getWeixinAccessToken(@Field("appid") String appid, @Field("secret") String secret, @Field("code") String code, @Field("grant_type") String grant_type);

    /**
     * Exchanges a refresh_token for a new WeiXinToken. The caller supplies grant_type, so its
     * value is not fixed here.
     */
    @POST("/sns/oauth2/refresh_token")
    @Headers("new_base_url: weixin")
    @FormUrlEncoded
    Observable<WeiXinToken> refreshToken(@Field("appid") String appid, @Field("grant_type") String grant_type, @Field("refresh_token") String refresh_token);

    /**
     * Takes the access_token and openid from an earlier WeiXinToken and returns a WeiXinRes.
     */
    @POST("/sns/auth")
    @Headers("new_base_url: weixin")
    @FormUrlEncoded
    Observable<WeiXinRes> weiXinAuth(@Field("access_token") String access_token, @Field("openid") String openid);

    /**
     * Reads the WeChat user profile with the same two fields as weiXinAuth and returns
     * WeiXinUserInfo.
     */
    @POST("/sns/userinfo")
    @Headers("new_base_url: weixin")
    @FormUrlEncoded
    Observable<WeiXinUserInfo> getUserInfoByWeiXin(@Field("access_token") String access_token, @Field("openid") String openid);

    /**
     * The path has no leading slash, so Retrofit resolves it against the base URL's path. Paths
     * that start with a slash replace that path. The call also carries no NeedToken header.
     */
    @POST("auth/manager/addTrainContent")
    @FormUrlEncoded
    Observable<DataResponse<String>> addTrainContent(@Field("content") String content, @Field("recordId") String recordId);

    /**
     * Returns a list of DialogInfo for the given user.
     */
    @Headers("NeedToken: true")
    @POST("/pub/methods/selectPopup")
    @FormUrlEncoded
    Observable<DataResponse<List<DialogInfo>>> getDialogInfo(@Field("userId") String userid);


    /**
     * Sends only userId and has no NeedToken header, unlike addUserFaceInfo.
     */
    @POST("/auth/manager/deleteUserFace")
    @FormUrlEncoded
    Observable<DataResponse<String>> deleteUserFace(@Field("userId") String userId);

    /**
     * Each element of the list is added as its own multipart part, in list order, and every
     * element must already carry its part name.
     */
    @POST("/auth/manager/addUserFaceInfo")
    @Multipart
    @Headers("NeedToken: true")
    Observable<DataResponse<Object>> addUserFaceInfo(@Part List<MultipartBody.Part> parts);

    //权益卡列表
    @POST("/auth/manager/selectUserShopList")
    @FormUrlEncoded
    Observable<DataResponse<List<VipCardInfo>>> selectUserShopList(@Field("userId") String userId);

    //已购课程详情
    @POST("auth/manager/selectClassRecordDetail")
    @FormUrlEncoded
    Observable<DataResponse<PurchasedCourse>> selectClassRecordDetail(@Field("recordId") String recordId);

    //获取腾讯IM SDKID 和 KEY
    @POST("/pub/methods/getTXIMConfig")
    @FormUrlEncoded
    @Headers("NeedToken: true")
    Observable<DataResponse<SdkKeyAndAppId>> getIMSdkKey(@Field("userId") String userid);

    //获取腾讯IM sign
    @POST("/pub/methods/getUserSig")
    @FormUrlEncoded
    @Headers("NeedToken: true")
    Observable<DataResponse<String>> getUserIMSign(@Field("userId") String userId);

    //解散群
    @POST("/pub/methods/destoryIMGroup")
    @FormUrlEncoded
    @Headers("NeedToken: true")
    Observable<DataResponse<DeleteGroupMember>> dismissGroup(@Field("groupId") String groupId);

    //退出群
    @POST("/pub/methods/exitGroup")
    @FormUrlEncoded
    @Headers("NeedToken: true")
    Observable<DataResponse<DeleteGroupMember>> existGroup(@Field("im_group_id") String imGroupId, @Field("userId") String userid);

    //踢出群
    @POST("/pub/methods/deleteGroupMember")
    @FormUrlEncoded
    @Headers("NeedToken: true")
    Observable<DataResponse<DeleteGroupMember>> kick(@Field("groupId") String groupId, @Field("userIds") String userIds);
    //根据 queryCode 获取配置项 (会员类型)
    @POST("/auth/manager/configDataInfo")
    @FormUrlEncoded
    @Headers("NeedToken: true")
    Observable<DataResponse<List<MemberType>>> configDataInfo(@Field("queryCode") String queryCode);

    //会员卡信息
    @POST("/auth/manager/userCardInfo")
    @FormUrlEncoded
    @Headers("NeedToken: true")
    Observable<DataResponse<VipInfo>> userCardInfo(@Field("userId") String userId);
    //离用户最近的门店 (memberType/isPhyClass 为空时不筛选)
    @GET("/pub/methods/distance")
    @Headers("NeedToken: true")
    Observable<DataResponse<Store>> distance(@Query("sLatitude") String sLatitude, @Query("sLongitude") String sLongitude,
                                             @Query("memberType") String memberType, @Query("isPhyClass") String isPhyClass);

    //购卡前用户信息是否完整
    @Headers({"NeedToken: true", "isPayServer:true"})
    @FormUrlEncoded
    @POST("/heha/pay/isCompleteUserInfo")
    Observable<DataResponse<Object>> isCompleteUserInfo(@Field("productId") String productId, @Field("shopId") String shopId,
                                                        @Field("userId") String userId);
    //修改密码 (loginType, phoneNum, userOldPwd, userNewPwd; 密码为 sha1)
    @POST("/auth/manager/changUserPwd")
    @Headers("NeedToken: true")
    Observable<DataResponse<Object>> changUserPwd(@Body FormBody formBody);
    //解除第三方绑定 (短信验证)
    @Headers("NeedToken: true")
    @POST("/auth/manager/relieveQWeiXin")
    @FormUrlEncoded
    Observable<DataResponse<UserMsgData>> unBindWXQQ(@Field("userId") String userId, @Field("phone") String phone,
                                                    @Field("type") String type, @Field("smsCode") String smsCode);
    //我的课程: 各类课程数量
    @POST("/auth/manager/getMineCourseNum")
    @FormUrlEncoded
    @Headers("NeedToken: true")
    Observable<DataResponse<MineCourseNum>> getMineCourseNum(@Field("userId") String userId);
    //注册 (短信验证码 + sha1 密码)
    @Headers("NeedToken: false")
    @POST("/auth/manager/regUserInfo")
    @FormUrlEncoded
    Observable<DataResponse<String>> regUserInfo(@Field("loginType") String loginType, @Field("phoneNum") String phoneNum,
                                                 @Field("smsCode") String smsCode, @Field("userPwd") String userPwd, @Field("uuid") String uuid);
    //第三方账号绑定手机号 (没有账号时注册)
    @Headers("NeedToken: false")
    @POST("/auth/manager/thridInfoBundling")
    @FormUrlEncoded
    Observable<DataResponse<AppUser>> thridInfoBundling(@Field("loginType") String loginType, @Field("phoneNum") String phoneNum,
                                                        @Field("smsCode") String smsCode, @Field("userPwd") String userPwd,
                                                        @Field("openId") String openId, @Field("uuid") String uuid,
                                                        @Field("accessToken") String accessToken, @Field("avatar") String avatar,
                                                        @Field("nickName") String nickName);
}
