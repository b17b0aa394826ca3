package com.ixnoro.module.im;

import com.ixnoro.RunApplication;
import com.ixnoro.api.DataResponse;
import com.ixnoro.api.RetrofitService;
import com.ixnoro.api.model.im.SdkKeyAndAppId;
import com.ixnoro.api.server.IUserApi;
import com.ixnoro.module.im.uikit.TUIKit;
import com.ixnoro.module.im.uikit.base.IUIKitCallBack;
import com.ixnoro.utils.CommonUtils;
import com.ixnoro.utils.SPUtils;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMFriendInfo;
import com.tencent.imsdk.v2.V2TIMFriendOperationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * IM account of the logged-in app user: the IM user id is the app user id, the sdkAppId and the
 * user signature come from the server.
 */
public class ChatInfoPresenter {

    public static final int ERROR_CODE = 0x1002;

    /**
     * 获取IM的sdkAppId
     */
    public void getSdkKey(final V2TIMValueCallback<Integer> callback) {
        RetrofitService.getAPIService(IUserApi.class)
                .getIMSdkKey(SPUtils.getUserId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((DataResponse<SdkKeyAndAppId> response) -> {
                    if (response != null && response.isSuccess() && response.getData() != null) {
                        callback.onSuccess(response.getData().getIM_SDKAPPID());
                    } else {
                        callback.onError(ERROR_CODE, response == null ? "get sdk key failed" : response.getMessages());
                    }
                }, e -> callback.onError(ERROR_CODE, e.getMessage()));
    }

    /**
     * 登录IM：必要时先初始化，再取签名登录，并把昵称头像同步到IM资料
     */
    public void login(final V2TIMCallback callback) {
        if (CommonUtils.isEmpty(SPUtils.getUserId())) {
            callback.onError(ERROR_CODE, "not logged in");
            return;
        }
        if (TUIKit.isInited()) {
            loginWithSign(callback);
            return;
        }
        getSdkKey(new V2TIMValueCallback<Integer>() {
            @Override
            public void onSuccess(Integer sdkAppId) {
                TUIKit.init(RunApplication.getContext(), sdkAppId, TUIKit.getConfigs());
                loginWithSign(callback);
            }

            @Override
            public void onError(int code, String desc) {
                callback.onError(code, desc);
            }
        });
    }

    private void loginWithSign(final V2TIMCallback callback) {
        final String userId = SPUtils.getUserId();
        RetrofitService.getAPIService(IUserApi.class)
                .getUserIMSign(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((DataResponse<String> response) -> {
                    if (response == null || !response.isSuccess() || CommonUtils.isEmpty(response.getData())) {
                        callback.onError(ERROR_CODE, response == null ? "get user sig failed" : response.getMessages());
                        return;
                    }
                    TUIKit.login(userId, response.getData(), new IUIKitCallBack() {
                        @Override
                        public void onSuccess(Object data) {
                            V2TIMUserFullInfo info = new V2TIMUserFullInfo();
                            info.setNickname(SPUtils.getNickName());
                            info.setFaceUrl(SPUtils.getAvatar());
                            V2TIMManager.getInstance().setSelfInfo(info, null);
                            callback.onSuccess();
                        }

                        @Override
                        public void onError(String module, int errCode, String errorMsg) {
                            callback.onError(errCode, errorMsg);
                        }
                    });
                }, e -> callback.onError(ERROR_CODE, e.getMessage()));
    }

    public void logout(final V2TIMCallback callback) {
        TUIKit.logout(new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
                callback.onSuccess();
            }

            @Override
            public void onError(String module, int errCode, String errorMsg) {
                callback.onError(errCode, errorMsg);
            }
        });
    }

    public void getUserInfo(String userId, final V2TIMValueCallback<V2TIMUserFullInfo> callback) {
        List<String> ids = new ArrayList<>();
        ids.add(userId);
        V2TIMManager.getInstance().getUsersInfo(ids, new V2TIMValueCallback<List<V2TIMUserFullInfo>>() {
            @Override
            public void onSuccess(List<V2TIMUserFullInfo> list) {
                if (list == null || list.isEmpty()) {
                    callback.onError(ERROR_CODE, "user not found");
                } else {
                    callback.onSuccess(list.get(0));
                }
            }

            @Override
            public void onError(int code, String desc) {
                callback.onError(code, desc);
            }
        });
    }

    public void getBlackList(V2TIMValueCallback<List<V2TIMFriendInfo>> callback) {
        V2TIMManager.getFriendshipManager().getBlackList(callback);
    }

    public void addBlackList(String userId, V2TIMValueCallback<V2TIMFriendOperationResult> callback) {
        List<String> ids = new ArrayList<>();
        ids.add(userId);
        V2TIMManager.getFriendshipManager().addToBlackList(ids, firstResult(callback));
    }

    public void deleteBlackList(String userId, V2TIMValueCallback<V2TIMFriendOperationResult> callback) {
        List<String> ids = new ArrayList<>();
        ids.add(userId);
        V2TIMManager.getFriendshipManager().deleteFromBlackList(ids, firstResult(callback));
    }

    /**
     * 清空与该用户的聊天记录（仅自己这一侧）
     */
    public void clearChatRecord(String userId, V2TIMCallback callback) {
        V2TIMManager.getMessageManager().clearC2CHistoryMessage(userId, callback);
    }

    private V2TIMValueCallback<List<V2TIMFriendOperationResult>> firstResult(final V2TIMValueCallback<V2TIMFriendOperationResult> callback) {
        return new V2TIMValueCallback<List<V2TIMFriendOperationResult>>() {
            @Override
            public void onSuccess(List<V2TIMFriendOperationResult> results) {
                V2TIMFriendOperationResult result = results == null || results.isEmpty() ? null : results.get(0);
                if (result == null || result.getResultCode() != 0) {
                    callback.onError(result == null ? ERROR_CODE : result.getResultCode(), result == null ? "" : result.getResultInfo());
                } else {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onError(int code, String desc) {
                callback.onError(code, desc);
            }
        };
    }
}
