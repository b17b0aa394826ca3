/*
 * Presenter type for circle praise, declaring nothing beyond IBasePresenter.
 */
package com.ixnoro.presenter.im;

import com.framwork.base.IBasePresenter;

public interface ICirclePraisePresenter extends IBasePresenter {
}
