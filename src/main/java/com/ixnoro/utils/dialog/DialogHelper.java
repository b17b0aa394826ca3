/*
 * Picks the server-configured ad placements that belong to the current host page and shows them.
 * Full-screen and centered placements open as dialog fragments, while bottom and floating
 * placements, and the home-page VIP and face prompts, are views added straight onto the window's
 * decor view. checkIfShowAnyWhereDialog reads the list from DialogInfoHelper, matches each entry's
 * page field against the host's simple class name, logs an analytics impression, shows the entry
 * and reports the view through saveAdvDate. Every ad click goes through gotoDefinePageNew, which
 * picks an H5 page, a shop H5 link (gotoShopH5) or a native screen resolved by class name
 * (goToPage). Closing an ad overlay or dialog records its id with
 * DialogInfoHelper.setDialogCloseStatus.
 */
package com.ixnoro.utils.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixnoro.R;
import com.ixnoro.api.DataResponse;
import com.ixnoro.api.RetrofitService;
import com.ixnoro.api.model.DialogInfo;
import com.ixnoro.api.model.SaveAdvInfo;
import com.ixnoro.api.model.advertisement.SaveAdvData;
import com.ixnoro.api.model.home.HomeVipCardModel;
import com.ixnoro.api.server.ICommonApi;
import com.ixnoro.event.FindTabEvent;
import com.ixnoro.event.ShowNewUserGuideEvent;
import com.ixnoro.module.CardInfoActivity;
import com.ixnoro.module.FaceInputActivity;
import com.ixnoro.module.H5Activity;
import com.ixnoro.module.MainActivity;
import com.ixnoro.module.SelectNearStoreActivity;
import com.ixnoro.module.base.BaseFragment;
import com.ixnoro.module.base.BaseLazyFragment;
import com.ixnoro.module.base.MySupportFragment;
import com.ixnoro.utils.CommonUtils;
import com.ixnoro.utils.DisplayUtils;
import com.ixnoro.utils.GsonUtil;
import com.ixnoro.utils.HHCCommonShareManager;
import com.ixnoro.utils.ImageLoader;
import com.ixnoro.utils.SPUtils;
import com.ixnoro.utils.TempData;
import com.ixnoro.utils.WeixinShareManager;
import com.ixnoro.utils.account.UserInfoCache;
import com.ixnoro.widget.dialogfragment.DialogData;
import com.ixnoro.widget.dialogfragment.FullImageDialogFragment;
import com.ixnoro.widget.dialogfragment.ImageDialogData;
import com.ixnoro.widget.dialogfragment.ImageDialogFragment;
import com.makeramen.roundedimageview.RoundedImageView;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Wraps one host (an activity, a BaseFragment or a BaseLazyFragment) and shows configured ad
 * dialogs and bottom overlays on that host's window. Either mActivity or mFragment is set, by
 * whichever constructor was used.
 */
public class DialogHelper {

    /**
     * Set only by the activity constructor. Every method that needs a window checks this first and
     * then falls back to mFragment.mActivity.
     */
    private FragmentActivity mActivity;
    private MySupportFragment mFragment;
    private BaseLazyFragment lazyFragment;
    /**
     * Context used for inflating, reading dimensions, analytics events and starting activities.
     * For fragment hosts it is the fragment's getActivity() taken at construction time, so it is
     * null if the fragment was not attached then.
     */
    private Context mContext;
    /**
     * The face-prompt overlay added by showHomeBottomNoFaceButton. It is null before that call and
     * after hideHomeBottomFace.
     */
    public View faceDecorView = null;
    /**
     * The decor view that faceDecorView was added to. hideHomeBottomFace leaves it set, so only
     * faceDecorView shows whether an overlay is currently present.
     */
    public ViewGroup faceFinalDecorView = null;

    /**
     * mActivity stays null, so every window lookup for this host goes through mFragment.mActivity.
     */
    public DialogHelper(BaseFragment fragment) {
        mFragment = fragment;
        mContext = fragment.getActivity();
    }

    /**
     * The lazy fragment is also the mFragment host, so it gets the fragment's page name and overlays.
     */
    public DialogHelper(BaseLazyFragment fragment) {
        lazyFragment = fragment;
        mFragment = fragment;
        mContext = fragment.getActivity();
    }
    /**
     * mFragment stays null, and the activity serves as both window host and context.
     */
    public DialogHelper(FragmentActivity activity) {
        mActivity = activity;
        mContext = mActivity;
    }

