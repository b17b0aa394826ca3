/*
 * Sends an account deletion request and reports the outcome to an ICancellationView. The
 * constructor stores the view and gets the IUserApi service. cancellation() runs the request on
 * the io scheduler, observes it on the main thread, and calls cancellationSuc or cancellationFail
 * for a null response, a server failure or a thrown error.
 */
package com.ixnoro.presenter.impl.my;

import android.util.ArrayMap;

import com.ixnoro.api.RetrofitService;
import com.ixnoro.api.exception.BaseError;
import com.ixnoro.api.exception.ErrorHandle;
import com.ixnoro.api.server.IUserApi;
import com.ixnoro.module.view.my.ICancellationView;
import com.ixnoro.presenter.my.ICancellationPresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class CancellationPresenter implements ICancellationPresenter {
    ICancellationView mView;
    IUserApi newsApi;


    public CancellationPresenter(ICancellationView view) {
        this.mView = view;
        newsApi = RetrofitService.getAPIService(IUserApi.class);
    }

    /**
     * Empty because this presenter loads no list data, so getData and getMoreData do nothing.
     */
    @Override
    public void getData(boolean flag, ArrayMap<String, String> params) {

    }

    @Override
    public void getMoreData(ArrayMap<String, String> params) {

    }

    @Override
    public void cancellation(String uid, String reason, String pwd) {
        newsApi.deleteAccount(uid, reason, pwd).subscribeOn(Schedulers
                .io()).observeOn(AndroidSchedulers.mainThread()).compose(mView.bindToLife()).subscribe((response) -> {
            // A null response counts as a failure with a fixed message, never as a success.
            if (response == null) {
                mView.cancellationFail("注销失败");
                return;
            } else {
                if (response.isSuccess()) {
                    mView.cancellationSuc();
                } else {
                    mView.cancellationFail(response.getMessages());
                }
            }

        }, (throwable) -> {
            BaseError error = ErrorHandle.throwableTransform2BaseError(throwable);
            mView.cancellationFail(error.getMessage());
        });
    }
}
