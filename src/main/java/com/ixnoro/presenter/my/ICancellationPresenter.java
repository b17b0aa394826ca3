/*
 * Declares the presenter call that submits a cancellation with its reasons.
 */
package com.ixnoro.presenter.my;

import com.ixnoro.base.IBasePresenter;

public interface ICancellationPresenter extends IBasePresenter {

    void cancellation(String id, String applyCancelReason, String cancelReason);

}