    /**
     * 显示当前页面配置的弹窗；没有弹窗数据时发送新用户引导事件
     */
    @SuppressLint("CheckResult")
    public void checkIfShowAnyWhereDialog() {
        // Each entry whose page field equals the host's simple class name is shown, so several
        // matching entries are all shown. Entries for other pages are skipped. Only an empty list
        // reaches the guide-event branch, so a list that holds entries only for other pages shows
        // nothing and posts nothing.
        List<DialogInfo> dialogList = DialogInfoHelper.getInstance().getDialogInfoList();
        if(CommonUtils.isNotEmpty(dialogList)) {
            for (DialogInfo dialogInfo : dialogList) {
                String showPageAndroid = dialogInfo.getShowPageAndroid();
                // The host's simple class name is the page key. For example, a host of class
                // MainActivity gives "MainActivity", and TextUtils.equals needs an exact,
                // case-sensitive match.
                String showPage = null;
                if (mActivity != null) {
                    showPage = mActivity.getClass().getSimpleName();
                } else if (mFragment != null){
                    showPage = mFragment.getClass().getSimpleName();
                }
                if (TextUtils.equals(showPageAndroid, showPage)) {
                    ImageDialogData dialog = new ImageDialogData();
                    // The ad name is added under "name". This same map is passed to the impression
                    // event below and to the click event in onSure.
                    Map<String, Object> umClickMap = SPUtils.getUMClickMap();
                    umClickMap.put("name", dialogInfo.getAdName());
                    // The target path is taken from the Android jump field. The tag is the image
                    // URL, which showImageDialog and showFullImageDialog later use as the fragment
                    // tag. Cancelable starts as false, and only POP_CENTRE switches it back to
                    // true.
                    dialog.setImageUrl(dialogInfo.getShowUrl())
                            .setTargetPagePath(dialogInfo.getJumpTypeAndroid())
                            .setJumpType(dialogInfo.getJumpType())
                            .setId(dialogInfo.getId())
                            .setOnDialogClickListener(new ImageDialogData.OnDialogClickListener() {
                                @Override
                                public void onSure(android.view.View view, DialogData data) {
                                    Log.d("----------adscode=",dialogInfo.getAdsCode());

                                    // Each code logs its own click event. Only POP_CENTRE also
                                    // marks the entry closed on confirm. The other codes record
                                    // closing only through onClose or their overlay's close
                                    // button.
                                    if(dialogInfo.getAdsCode().equals("POP_FULL")){
                                        MobclickAgent.onEventObject(mContext, "click_dialog_full", umClickMap);//全屏弹窗
                                    }else if(dialogInfo.getAdsCode().equals("POP_CENTRE")){
                                        MobclickAgent.onEventObject(mContext, "click_dialog_window", umClickMap);//中间弹窗
                                        DialogInfoHelper.getInstance().setDialogCloseStatus(dialogInfo.getId());
                                    }else if(dialogInfo.getAdsCode().equals("POP_BALL")){
                                        MobclickAgent.onEventObject(mContext, "click_dialog_float_button", umClickMap);//悬浮窗
                                    }else if(dialogInfo.getAdsCode().equals("POP_BOTTOM")){
                                        MobclickAgent.onEventObject(mContext, "click_dialog_bottom", umClickMap);//底部弹窗
                                    }
                                    // Navigation uses the jump type and path stored in the dialog
                                    // data, which were copied from dialogInfo above. If the
                                    // fragment host has no activity, nothing opens, but the click
                                    // count below is still reported.
                                    if (mActivity != null) {
                                        gotoDefinePageNew(mActivity, ((ImageDialogData) data).getJumpType(), ((ImageDialogData) data).getTargetPagePath(), dialogInfo);
                                    } else if (mFragment != null && mFragment.mActivity != null){
                                        gotoDefinePageNew(mFragment.mActivity, ((ImageDialogData) data).getJumpType(), ((ImageDialogData) data).getTargetPagePath(), dialogInfo);
                                    }
                                    //点击接口
                                    RetrofitService.getAPIService(ICommonApi.class).addClickNum(dialogInfo.getId()+"" , SPUtils.getUserId())
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(new Consumer<DataResponse<Object>>() {
                                                // The response is not used. With only a success
                                                // consumer, RxJava sends request errors to its
                                                // global error handler.
                                                @Override
                                                public void accept(DataResponse<Object> basicResponse) throws Exception {

                                                }
                                            });
                                }

                                @Override
                                public void onClose(android.view.View view, DialogData data) {
                                    // Closing the dialog records this entry's id in
                                    // DialogInfoHelper, the same call the overlay close buttons
                                    // make.
                                    DialogInfoHelper.getInstance().setDialogCloseStatus(dialogInfo.getId());
                                }
                            }).setPositiveButtonText(dialogInfo.getButtonName())
                            .setCancelable(false)
                            .setTag(dialogInfo.getShowUrl());
                    // Each known code logs an impression, shows its presentation and then reports
                    // the view through saveAdvDate. Any other code shows and reports nothing. The
                    // dialog data built above is used only by POP_FULL and POP_CENTRE; the bottom
                    // and float overlays read dialogInfo directly.
                    switch (dialogInfo.getAdsCode()) {
                        case "POP_FULL":
                            MobclickAgent.onEventObject(mContext, "dialog_full", umClickMap);
                            showFullImageDialog(dialog);
                            saveAdvDate(dialogInfo);
                            break;
                        case "POP_CENTRE":
                            MobclickAgent.onEventObject(mContext, "dialog_window", umClickMap);
                            // Unlike the full-screen variant, the centered dialog can be dismissed
                            // by the user.
                            dialog.setCancelable(true);
                            showImageDialog(dialog);
                            saveAdvDate(dialogInfo);
                            break;
                        case "POP_BOTTOM":
                            MobclickAgent.onEventObject(mContext, "dialog_bottom", umClickMap);
                            showBottomButton(dialogInfo);
                            saveAdvDate(dialogInfo);
                            break;
                        case "POP_BALL":
                            MobclickAgent.onEventObject(mContext, "dialog_float_button", umClickMap);
                            showFloatButton(dialogInfo);
                            saveAdvDate(dialogInfo);
                            break;
                    }
                }
            }
        } else {
            // Reached only when the dialog list is empty.
            ShowNewUserGuideEvent guideEvent = new ShowNewUserGuideEvent();
            guideEvent.setShow(true);
            guideEvent.post();
        }
    }
    // 广告保存数据接口
    @SuppressLint("CheckResult")
    public void saveAdvDate(DialogInfo dialogInfo) {
        // Sends a batch holding one record: the user id, the ad id as a string, and fixed values
        // 1, 0 and 1. Like the click report, the response is ignored.
        List<SaveAdvData> list = new ArrayList<>();
        SaveAdvData data = new SaveAdvData(SPUtils.getUserId(),(dialogInfo.getId())+"",1,0,1);
        list.add(data);
        SaveAdvInfo advInfo = new SaveAdvInfo(list);
        RetrofitService.getAPIService(ICommonApi.class).saveAppDataForAdv(advInfo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DataResponse<Object>>() {
                    @Override
                    public void accept(DataResponse<Object> basicResponse) throws Exception {

                    }
                });
    }


