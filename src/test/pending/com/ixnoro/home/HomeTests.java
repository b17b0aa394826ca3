package com.ixnoro.home;

import com.ixnoro.api.DataResponse;
import com.ixnoro.api.RetrofitService;
import com.ixnoro.api.model.user.AppUser;
import com.ixnoro.api.server.IUserApi;
import com.ixnoro.utils.EncryptUtil;
import com.ixnoro.utils.SPUtils;

import okhttp3.FormBody;

/** The sample account's session, taken the way the login screen takes it. */
final class HomeTests {
    private HomeTests() {
    }

    static void login() throws Exception {
        FormBody body = new FormBody.Builder().add("loginType", "phone").add("userName", "13800000000")
                .add("userPwd", EncryptUtil.sha1("123456")).add("uuid", "test").build();
        DataResponse<AppUser> r =
                RetrofitService.getAPIService(IUserApi.class).login(body).blockingFirst();
        SPUtils.putBat(r.getData());
    }
}
