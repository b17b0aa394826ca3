/*
 * Drives the phone-number screens by checking whether a number is already registered and by
 * requesting an SMS verification code, reporting each result to an IInputCodeView. Both requests
 * run on the io scheduler, are observed on the main thread and are composed with the view's
 * bindToLife transformer. The registration check maps the server status onto three callbacks:
 * registered, available or failed. When a check response is null, the view is cast to Activity to
 * read a string resource, so the view must be an Activity.
 */
package com.ixnoro.presenter.impl.user;

import android.app.Activity;
import android.util.ArrayMap;

import com.ixnoro.R;
import com.ixnoro.api.NetCode;
import com.ixnoro.api.RetrofitService;
import com.ixnoro.api.exception.BaseError;
import com.ixnoro.api.exception.ErrorHandle;
import com.ixnoro.api.server.IUserApi;
import com.ixnoro.module.view.user.IInputCodeView;
import com.ixnoro.presenter.user.IInputCodePresenter;
import com.ixnoro.utils.MD5Util;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class InputCodePresenter implements IInputCodePresenter {
    IInputCodeView mView;
    IUserApi newsApi;

    public InputCodePresenter(IInputCodeView view) {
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
    public void checkRegSmsInfo(String phone) {
        newsApi.checkRegSmsInfo(phone).subscribeOn(Schedulers
                .io()).observeOn(AndroidSchedulers.mainThread()).compose(mView.bindToLife()).subscribe((response) -> {
            if (response == null) {
                // With a null response the message comes from a string resource and goes to
                // getCodeFailure, not to checkFail.
                String failure = ((Activity) mView).getString(R.string.server_response_null);
                mView.getCodeFailure(failure);
            } else {
                int status = response.getStatus();
                if (status == NetCode.PHONE_REGISTERED) {
                    //手机号已被注册
                    mView.phoneRegisted();
                } else if (status == NetCode.SUCCESS) {
                    //手机号可以注册
                    mView.phoneNotRegisted(response.getMessages());
                } else {
                    // Any status other than PHONE_REGISTERED and SUCCESS ends here with the
                    // server's message.
                    mView.checkFail(response.getMessages());
                }
            }

        }, (throwable) -> {
            BaseError error = ErrorHandle.throwableTransform2BaseError(throwable);
            // A thrown error is reported through checkFail, not as a free phone number.
            mView.checkFail(error.getMessage());
        });
    }

    @Override
    public void getSmsInfo(String phone) {
        // The phone number is sent both as plain text and as its MD5Util hash.
        newsApi.getSMSInfo(phone, MD5Util.getMD5Phone(phone)).subscribeOn(Schedulers
                .io()).observeOn(AndroidSchedulers.mainThread()).compose(mView.bindToLife()).subscribe((response) -> {
            if (response == null) {
                mView.getCodeFailure("获取不到信息,服务器无返回");
                return;
            } else {
                if (response.isSuccess()) {
                    mView.getCodeSuccess(response.getData());
                } else {
                    mView.getCodeFailure(response.getMessages());
                    // For status 40027 the view first gets getCodeFailure with the server message
                    // and then getCodeSuccess with the response data, so both callbacks fire in
                    // that order.
                    if (response.getStatus() == 40027) {
                        mView.getCodeSuccess(response.getData());
                    }
                }
            }

        }, (throwable) -> {
            BaseError error = ErrorHandle.throwableTransform2BaseError(throwable);
            mView.getCodeFailure(error.getMessage());
        });
    }
}
