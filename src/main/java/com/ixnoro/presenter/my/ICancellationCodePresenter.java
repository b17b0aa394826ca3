package com.ixnoro.presenter.my;

import com.framwork.base.IBasePresenter;

/**
 * The calls are meant to follow this order: check the phone, fetch the code, then cancel.
 */
public interface ICancellationCodePresenter extends IBasePresenter {

    /**
     * 校验手机号
     *
     * @param params
     */
    void checkRegSmsInfo(String params);

    /**
     * 获取验证码
     *
     * @param phone
     */
    void getSmsInfo(String phone);

    /**
     * 注销账号
     *
     * @param userId
     * @param smsCode
     * @param token
     */
    void cancellation(String userId, String smsCode, String token);
}
