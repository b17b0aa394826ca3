/*
 * Changes or sets the user's password through IUserApi and reports the result to an IResetPwdView.
 * updatePwd sends the token with the old and new passwords and answers through the resetPwd
 * callbacks. setPwd sends only the token and the new password to the V2 endpoint and answers
 * through the setPwd callbacks. Both run on the io scheduler, are observed on the main thread and
 * use the view's bindToLife transformer.
 */
package com.ixnoro.presenter.impl.user;

import android.app.Activity;
import android.util.ArrayMap;

import com.ixnoro.R;
import com.ixnoro.api.RetrofitService;
import com.ixnoro.api.exception.BaseError;
import com.ixnoro.api.exception.ErrorHandle;
import com.ixnoro.api.server.IUserApi;
import com.ixnoro.module.view.user.IResetPwdView;
import com.ixnoro.presenter.user.IResetPwdPresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ResetPwdPresenter implements IResetPwdPresenter {
    private IResetPwdView mView;
    private IUserApi newsApi;

    public ResetPwdPresenter(IResetPwdView view) {
        this.mView = view;
        newsApi = RetrofitService.getAPIService(IUserApi.class);
    }

    @Override
    public void getData(boolean flag, ArrayMap<String, String> params) {

    }

    @Override
    public void getMoreData(ArrayMap<String, String> params) {

    }

    @Override
    public void updatePwd(String token, String pwd, String newPwd) {
        newsApi.updateUserPwd(token, pwd, newPwd).subscribeOn(Schedulers
                .io()).observeOn(AndroidSchedulers.mainThread()).compose(mView.bindToLife()).subscribe((response) -> {
            if (response == null) {
                // A null response reads its message from a string resource, which requires the
                // view to be an Activity.
                String failure = ((Activity) mView).getString(R.string.server_response_null);
                mView.resetPwdFailure(failure);
            } else {
                if (response.isSuccess()) {
                    mView.resetPwdSuccess();
                } else {
                    // A failure that isTokenFailure reports gets the fixed text "token失效" instead
                    // of the server's message.
                    if (response.isTokenFailure()) {
                        mView.resetPwdFailure("token失效");
                    } else {
                        mView.resetPwdFailure(response.getMessages());
                    }
                }
            }

        }, (throwable) -> {
            // A thrown error is turned into a BaseError, and its message goes to resetPwdFailure.
            BaseError error = ErrorHandle.throwableTransform2BaseError(throwable);
            mView.resetPwdFailure(error.getMessage());
        });
    }

    @Override
    public void setPwd(String token, String newPwd) {
        newsApi.updateUserPwdV2(token, newPwd).subscribeOn(Schedulers
                .io()).observeOn(AndroidSchedulers.mainThread()).compose(mView.bindToLife()).subscribe((response) -> {
            if (response == null) {
                String failure = ((Activity) mView).getString(R.string.server_response_null);
                mView.setPwdFailure(failure);
            } else {
                if (response.isSuccess()) {
                    mView.setPwdSuccess();
                } else {
                    // Handles a token failure the same way as updatePwd, but reports it through
                    // setPwdFailure.
                    if (response.isTokenFailure()) {
                        mView.setPwdFailure("token失效");
                    } else {
                        mView.setPwdFailure(response.getMessages());
                    }
                }
            }

        }, (throwable) -> {
            BaseError error = ErrorHandle.throwableTransform2BaseError(throwable);
            mView.setPwdFailure(error.getMessage());
        });
    }
}
