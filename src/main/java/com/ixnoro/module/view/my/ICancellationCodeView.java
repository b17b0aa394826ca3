package com.ixnoro.module.view.my;

import com.framwork.base.IBaseView;
import com.ixnoro.api.model.user.SMSInfoRes;

/**
 * 短信View层
 */
public interface ICancellationCodeView extends IBaseView {

    /**获取短信验证码成功
     * */
    void getCodeSuccess(SMSInfoRes smsInfoRes);

    /**获取短信验证码失败
     * */
    void getCodeFailure(String message);

    /**
     *  注销会员成功
     * */
    void cancellationSuc();

    /**
     * 注销会员失败
     * */
    void cancellationFail(String errorMsg);

    /**
     * 注销会员是否有未完成的订单成功
     * */
    void checkRegSuccess();

    /**
     * 注销会员是否有未完成的订单失败
     * */
    void checkRegFailure(String errorMsg);

}
