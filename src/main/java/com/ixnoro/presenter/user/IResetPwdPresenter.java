/*
 * Declares presenter calls to set a password by phone number and to change it with the old one.
 */
package com.ixnoro.presenter.user;

import com.ixnoro.base.IBasePresenter;

public interface IResetPwdPresenter extends IBasePresenter {

    /**
     * 设置密码
     * */
    void setPwd(String phoneNum, String confirmPwd);

    /**
     * 修改密码
     * */
    void updatePwd(String oldPwd, String password, String confirmPwd);
}
