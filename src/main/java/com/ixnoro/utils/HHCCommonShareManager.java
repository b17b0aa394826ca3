/*
 * Holds app-wide UI state as public Boolean flags on a lazily created shared instance, next to
 * helpers for the location permission flow. The helpers check fine and coarse permission, detect
 * permanent denial, open system settings with a fallback, and count denials in SPUtils. Two
 * network and navigation helpers use the same instance: updateMsg marks a notice as read through
 * IUserApi on RxJava schedulers. jumpToPageFromWX routes to a page described by the JSON in
 * extInfo, which callers must set before invoking it.
 */
package com.ixnoro.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.ArrayMap;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.ixnoro.api.DataResponse;
import com.ixnoro.api.RetrofitService;
import com.ixnoro.api.model.jsmodel.H5Setting;
import com.ixnoro.api.server.IUserApi;
import com.ixnoro.module.H5Activity;
import com.ixnoro.utils.dialog.DialogHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONException;
import org.json.JSONObject;

public class HHCCommonShareManager {
    private static HHCCommonShareManager instance;

    public HHCCommonShareManager() {
    }

    /**
     * The first call creates the instance under the class lock; later calls return the same
     * object, so flags set through it are seen by every caller.
     */
    public static HHCCommonShareManager getInstance() {
        if (instance == null) {
            synchronized (HHCCommonShareManager.class) {
                if (instance == null) {
                    instance = new HHCCommonShareManager();
                }
            }
        }
        return instance;
    }

