/*
 * Backs the account-deletion screen with three independent server calls: checking that a phone
 * number is registered, requesting an SMS code for it, and deleting the account with a user id,
 * SMS code and token. Each call runs on the io scheduler, is observed on the Android main thread
 * and passes through the view's bindToLife transformer. Each outcome goes to a success or failure
 * callback of the shared mView. The presenter keeps no request state, so the order of the three
 * steps is left to the view.
 */
package com.ixnoro.presenter.impl.my;

import android.app.Activity;
import android.util.ArrayMap;

import com.framwork.rxbus.RxBus;
import com.ixnoro.R;
import com.ixnoro.api.DataResponse;
import com.ixnoro.api.NetUtil;
import com.ixnoro.api.RetrofitService;
import com.ixnoro.api.exception.BaseError;
import com.ixnoro.api.exception.ErrorHandle;
import com.ixnoro.api.model.user.SMSInfoRes;
import com.ixnoro.api.server.IUserApi;
import com.ixnoro.utils.MD5Util;
import com.ixnoro.module.view.my.ICancellationCodeView;
import com.ixnoro.presenter.my.ICancellationCodePresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class CancellationCodePresenter implements ICancellationCodePresenter {

    ICancellationCodeView mView;
    RxBus rxBus;
    IUserApi newsApi;

    /**
     * newsApi is built once here from RetrofitService and reused by every request this presenter
     * makes.
     */
    public CancellationCodePresenter(ICancellationCodeView view, RxBus rxBus) {
        mView = view;
        this.rxBus = rxBus;
        this.newsApi = RetrofitService.getAPIService(IUserApi.class);
    }

    /**
     * Left empty because this presenter loads no list data, so refresh and paging calls do
     * nothing.
     */
    @Override
    public void getData(boolean isRefresh, ArrayMap<String, String> params) {

    }

    @Override
    public void getMoreData(ArrayMap<String, String> params) {
    }

    /**
     * 校验账号
     *
     * @param phone
     */
    @Override
    public void checkRegSmsInfo(String phone) {
        // Success here requires the server status to equal NetUtil.PHONE_REGISTERED. Any other
        // status sends the server messages to checkRegFailure, except a token failure, which
        // reaches no view callback at all.
        newsApi.checkRegSmsInfo(phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mView.<DataResponse<Object>>bindToLife())
                .subscribe(response -> {
                    if (response == null) {
                        // Casting mView to Activity requires the view to be an Activity so the
                        // null-response message can be read from string resources.
                        String msg = ((Activity) mView).getString(R.string.server_response_null);
                        mView.getCodeFailure(msg);
                        return;
                    }

                    if (NetUtil.PHONE_REGISTERED == response.getStatus()) {
                        mView.checkRegSuccess();
                    } else if (!response.isTokenFailure()) {
                        mView.checkRegFailure(response.getMessages());
                    }

                }, throwable -> {
                    BaseError error = ErrorHandle.throwableTransform2BaseError(throwable);
                    mView.checkRegFailure(error.getMessage());
                });
    }

    @Override
    public void getSmsInfo(String phone) {
        // The request carries the phone and a value that MD5Util derives from that same phone.
        newsApi.getSMSInfo(phone, MD5Util.getMD5Phone(phone))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mView.<DataResponse<SMSInfoRes>>bindToLife())
                .subscribe(response -> {
                    if (response == null) {
                        mView.getCodeFailure("获取不到信息,服务器无返回");
                        return;
                    }
                    int status =  response.getStatus();
                    // On success the SMSInfoRes payload goes to the view as it is; otherwise the
                    // server messages go to getCodeFailure.
                    if (response.isSuccess()) {
                        mView.getCodeSuccess(response.getData());
                    } else {
                        mView.getCodeFailure(response.getMessages());
                    }
                }, throwable -> {
                    BaseError error = ErrorHandle.throwableTransform2BaseError(throwable);
                    mView.getCodeFailure(error.getMessage());
                });
    }

    @Override
    public void cancellation(String userId, String smsCode, String token) {
        // A null response is reported through getCodeFailure, while server refusals and transport
        // errors both go to cancellationFail, so the view must handle both callbacks for this
        // request.
        newsApi.deleteAccount(userId, smsCode, token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mView.<DataResponse<Object>>bindToLife())
                .subscribe(response -> {
                    if (response == null) {
                        mView.getCodeFailure("无数据");
                        return;
                    }

                    if (response.isSuccess()) {
                        mView.cancellationSuc();
                    } else {
                        mView.cancellationFail(response.getMessages());
                    }
                }, throwable -> {
                    // Network and parsing throwables are converted to a BaseError, so the view
                    // receives only its message string.
                    BaseError error = ErrorHandle.throwableTransform2BaseError(throwable);
                    mView.cancellationFail(error.getMessage());
                });
    }
}
