/*
 * View callbacks for two password flows, changing and setting, each reporting success or failure.
 */
package com.ixnoro.module.view.user;

import com.ixnoro.base.IBaseView;

public interface IResetPwdView extends IBaseView {
    void resetPwdSuccess();

    void resetPwdFailure(String msg);

    void setPwdSuccess();

    void setPwdFailure(String msg);
}
