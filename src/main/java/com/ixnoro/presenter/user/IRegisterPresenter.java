package com.ixnoro.presenter.user;

import android.util.ArrayMap;

import com.framwork.base.IBasePresenter;

/**
 * Parameter names here may differ from those in the implementation; the implementation passes
 * values by position.
 */
public interface IRegisterPresenter extends IBasePresenter {

    /**
     * 登录
     * @param params
     */
    void login(ArrayMap<String, String> params);

    /**
     * 获取验证码
     * @param phone
     */
    void getSmsInfo(String phone);

    /**
     * 注册
     * @param userName 用户名还是手机号？
     * @param password 密码
     * @param nickName 昵称/真实名称；
     * @param phone 手机号
     * @param referrer 邀请人
     */
    void regUserInfo(String userName, String password, String nickName, String phone, String referrer);

    /**
     * 第三方绑定
     * @param phone
     * @param pwd
     * @param sex
     * @param birthday
     * @param openId
     * @param userNickname
     * @param userPhotoUrl
     * @param userName
     * @param thirdLoginId
     */
    void thridInfoBundling(String phone, String pwd, String sex, String birthday, String openId,
                           String userNickname, String userPhotoUrl, String userName, String thirdLoginId);

    /**
     * 获取用户信息
     * @param userId
     * @param token
     */
    void getUserInfo(String userId, String token);
}
