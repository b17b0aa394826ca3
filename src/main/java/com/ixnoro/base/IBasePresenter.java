package com.ixnoro.base;

/**
 * The app's presenter contract. It is the framework's contract under the app's package, so presenters
 * of both kinds fit a screen typed with {@code com.framwork.base.IBasePresenter}.
 */
public interface IBasePresenter extends com.framwork.base.IBasePresenter {
}
