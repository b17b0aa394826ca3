package com.ixnoro.module.view.user;

import com.framwork.base.IBaseView;
import com.ixnoro.api.model.user.AppUser;
import com.ixnoro.api.model.user.SMSInfoRes;

/**
 * 激活/注册View层
 */
public interface IRegisterView extends IBaseView {

    /**获取短信验证码成功
     * */
    void getCodeSuccess(SMSInfoRes smsInfoRes);

    /**获取短信验证码失败
     * */
    void getCodeFailure(String message);

    /**注册/激活成功
     * */
    void registerSuccess();

    /**注册/激活失败
     * */
    void registerFailure(String message);

    /**登录成功回调
     * */
    void loginSuccess(AppUser loginRes);

    /**登录失败
     * */
     void loginFailed(String errorMsg);

    /**绑定成功
     * */
    void bindSuccess(AppUser loginRes);
    /**绑定失败
     * */
    void bindFailure(String errorMsg);
    /**获取用户信息成功
     * */
    void getUserInfoSuc(AppUser userInfo);
    /**获取用户信息失败
     * */
    void getUserInfoFail(String error);
}
