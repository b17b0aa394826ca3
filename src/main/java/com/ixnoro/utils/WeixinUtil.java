/*
 * Checks whether the WeChat or Alipay app is installed by looking up its package name. It also
 * starts a WeChat authorization request through an IWXAPI that the caller supplies. Both install
 * checks share one lookup helper.
 */
package com.ixnoro.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * 微信、支付宝是否安装；发起微信授权登录
 */
public class WeixinUtil {

    private static final String WEIXIN_PACKAGE = "com.tencent.mm";
    private static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";

    public static boolean isWeixinAvilible(Context context) {
        return isInstalled(context, WEIXIN_PACKAGE);
    }

    public static boolean isAliPayInstalled(Context context) {
        return isInstalled(context, ALIPAY_PACKAGE);
    }

    /**
     * 向微信请求授权（获取用户信息），结果回到 WXEntryActivity
     */
    public static void getUserInfo(IWXAPI api) {
        // A null api makes the call do nothing. The request asks for the snsapi_userinfo scope and
        // carries the fixed state wechat_login, which WeChat returns with its response.
        if (api == null) return;
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_login";
        api.sendReq(req);
    }

    private static boolean isInstalled(Context context, String packageName) {
        if (context == null) return false;
        try {
            // Flag 0 asks for no extra package details; only whether the lookup throws
            // NameNotFoundException matters. A missing app yields false, and so does a null
            // context.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