    /**
     * Adds a wrap-content button at the bottom-right of the whole window, with a 10dp right margin
     * and a dp_150 bottom margin. Because it sits on the decor view rather than the host's layout,
     * it stays over every page in that window. Each call adds another button. It throws
     * NullPointerException when no host activity is available.
     */
    public void showFloatButton(final DialogInfo dialogInfo) {
        ViewGroup decorView;
        if (mActivity != null) {
            // The activity branch casts to FrameLayout, while the fragment branch casts only to
            // ViewGroup. In both cases FrameLayout.LayoutParams are passed to addView.
            decorView = (FrameLayout) mActivity.getWindow().getDecorView();
        } else if (mFragment != null && mFragment.mActivity != null){
            decorView = (ViewGroup) mFragment.mActivity.getWindow().getDecorView();
        } else {
            throw new NullPointerException("one of mActivity and mFragment must not be null");
        }
        if (decorView == null) {
            return;
        }
        // Inflating with a null root drops the layout's own root params, so the params built below
        // alone set size and position.
        final View floatButton = LayoutInflater.from(mContext).inflate(R.layout.float_button, null);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.RIGHT| Gravity.BOTTOM;
        layoutParams.setMargins(0, 0, DisplayUtils.dp2px(10),
                (int) mContext.getResources().getDimension(R.dimen.dp_150));
        decorView.addView(floatButton, layoutParams);
        // Close removes this view from the decor view and records the entry as closed. Tapping the
        // image logs a click and navigates without removing the overlay.
        floatButton.findViewById(R.id.iv_floatbutton_close).setOnClickListener(v -> {
            decorView.removeView(floatButton);
            DialogInfoHelper.getInstance().setDialogCloseStatus(dialogInfo.getId());
        });
        ImageView contentImageView = floatButton.findViewById(R.id.iv_floatbutton_content);
        contentImageView.setOnClickListener(v -> {
            Map<String, Object> umClickMap = SPUtils.getUMClickMap();
            MobclickAgent.onEventObject(mContext, "click_dialog_float_button", umClickMap);
            gotoDefinePageNew(mContext, dialogInfo.getJumpType(), dialogInfo.getJumpTypeAndroid(),dialogInfo);
        });
        if (dialogInfo != null) {
            ImageLoader.load(contentImageView, dialogInfo.getShowUrl());
        }
    }

