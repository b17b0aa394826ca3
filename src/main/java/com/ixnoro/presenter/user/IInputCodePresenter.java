/*
 * Declares presenter calls that send an SMS code and check a registration code.
 */
package com.ixnoro.presenter.user;

import com.ixnoro.base.IBasePresenter;

public interface IInputCodePresenter extends IBasePresenter{

    /**
     * 发送短信验证码
     * */
    void getSmsInfo(String phoneNum);

    void checkRegSmsInfo(String phoneNum);
}
