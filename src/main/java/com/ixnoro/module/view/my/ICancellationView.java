/*
 * View callbacks that report whether an account cancellation request succeeded or failed.
 */
package com.ixnoro.module.view.my;

import com.ixnoro.base.IBaseView;

public interface ICancellationView extends IBaseView {

    void cancellationSuc();

    void cancellationFail(String msg);
}
