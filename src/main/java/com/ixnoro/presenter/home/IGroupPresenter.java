package com.ixnoro.presenter.home;

import com.framwork.base.IBasePresenter;

/**
 * 帖子presenter
 */
public interface IGroupPresenter extends IBasePresenter {
}
