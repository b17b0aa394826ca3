package com.ixnoro.module.view.user;

import com.ixnoro.api.model.user.SMSInfoRes;
import com.ixnoro.base.IBaseView;

public interface IInputCodeView extends IBaseView {

    void phoneRegisted();

    void checkFail(String msg);

    /**
     * Despite the name, the presenter also calls this with the error message when the check
     * request throws.
     */
    void phoneNotRegisted(String msg);

    //发送验证码
    void getCodeSuccess(SMSInfoRes res);

    void getCodeFailure(String msg);
}
