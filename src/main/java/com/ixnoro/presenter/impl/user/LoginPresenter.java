/*
 * Handles form login, SMS code requests and third-party login, forwarding each to IUserApi and
 * answering through ILoginView callbacks. Every request runs on the io scheduler, is observed on
 * the main thread and is composed with the view's bindToLife transformer. Both login paths treat a
 * NEED_COMPLETION status as a success and pass a flag, so the view can tell it apart from a plain
 * success. A null response, a failing status or a thrown error each go to the matching failure
 * callback.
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
import com.ixnoro.module.view.user.ILoginView;
import com.ixnoro.presenter.user.ILoginPresenter;
import com.ixnoro.utils.MD5Util;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import okhttp3.FormBody;

public class LoginPresenter implements ILoginPresenter {
    private ILoginView mView;
    private IUserApi newsApi;

    public LoginPresenter(ILoginView view) {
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
    public void login(ArrayMap<String, String> params) {
        // Copies every params entry into a form body, so the fields sent are exactly the caller's
        // map, and an empty map sends an empty form.
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.add(entry.getKey(), entry.getValue());
        }

        newsApi.login(builder.build()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(mView.bindToLife()).subscribe((response) -> {
            if (response == null) {
                mView.loginFailed("获取不到用户信息");
                return;
            } else {
                if (response.isSuccess() ||
                        response.getStatus() == NetCode.NEED_COMPLETION) {
                    // needCompletion is true only for the NEED_COMPLETION status, so a plain
                    // success passes false. The user data is passed in both cases.
                    mView.loginSuccess(response.getData(), (response.getStatus() == NetCode.NEED_COMPLETION));
                } else {
                    mView.loginFailed(response.getMessages());
                }
            }

        }, (throwable) -> {
            BaseError error = ErrorHandle.throwableTransform2BaseError(throwable);
            mView.loginFailed(error.getMessage());
        });
    }

    @Override
    public void getCode(String phone) {
        // Same SMS request as InputCodePresenter.getSmsInfo, but without its special handling of
        // status 40027.
        newsApi.getSMSInfo(phone, MD5Util.getMD5Phone(phone)).subscribeOn(Schedulers
                .io()).observeOn(AndroidSchedulers.mainThread()).compose(mView.bindToLife()).subscribe((response) -> {
            if (response == null) {
                mView.getCodeFailure("获取不到信息，无返回");
                return;
            } else {
                if (response.isSuccess()) {
                    mView.getCodeSuccess(response.getData());
                } else {
                    mView.getCodeFailure(response.getMessages());
                }
            }

        }, (throwable) -> {
            BaseError error = ErrorHandle.throwableTransform2BaseError(throwable);
            mView.getCodeFailure(error.getMessage());
        });
    }

    @Override
    public void loginThird(String openId, String token, String type, String platType) {
        newsApi.thridPartyLogin(openId, token, type, platType).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(mView.bindToLife()).subscribe((response) -> {
            if (response == null) {
                // A status of -1 marks failures that have no server status, meaning a null
                // response or a thrown error, while server failures pass their real status. The
                // cast requires the view to be an Activity.
                mView.thirdLoginFailed(-1, ((Activity) mView).getString(R.string.server_response_null));
                return;
            } else {
                if (response.isSuccess() ||
                        response.getStatus() == NetCode.NEED_COMPLETION) {
                    mView.thirdLoginSuccess(response.getData(), (response.getStatus() == NetCode.NEED_COMPLETION));
                } else {
                    mView.thirdLoginFailed(response.getStatus(), response.getMessages());
                }
            }

        }, (throwable) -> {
            BaseError error = ErrorHandle.throwableTransform2BaseError(throwable);
            mView.thirdLoginFailed(-1, error.getMessage());
        });
    }
}
