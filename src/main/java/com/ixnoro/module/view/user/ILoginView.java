/*
 * View callbacks for login by form, for SMS code requests and for third-party login. Each reports
 * success or failure, and a login success carries the user and a needCompletion flag.
 */
package com.ixnoro.module.view.user;

import com.ixnoro.api.model.user.AppUser;
import com.ixnoro.api.model.user.SMSInfoRes;
import com.ixnoro.base.IBaseView;

public interface ILoginView extends IBaseView {
    void loginSuccess(AppUser appUser, boolean needCompletion);

    void loginFailed(String msg);

    //发送验证码
    void getCodeSuccess(SMSInfoRes res);

    void getCodeFailure(String msg);

    void thirdLoginSuccess(AppUser appUser, boolean needCompletion);

    void thirdLoginFailed(int status,String msg);
}