    /**
     * Same flow as showFloatButton, but the overlay is full width, bottom-aligned with a dp_55
     * bottom margin, and logs the bottom-placement click event.
     */
    public void showBottomButton(final DialogInfo dialogInfo) {
        ViewGroup decorView;
        if (mActivity != null) {
            decorView = (FrameLayout) mActivity.getWindow().getDecorView();
        } else if (mFragment != null && mFragment.mActivity != null){
            decorView = (ViewGroup) mFragment.mActivity.getWindow().getDecorView();
        } else {
            throw new NullPointerException("one of mActivity and mFragment must not be null");
        }
        if (decorView == null) {
            return;
        }
        final View bottomButton = LayoutInflater.from(mContext).inflate(R.layout.bottom_button, null);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.setMargins(0, 0, 0,
                (int) mContext.getResources().getDimension(R.dimen.dp_55));
        decorView.addView(bottomButton, layoutParams);
        bottomButton.findViewById(R.id.iv_main_dialogclose).setOnClickListener(v -> {
            decorView.removeView(bottomButton);
            DialogInfoHelper.getInstance().setDialogCloseStatus(dialogInfo.getId());
        });
        RoundedImageView contentImageView = bottomButton.findViewById(R.id.iv_main_dialogcontent);
        contentImageView.setOnClickListener(v -> {
            Map<String, Object> umClickMap = SPUtils.getUMClickMap();
            MobclickAgent.onEventObject(mContext, "click_dialog_bottom", umClickMap);
            gotoDefinePageNew(mContext, dialogInfo.getJumpType(), dialogInfo.getJumpTypeAndroid(),dialogInfo);
        });
        if (dialogInfo != null) {
            ImageLoader.load(contentImageView, dialogInfo.getShowUrl());
        }
    }


    /**
     * Adds the home VIP overlay full width, dp_70 above the window bottom. Closing only removes
     * the view and records nothing, so a later call shows it again.
     */
    public void showHomeBottomVipButton() {
        ViewGroup decorView;
        if (mActivity != null) {
            decorView = (FrameLayout) mActivity.getWindow().getDecorView();
        } else if (mFragment != null && mFragment.mActivity != null){
            decorView = (ViewGroup) mFragment.mActivity.getWindow().getDecorView();
        } else {
            throw new NullPointerException("one of mActivity and mFragment must not be null");
        }
        if (decorView == null) {
            return;
        }
        final View bottomButton = LayoutInflater.from(mContext).inflate(R.layout.hhc_home_bottom_vip_view, null);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.setMargins(0, 0, 0,
                (int) mContext.getResources().getDimension(R.dimen.dp_70));
        decorView.addView(bottomButton, layoutParams);
        bottomButton.findViewById(R.id.iv_home_bottom_vip_dialogclose).setOnClickListener(v -> {
            decorView.removeView(bottomButton);
        });

        ImageView contentImageView = bottomButton.findViewById(R.id.home_vip_bottom_image);
        // If the card-info check passes, the tap opens CardInfoActivity with a joint-card list
        // type and a router label. Otherwise it opens the store picker in mode 2, which needs
        // mContext to be a FragmentActivity.
        contentImageView.setOnClickListener(v -> {
            if (HHCCommonShareManager.getInstance().isLauchCardInfoActivity(mContext)) {
                Intent intent = new Intent(mContext, CardInfoActivity.class);
                intent.putExtra("type", "jointcardList");
                intent.putExtra("router", "首页底部悬浮窗");
                mContext.startActivity(intent);
            } else {
                SelectNearStoreActivity.Companion.launch((FragmentActivity) mContext, TempData.getArea(), 2,"首页底部悬浮窗");
            }
        });
    }


