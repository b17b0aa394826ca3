/*
 * Declares presenter calls for code login, requesting a login code, and third-party login with
 * profile data.
 */
package com.ixnoro.presenter.user;

import android.util.ArrayMap;

import com.ixnoro.base.IBasePresenter;

public interface ILoginPresenter extends IBasePresenter {

    /**
     * 验证码登录
     * */
    void login(ArrayMap<String, String> params);

    /**
     * 获取验证码
     * */
    void getCode(String phoneNum);

    /**
     * 第三方登录
     * */
    void loginThird(String openId, String nickName, String headPortraitImg, String thirdType);
}