    // 是否已有门店（主要用于经纬度
    public Boolean isChoseStore = false;
    // 判断用户是否有卡,需跳转到购买页面
    public Boolean isHasCard = false;
    /**
     * The context must be a FragmentActivity or the cast throws ClassCastException. The result is
     * true when location is granted with the service on, or when the user has a card, or has
     * chosen a store. Any one of the three is enough.
     */
    public boolean isLauchCardInfoActivity(Context context) {
        boolean islocation = false;
        FragmentActivity activity = (FragmentActivity) context;
        //有经纬度和有查看经纬度的权限 跳转商品列表，无经纬定位权限 需要弹窗请用户同意
        islocation = PermissionHelper.with(activity).checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION) && PermissionHelper.with(activity).checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION) && GoSettingUtil.isLocServiceEnable(context);
        return islocation || isHasCard || isChoseStore;
    }

    //有权限&开启定位  或者有经纬度并且也过滤了定位 允许进入商品列表，否则需要展示购卡列表
    public boolean havePermissionAndLocationService(Context context) {
        boolean islocation = false;
        FragmentActivity activity = (FragmentActivity) context;
        //有经纬度和有查看经纬度的权限 跳转商品列表，无经纬定位权限 需要弹窗请用户同意
        islocation = PermissionHelper.with(activity).checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION) && PermissionHelper.with(activity).checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION) && GoSettingUtil.isLocServiceEnable(context);
        // Same location test as above, without the card and store flags.
        return islocation;
    }

    // 是否自动展示系统定位
    public Boolean isAutoShowSysLocation = false;
    //可以展示开卡页面
    public Boolean isShowLocation = false;

    /**
     * Either grant is enough: fine permission is checked first and returns early, and coarse
     * permission is checked only when fine is missing.
     */
    public boolean checkLocationPermission(Context context) {
        // 检查精确位置权限（ACCESS_FINE_LOCATION）
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == android.content.pm.PackageManager.PERMISSION_GRANTED) {
            Log.d("Permission", "FINE_LOCATION 已授权");
            return true;
        }

        // 检查粗糙位置权限（ACCESS_COARSE_LOCATION）
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == android.content.pm.PackageManager.PERMISSION_GRANTED) {
            Log.d("Permission", "COARSE_LOCATION 已授权");
            return true;
        }else {
            Log.d("Permission", "定位权限未授权");

            return false;

        }

    }



    /**
     * Any failure to start the location settings screen, such as no activity handling the action,
     * falls back to the general settings screen. NEW_TASK lets a non-Activity context start it.
     */
    public static void openLocationSettings(Context context) {
        try {
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            // 跳转失败则打开系统设置页面
            openGeneralSettings(context);
        }
    }

    public static void openGeneralSettings(Context context) {
        try {
            Intent intent = new Intent(Settings.ACTION_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Below API 23 permissions are granted at install, so there is nothing to be denied. Otherwise
     * a permission counts as permanently denied when it is not granted and the system will no
     * longer show a rationale.
     */
    public static boolean isPermissionDeniedPermanently(Activity activity, String permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false; // Android 6.0 以下默认为未拒绝
        }

        boolean isPermissionDenied = ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED;
        boolean shouldShowRationale = ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);

        // 如果权限被拒绝且无法再次弹出提示，则认为被永久拒绝
        return isPermissionDenied && !shouldShowRationale;
    }

    /**
     * True only when both fine and coarse location are permanently denied; one still askable
     * permission makes it false.
     */
    public static boolean isLocationPermissionDeniedPermanently(Activity activity) {
        return isPermissionDeniedPermanently(activity, Manifest.permission.ACCESS_FINE_LOCATION)&&isPermissionDeniedPermanently(activity,Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    public static void setDeniedLocationPermission() {
        // Counter persisted in SPUtils under this key, starting at 0: a stored 2 becomes 3 after
        // one more call.
        int times = SPUtils.get("location_permisson_denied", 0);
        SPUtils.put("location_permisson_denied", times + 1);
    }

    public static int getDeniedLocationPermission() {
        return SPUtils.get("location_permisson_denied", 0);
    }

    /**
     * Sends noticeTextId with readStatus "1". The request runs on the io scheduler and the result
     * is delivered on the main thread. The outcome is only logged and nothing is returned to the
     * caller.
     */
    public void updateMsg(String textId) {

        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("noticeTextId", textId);
        params.put("readStatus", "1");
        RetrofitService.getAPIService(IUserApi.class)
                .updateMessage(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DataResponse<Object>>() {
                    @Override
                    public void accept(DataResponse<Object> personalPageInfoDataResponse) throws Exception {
                        Log.e("", "suc");
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.e("", "updateMsg failed", throwable);
                    }
                });
    }


    public String extInfo = "";
    /**
     * jumpType 2 opens the Android target as a shop H5 page when it contains "http"; otherwise it
     * treats the target as a class path and opens it only if CommonUtils resolves it. jumpType 1
     * opens H5Activity with user id and platform appended. For example, target "page" with user id
     * 42 becomes "page?pk=42&platform=android". Any other jumpType does nothing.
     */
    public void jumpToPageFromWX(Context context) {
        H5Setting setting = GsonUtil.fromJson(extInfo, H5Setting.class);
        int jumpType = setting.getJumpType();
        String jumpTypeAndroid = setting.getJumpTypeAndroid();
        String jumpTypeIOS = setting.getJumpTypeIOS();
        // The same extInfo re-serialised by JSONObject and passed on as page parameters, or ""
        // when it is not a JSON object.
        String params = getParamWithWebJson(extInfo);

        if (jumpType == 2) {
            if (jumpTypeAndroid.contains("http")) {
                DialogHelper.gotoShopH5(context, jumpTypeAndroid, params, jumpTypeIOS, 0);
            } else {
                if (null != CommonUtils.getClassByClassPath(jumpTypeAndroid) && !CommonUtils.getClassByClassPath(jumpTypeAndroid).equals("")) {
                    DialogHelper.goToPage(context, jumpTypeAndroid, params, 0);
                }
            }
        } else if (jumpType == 1) {
            Intent intent = new Intent(context, H5Activity.class);
            String url = jumpTypeAndroid + "?pk=" + SPUtils.getUserId() + "&platform=android";
            intent.putExtra("url", url);
            intent.putExtra("type", 1);
            context.startActivity(intent);
        }
    }

    /**
     * Parses and re-serialises the string; any JSONException is printed and turned into "" instead
     * of propagating.
     */
    private String getParamWithWebJson(String jumpWeb) {

        JSONObject obj = null;
        try {
            obj = new JSONObject(jumpWeb);
            return obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }

    }
    public Boolean isShowFromWX =false;
}