    /**
     * Same placement as the VIP overlay, but its text comes from the model, which must be
     * non-null. For example, flag 1 with shop name "A" gives the title "A门店会员卡即将到期"; any other
     * flag uses the expired wording. The end time is shown under the matching label.
     */
    public void showHomeBottomVipRemainButton(HomeVipCardModel model) {
        ViewGroup decorView;
        if (mActivity != null) {
            decorView = (FrameLayout) mActivity.getWindow().getDecorView();
        } else if (mFragment != null && mFragment.mActivity != null){
            decorView = (ViewGroup) mFragment.mActivity.getWindow().getDecorView();
        } else {
            throw new NullPointerException("one of mActivity and mFragment must not be null");
        }
        if (decorView == null) {
            return;
        }
        final View bottomButton = LayoutInflater.from(mContext).inflate(R.layout.hhc_home_bottom_vip_remain_view, null);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.setMargins(0, 0, 0,
                (int) mContext.getResources().getDimension(R.dimen.dp_70));
        decorView.addView(bottomButton, layoutParams);
        TextView titleTv = bottomButton.findViewById(R.id.tv_home_vip_bottom_remain_title);
        TextView contentTv = bottomButton.findViewById(R.id.tv_home_vip_bottom_remain_content);
        if (model.getFlag() == 1) {
            titleTv.setText(model.getShopName() + "门店会员卡即将到期");
            contentTv.setText("到期时间：" + model.getEndTime());
        } else {
            titleTv.setText(model.getShopName() + "门店会员卡已过期");
            contentTv.setText("过期时间：" + model.getEndTime());
        }
        bottomButton.findViewById(R.id.iv_home_bottom_vip_remain_dialogclose).setOnClickListener(v -> {
            decorView.removeView(bottomButton);
        });

        TextView contentButton = bottomButton.findViewById(R.id.tv_home_vip_bottom_remain_buy);
        // Uses the same card-info or store-picker routing as the VIP overlay button.
        contentButton.setOnClickListener(v -> {
           if (HHCCommonShareManager.getInstance().isLauchCardInfoActivity(mContext)) {
               Intent intent = new Intent(mContext, CardInfoActivity.class);
               intent.putExtra("type", "jointcardList");
               intent.putExtra("router", "首页底部悬浮窗");
               mContext.startActivity(intent);
           } else {
               SelectNearStoreActivity.Companion.launch((FragmentActivity) mContext, TempData.getArea(), 2,"首页底部悬浮窗");
           }


        });
    }

    /**
     * Returns this so callers can chain calls. The view and its parent are stored so
     * hideHomeBottomFace can remove the view later. Calling it twice adds two overlays, and only
     * the latest one is tracked. No close button is wired here, so removal goes through
     * hideHomeBottomFace.
     */
    public DialogHelper showHomeBottomNoFaceButton() {
        ViewGroup decorView;
        if (mActivity != null) {
            decorView = (FrameLayout) mActivity.getWindow().getDecorView();
        } else if (mFragment != null && mFragment.mActivity != null){
            decorView = (ViewGroup) mFragment.mActivity.getWindow().getDecorView();
        } else {
            throw new NullPointerException("one of mActivity and mFragment must not be null");
        }
        if (decorView == null) {
            return this;
        }
        final View bottomButton = LayoutInflater.from(mContext).inflate(R.layout.hhc_home_not_typeinfacedata, null);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.setMargins(0, 0, 0,
                (int) mContext.getResources().getDimension(R.dimen.dp_70));
        decorView.addView(bottomButton, layoutParams);
        TextView facebtn = bottomButton.findViewById(R.id.hhc_homeface_btnjilu);
        // The button only opens FaceInputActivity and leaves the overlay in place.
        facebtn.setOnClickListener(v -> {
              Intent intent = new Intent(mContext, FaceInputActivity.class);
              mContext.startActivity(intent);
        });
        faceDecorView = bottomButton;
        faceFinalDecorView = decorView;
        return this;
    }

    /**
     * Does nothing when no overlay is tracked. Clearing faceDecorView makes a second call a no-op.
     */
    public void hideHomeBottomFace() {
        if (faceFinalDecorView != null && faceDecorView != null) {
            faceFinalDecorView.removeView(faceDecorView);
            faceDecorView = null;
        }
    }

    /**
     * 根据不同类型跳转
     *
     * @param jumpType      1 --> h5，2 --> 原生
     * @param targetPath    targetPath:url/类名
     */
    public static void gotoDefinePage(Context mContext, int jumpType, String targetPath, String param, int id) {

        //判断是否是原生还是h5
        switch (jumpType) {
            // Type 1 opens targetPath as a URL, passing the id as a string. Type 2 passes param
            // and the id to goToPage. Any other value opens nothing.
            case 1:
                H5Activity.advGoH5(mContext, targetPath, "", 1,""+id);
                break;
            case 2:
                goToPage(mContext, targetPath, param,id);
                break;
            default:
                break;
        }

    }

