/*
 * Callbacks a presenter drives on its screen: a loading indicator, a network error, an expired
 * token and the end of a refresh, plus an Rx transformer that ties a request to the screen's
 * lifecycle.
 */
package com.framwork.base;

import com.trello.rxlifecycle3.LifecycleTransformer;

/**
 * View contract of the MVP screens: loading state, errors and the lifecycle binding for Rx requests.
 */
public interface IBaseView {

    void showLoading();

    void hideLoading();

    void showNetError();

    /** The login token is no longer valid. */
    void tokenFailure();

    /** Ends a running pull-to-refresh. */
    void finishRefresh();

    /** Ends an Rx stream when the view's lifecycle ends, used as {@code .compose(mView.bindToLife())}. */
    <T> LifecycleTransformer<T> bindToLife();
}
