/*
 * Presenter type for circle comments, with no members beyond IBasePresenter.
 */
package com.ixnoro.presenter.im;

import com.framwork.base.IBasePresenter;

public interface ICircleCommentPresenter extends IBasePresenter {
}