    /**
     * 根据不同类型跳转
     *
     * @param jumpType      1 --> h5，2 --> 原生
     * @param targetPath    targetPath:url/类名
     */
    public static void gotoDefinePageNew(Context mContext, int jumpType, String targetPath, DialogInfo dialogInfo) {

        //判断是否是原生还是h5
        switch (jumpType) {
            case 1:
                H5Activity.advGoH5(mContext, targetPath, "", 1,""+dialogInfo.getId());
                break;
            // The http test reads the Android jump field rather than targetPath. The callers here
            // pass that same field as targetPath. A value containing "http" goes to gotoShopH5,
            // with param as clientID and the iOS jump field as the location; any other value is
            // resolved as a native class.
            case 2:
                String url = dialogInfo.getJumpTypeAndroid();
                if (url.contains("http")) {
                    gotoShopH5(mContext, dialogInfo.getJumpTypeAndroid(), dialogInfo.getParam(),dialogInfo.getJumpTypeIOS(),dialogInfo.getId());
                } else {
                    goToPage(mContext, targetPath, dialogInfo.getParam(),dialogInfo.getId());
                }

                break;
            default:
                break;
        }

    }

    //跳转h5购物
    public static void gotoShopH5(Context context, String h5Url, String clientID,String locationForFindJoyVC,int id) {
        // An empty location opens nothing. The value "HHCShopViewController" opens MainActivity on
        // the shopping fragment. Any other non-empty value opens H5Activity.
        if (!TextUtils.isEmpty(locationForFindJoyVC)) {
            //购物
            if (locationForFindJoyVC.equals("HHCShopViewController")) {
                Intent i = new Intent(context, MainActivity.class);
                i.putExtra("fragmentId", "HHCShoppingFragment");
                context.startActivity(i);
                return;
            }else {
                MobclickAgent.onEventObject(context, "shop_view_click", SPUtils.getUMClickMap());
                Intent intent = new Intent(context, H5Activity.class);
                // When clientID is non-empty it must be a JSON object. Each
                // pair is appended with "&", so h5Url should already contain a query. For example,
                // "p?a=1" with {"b":"2"} becomes "p?a=1&b=2".
                if (!TextUtils.isEmpty(clientID)) {
                    // Every value is read with getAsString, so an object value or malformed JSON
                    // throws out of this method to the caller.
                    JsonParser parser = new JsonParser();
                    JsonObject obj = parser.parse(clientID).getAsJsonObject();
                    for (String key : obj.keySet()) {
                        h5Url += "&" + key + "=" + obj.get(key).getAsString();
                    }
                }
                // The H5 page receives the final URL, type 1 and the ad id as an int.
                intent.putExtra("url", h5Url);
                intent.putExtra("type", 1);
                intent.putExtra("advId",id);
                context.startActivity(intent);
            }
        }

    }

