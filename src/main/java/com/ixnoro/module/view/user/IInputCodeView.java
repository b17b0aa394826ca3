package com.ixnoro.module.view.user;

import com.ixnoro.api.model.user.SMSInfoRes;
import com.ixnoro.base.IBaseView;

/**
 * Two generations of screens implement this view: the current ones (InputPhoneActivity,
 * InputSmsActivity) answer the registration check through phoneRegisted / phoneNotRegisted /
 * checkFail (InputCodePresenter), the older ones (module/user/pwd) through checkRegSuccess /
 * checkRegFailure (InputCodePresenter2). Each screen overrides the callbacks of its presenter.
 */
public interface IInputCodeView extends IBaseView {

    default void phoneRegisted() {
    }

    default void checkFail(String msg) {
    }

    /**
     * Despite the name, the presenter also calls this with the error message when the check
     * request throws.
     */
    default void phoneNotRegisted(String msg) {
    }

    default void checkRegSuccess() {
    }

    default void checkRegFailure(String msg) {
    }

    //发送验证码
    void getCodeSuccess(SMSInfoRes res);

    void getCodeFailure(String msg);
}
