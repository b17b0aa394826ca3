/*
 * Presents the login, registration and third-party binding flows: it logs in with form fields,
 * requests SMS codes, registers a user, binds a third-party account and fetches user info. Each
 * method sends one newsApi request on the io scheduler and observes it on the Android main thread
 * through the view's bindToLife transformer. A null response, a server refusal or a throwable maps
 * to the matching failure callback of IRegisterView, and any other result maps to the success
 * callback. mView and newsApi are set once in the constructor and shared by all requests.
 */
package com.ixnoro.presenter.impl.user;

import android.app.Activity;
import android.content.Context;
import android.util.ArrayMap;

import com.framwork.rxbus.RxBus;
import com.ixnoro.R;
import com.ixnoro.api.DataResponse;
import com.ixnoro.api.RetrofitService;
import com.ixnoro.api.exception.BaseError;
import com.ixnoro.api.exception.ErrorHandle;
import com.ixnoro.api.model.user.SMSInfoRes;
import com.ixnoro.api.server.IUserApi;
import com.ixnoro.module.view.user.IRegisterView;
import com.ixnoro.presenter.user.IRegisterPresenter;
import com.ixnoro.utils.LogAppUtil;
import com.ixnoro.utils.MD5Util;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import okhttp3.FormBody;

public class RegisterPresenter implements IRegisterPresenter {
    /**
     * Log tag for LogAppUtil, equal to the simple class name.
     */
    private final String TAG = RegisterPresenter.class.getSimpleName();

    private IRegisterView mView;
    private RxBus mRxBus;
    private IUserApi newsApi;

    public RegisterPresenter(IRegisterView view, RxBus rxBus) {
        mView = view;
        mRxBus = rxBus;
        newsApi = RetrofitService.getAPIService(IUserApi.class);
    }
    /**
     * No list data is loaded here, so refresh and paging do nothing.
     */
    @Override
    public void getData(boolean isRefresh, ArrayMap<String, String> params) {
        //Nothing
    }

    @Override
    public void getMoreData(ArrayMap<String, String> params) {
        //Nothing
    }

    @Override
    public void login(ArrayMap<String, String> params) {
        // Each params entry becomes one form field of the request body, so the server receives
        // exactly the keys the caller supplied, and an empty map sends an empty form.
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.add(entry.getKey(), entry.getValue());
            // values may hold credentials, so only the key is logged
            LogAppUtil.d(TAG, entry.getKey() + "=***");
        }

        newsApi.login(builder.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mView.bindToLife())
                .subscribe(data -> {
                    // A null body gets a fixed message instead of a resource string, so this path
                    // needs no Context cast.
                    if (data == null) {
                        LogAppUtil.e(TAG, "data=null");
                        mView.loginFailed("获取不到用户信息");
                        return;
                    }

                    LogAppUtil.d(TAG, "data=" + data.toString());
                    if (data.isSuccess()) {
                        mView.loginSuccess(data.getData());
                    } else {
                        mView.loginFailed(data.getMessages());
                    }
                }, throwable -> {
                    BaseError error = ErrorHandle.throwableTransform2BaseError(throwable);
                    mView.loginFailed(error.getMessage());
                });
    }

    @Override
    public void getSmsInfo(String phone) {
        // The request sends the phone plus a value MD5Util derives from it. The null-response
        // message comes from resources, which requires mView to be an Activity.
        newsApi.getSMSInfo(phone, MD5Util.getMD5Phone(phone))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mView.<DataResponse<SMSInfoRes>>bindToLife())
                .subscribe(response -> {
                    if (response == null) {
                        mView.getCodeFailure(((Activity) mView).getString(R.string.server_response_null));
                        return;
                    }
                    int status =  response.getStatus();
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
    public void regUserInfo(String phone, String pwd, String smsCode, String nickname, String inviteCode) {
        // Arguments are forwarded in the order phone, pwd, smsCode, nickname, inviteCode. The
        // response payload is ignored, and only isSuccess decides between registerSuccess and
        // registerFailure.
        newsApi.regUserInfo(phone, pwd, smsCode, nickname, inviteCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mView.<DataResponse<String>>bindToLife())
                .subscribe(response -> {
                    if (response == null) {
                        // Casting mView to Context requires the view to be a Context for reading
                        // the string resource.
                        mView.registerFailure(((Context) mView).getString(R.string.server_response_null));
                        return;
                    }

                    if (response.isSuccess()) {
                        mView.registerSuccess();
                    } else {
                        mView.registerFailure(response.getMessages());
                    }
                }, throwable -> {
                    BaseError error = ErrorHandle.throwableTransform2BaseError(throwable);
                    mView.registerFailure(error.getMessage());
                });
    }


    @Override
    public void thridInfoBundling(String userName, String password, String phone, String sex,
                                  String birthday, String openId, String userNickname,
                                  String userPhotoUrl, String thirdLoginId) {
        // The parameters reach the API in a different order: phone, openId, userNickname,
        // userPhotoUrl, birthday, thirdLoginId, userName, password, sex. Any change to either
        // signature must keep this mapping aligned.
        newsApi.thridInfoBundling(phone, openId, userNickname, userPhotoUrl, birthday,
                thirdLoginId, userName, password, sex)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mView.bindToLife())
                .subscribe(data -> {
                    if (data == null) {
                        mView.bindFailure(((Context) mView).getString(R.string.server_response_null));
                        return;
                    }

                    if (data.isSuccess()) {
                        // The response data goes to bindSuccess, while a refusal sends the server
                        // messages to bindFailure instead.
                        mView.bindSuccess(data.getData());
                    } else {
                        mView.bindFailure(data.getMessages());
                    }
                }, throwable -> {
                    BaseError error = ErrorHandle.throwableTransform2BaseError(throwable);
                    mView.bindFailure(error.getMessage());
                });
    }

    @Override
    public void getUserInfo(String accountId, String token) {
        newsApi.getUserInfo(accountId, token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mView.bindToLife())
                .subscribe(response -> {
                    // Three cases fail. A null response and a successful response with no data
                    // both report an empty string, while a refusal reports the server messages, so
                    // the view must accept an empty message.
                    if (response == null){
                        mView.getUserInfoFail("");
                        return;
                    }
                    if (response.isSuccess()) {

                        if (response.getData() == null) {
                            mView.getUserInfoFail("");
                            return;
                        }

                        mView.getUserInfoSuc(response.getData());
                    } else {
                        mView.getUserInfoFail(response.getMessages());
                    }
                }, error -> {
                    // Transport and parsing errors are reduced to the BaseError message before
                    // reaching the view.
                    BaseError baseError = ErrorHandle.throwableTransform2BaseError(error);
                    mView.getUserInfoFail(baseError.getMessage());
                });
    }


}