    /**
     * targetPath and param must be non-null. targetPath is either a bare class name under
     * com.ixnoro.module or a full class path.
     */
    public static void goToPage(Context mContext, String targetPath, String param,int id) {
        // These three names start MainActivity with a fragmentId extra. "HHCShoppingFragment" and
        // "FindFragment" both post FindTabEvent(1) and select "FindFragment". None of these checks
        // returns, so execution continues into the class lookup below with the same name.
        if(targetPath.equals("HHCShoppingFragment")){
            new FindTabEvent(1).post();

            Intent intent = new Intent(mContext, MainActivity.class);
            intent.putExtra("fragmentId", "FindFragment");
            mContext.startActivity(intent);

        }
        if(targetPath.equals("FindFragment")){
            new FindTabEvent(1).post();

            Intent intent = new Intent(mContext, MainActivity.class);
            intent.putExtra("fragmentId", "FindFragment");
            mContext.startActivity(intent);

        }

        if(targetPath.equals("HHCShoppingMiniFragment")){
            Intent intent = new Intent(mContext, MainActivity.class);
            intent.putExtra("fragmentId", "HHCShoppingMiniFragment");
            mContext.startActivity(intent);

        }
        // Bare names get the package prefix, for example "FindFragment" becomes
        // "com.ixnoro.module.FindFragment". If no such class exists, the method returns without
        // starting anything.
        if (!targetPath.contains("com.ixnoro.module")) {
            //拼接路径
            StringBuilder builder = new StringBuilder(targetPath);
            builder.insert(0, "com.ixnoro.module.");
            targetPath = builder.toString();
        }
        Class<?> cls = CommonUtils.getClassByClassPath(targetPath);
        if (cls == null) return;

        Intent intent = new Intent(mContext, cls);
        // The name after the last dot picks a branch. For example,
        // "com.ixnoro.module.a.FooActivity" gives "FooActivity".
        String clsName = targetPath.substring(targetPath.lastIndexOf(".")+1);
        // With an empty param, only three classes get default extras, and the activity starts
        // without the isAdv and advId extras. MyIntegralActivity opens only when a cached user
        // with a points setting exists, which it passes as JSON. PersonalCoachListActivity falls
        // back to the store picker in mode 1 when the card-info check fails.
        if (TextUtils.isEmpty(param)) {
            if (clsName.equals("MotionRecordsActivity")) {
                intent.putExtra("type", "lastWeek");
            } else if (clsName.equals("PersonalCoachListActivity")) {
                if (HHCCommonShareManager.getInstance().isLauchCardInfoActivity(mContext) ) {
                    intent.putExtra("router", "金刚区私教");
                } else {
                    SelectNearStoreActivity.Companion.launch((FragmentActivity) mContext, TempData.getArea(), 1,"金刚区私教");
                    return;
                }
            } else if (clsName.equals("MyIntegralActivity")) {
                if (UserInfoCache.getInstance().getUser() == null ||
                        UserInfoCache.getInstance().getUser().getPointsSetting() == null) {
                    return;
                }
                intent.putExtra("user_integral", GsonUtil.toJson(UserInfoCache.getInstance().getUser().getPointsSetting()));
            }
            mContext.startActivity(intent);
            return;
        } else {
            // When param is non-empty it should be a JSON object with the keys its branch reads;
            // a param that is not, or lacks such a key, opens nothing.
            try {
            JsonParser parser = new JsonParser();
            JsonObject obj = parser.parse(param).getAsJsonObject();
            // productId is required. shopId is read only when the raw param text contains
            // "shopId", which is a substring test on the JSON text rather than a key check.
            if (clsName.equals("CourseDetailActivity")) {
                String collegeId = obj.get("productId").getAsString();
                if (!collegeId.isEmpty()) {
                    intent.putExtra("productId", collegeId);
                }
                if(param.contains("shopId")){
                    String  shopId2 = obj.get("shopId").getAsString();
                    if(shopId2!=null&&!shopId2.isEmpty()){
                        intent.putExtra("shopId", shopId2);
                    }
                }

            } else if (clsName.equals("OnlineFitnessCourseDetailActivity")) {
                // courseId is required. partId and videoId are optional and go out as "part_id"
                // and "id".
                String courseId = obj.get("courseId").getAsString();//课程ID
                if (!courseId.isEmpty()) {
                    intent.putExtra("course_id", courseId);
                }
                String pageId = obj.has("partId") ? obj.get("partId").getAsString() : "";//页Id
                if (!pageId.isEmpty()) {
                    intent.putExtra("part_id", pageId);
                }
                String videoId = obj.has("videoId") ? obj.get("videoId").getAsString() : "";//视频id
                if (!videoId.isEmpty()) {
                    intent.putExtra("id", videoId);
                }
            } else if (clsName.equals("ExerciseArticleDetailActivity")) {
                String articleId = obj.get("articleId").getAsString();//文章id
                if (!articleId.isEmpty()) {
                    intent.putExtra("article_id", articleId);
                }
            } else if (clsName.equals("CoursePackageDetailActivity")) {
                String offLineCourseId = obj.get("planId").getAsString();//套餐id
                if (!offLineCourseId.isEmpty()) {
                    intent.putExtra("id", offLineCourseId);
                }
            } else if (clsName.equals("UserCenterActivity")) {
                // Ignores the param's content and opens the signed-in user's own page.
                intent.putExtra("user_id", SPUtils.getUserId());
            } else if (clsName.equals("SpokesPersonDetailActivity")) {
                String userID = obj.get("userID").getAsString();
                if (!userID.isEmpty()) {
                    intent.putExtra("user_id", userID);
                }
            } else if (clsName.equals("SpokesPersonWholeRankActivity")) {
                // Reads the "courseId" key and sends it as "course_id".
                String topicId = obj.get("courseId").getAsString();
                if (!topicId.isEmpty()) {
                    intent.putExtra("course_id", topicId);
                }
            } else if (clsName.equals("CoachDetailActivity")) {
                // Both keys are required, and type 1 is always added.
                String shopId = obj.get("shopId").getAsString();// 门店ID
                String teacherId = obj.get("teacherId").getAsString();// 教练ID
                if (!shopId.isEmpty()) {
                    intent.putExtra("shopId", shopId);
                }
                if (!teacherId.isEmpty()) {
                    intent.putExtra("teacher_id", teacherId);
                }
                intent.putExtra("type", 1);
            } else if (clsName.equals("TopicDetailActivity")) {
                // The topic id is sent under the "course_id" extra.
                String topicId = obj.get("topicId").getAsString();//话题id
                if (!topicId.isEmpty()) {
                    intent.putExtra("course_id", topicId);
                }
            } else if (clsName.equals("PersonalCoachListActivity")) {

                if (HHCCommonShareManager.getInstance().isLauchCardInfoActivity(mContext) ) {
                    // The shop id is sent under "course_id" with type 1. If the card-info check
                    // fails, the store picker opens instead and the class is not started.
                    String shopId = obj.get("shopId").getAsString();
                    if (!shopId.isEmpty()) {
                        intent.putExtra("course_id", shopId);
                    }
                    intent.putExtra("type", 1);
                    intent.putExtra("router", "金刚区私教");

                } else {
                    SelectNearStoreActivity.Companion.launch((FragmentActivity) mContext, TempData.getArea(), 1,"金刚区私教");
                    return;
                }
            }else if (clsName.equals("MomentsDetailActivity")) {
                String msgId = obj.get("msgId").getAsString();
                if (!msgId.isEmpty()) {
                    intent.putExtra("id", msgId);
                }
            }else if (clsName.equals("MyCourseActivity")) {
                // Both these classes get index 1 whatever the param holds.
                intent.putExtra("index", 1);
            } else if (clsName.equals("MyOrderActivity")) {
                intent.putExtra("index", 1);
            }else if (clsName.equals("CardInfoActivity")) {
                // 跳转购卡界面
                if(HHCCommonShareManager.getInstance().isLauchCardInfoActivity(mContext)){
                    // All three keys are optional. productId is sent as an int through getAsInt,
                    // so a non-numeric value throws and is caught below, and nothing opens.
                    if(obj.has("shopId")){
                    String shopId = obj.get("shopId").getAsString();// 门店ID
                    if (!shopId.isEmpty()) {
                        intent.putExtra("shopId", shopId);
                    }
                    }
                    if(obj.has("type")){
                        String type = obj.get("type").getAsString();// 类型
                        if (!type.isEmpty()) {
                            intent.putExtra("type", type);
                        }
                    }
                    if(obj.has("productId")){
                        if (!obj.get("productId").getAsString().isEmpty()) {
                            intent.putExtra("productId", obj.get("productId").getAsInt());//跳卡
                        }
                    }
                    intent.putExtra("router", "金刚区购卡");
                }else {
                    SelectNearStoreActivity.Companion.launch((FragmentActivity) mContext, TempData.getArea(), 2,"金刚区购卡");
                    return;
                }
            }else if (clsName.equals("ConversationListActivity")) {
                // Only "1" and "2" set an index extra. Any other value opens the activity without
                // one.
                String  index= obj.get("index").getAsString();
                if (!index.isEmpty()) {
                    if(index.equals("1")){
                        intent.putExtra("index", 1);
                    }else if(index.equals("2")){
                        intent.putExtra("index", 2);
                    }
                }
            }else if (clsName.equals("miniprogram")) {//小程序跳转

                // Returns after the mini-program jump, so the resolved intent is never started.
                // The lookup above still needs "com.ixnoro.module.miniprogram" to resolve, or the
                // method returns before reaching this branch.
                String  userName= obj.get("userName").getAsString();
                String  path= obj.get("path").getAsString();
                WeixinShareManager.getInstance(mContext).jumpToMiniProgram(userName,path);
                return;
            }
            } catch (RuntimeException e) {
                // Any RuntimeException from parsing or reading keys lands here, including a null
                // from a missing key or a non-numeric productId. The stack trace is printed.
                e.printStackTrace();
                return;
            }

        }

        // Only the non-empty param path reaches this point. Classes that match no branch still
        // open here, with just the ad marker and the ad id.
        intent.putExtra("isAdv", 1);
        intent.putExtra("advId",id);
        mContext.startActivity(intent);
    }


    /**
     * Null data is ignored. The dialog is shown on the host activity, tagged with the image URL.
     * If a fragment host has no activity, nothing is shown, though the caller has already logged
     * the impression and reported the view.
     */
    private void showImageDialog(DialogData dialogData) {
        if (null == dialogData) return;
        ImageDialogFragment dialogFragment = new ImageDialogFragment();
        dialogFragment.setDialogData(dialogData);
        if (mActivity != null) {
            dialogFragment.show(mActivity, dialogData.getTag());
        } else if (mFragment != null && mFragment.mActivity != null){
            dialogFragment.show(mFragment.mActivity, dialogData.getTag());
        }
    }

    /**
     * Same as showImageDialog but uses the full-screen dialog fragment.
     */
    private void showFullImageDialog(DialogData dialogData) {
        if (null == dialogData) return;
        FullImageDialogFragment dialogFragment = new FullImageDialogFragment();
        dialogFragment.setDialogData(dialogData);
        if (mActivity != null) {
            dialogFragment.show(mActivity, dialogData.getTag());
        } else if (mFragment != null && mFragment.mActivity != null){
            dialogFragment.show(mFragment.mActivity, dialogData.getTag());
        }
    }

}
