/*
 * Bottom sheet that shares a page to WeChat friends or Moments, or hands it to an in-app screen.
 * The caller builds it with a WeChat share payload and optionally sets an AppShareContent, message
 * id, count flag and callback before calling show; initView then creates the share manager and
 * reveals the in-app entry when app content exists. A click on a WeChat option checks for content
 * and an installed WeChat, shares, optionally records the count, notifies the callback and
 * dismisses. The in-app option maps the AppShareContent's type code to one Parcelable and launches
 * ForenActivity with it.
 */
package com.ixnoro.widget.dialogfragment;

import android.os.Parcelable;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixnoro.R;
import com.ixnoro.api.model.home.teach.PrivateCourseDetail;
import com.ixnoro.entity.ArticleDetail;
import com.ixnoro.entity.CoursePackageDetail;
import com.ixnoro.entity.ExerciseProduct;
import com.ixnoro.entity.OnlineCourseDetail;
import com.ixnoro.module.ForenActivity;
import com.ixnoro.utils.ToastUtils;
import com.ixnoro.utils.WeixinShareManager;
import com.ixnoro.utils.WeixinUtil;
import com.ixnoro.utils.helper.BrowsingRecordHelper;

public class BottomShareDialogFragment extends BaseDialogFragment {

    /**
     * May be null; both WeChat options then only show a toast and keep the sheet open.
     */
    private WeixinShareManager.ShareContent shareContent;
    private FragmentActivity mContext;
    private WeixinShareManager weixinShareManager;
    /**
     * These values are passed both to shareByWeixin and to the transfer callback, so a listener
     * can tell which target was used.
     */
    public static final int SHARE_TYPE_WEIXIN = 0;
    public static final int SHARE_TYPE_WEIXIN_MOMENTS = 1;

    @BindView(R.id.tv_share_app)
    View tvShare2App;

    /**
     * Only the friends option checks this; any non-zero value skips the friends count while the
     * Moments count is still attempted.
     */
    private int isShop = 0; // 是否是店铺相关页面
    private boolean isShareMoments; // 是否记录分享数
    private AppShareContent appShareContent;

    private OnTransfer2MomentsCallback onTransfer2MomentsCallback; // 分享回调
    private String msgId;

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public boolean isShareMoments() {
        return isShareMoments;
    }

    public void setShareMoments(boolean shareMoments) {
        isShareMoments = shareMoments;
    }

    public void setAppShareContent(AppShareContent appShareContent) {
        this.appShareContent = appShareContent;
    }

    public AppShareContent getAppShareContent() {
        return appShareContent;
    }

    /**
     * The activity is kept because show and the share manager both need it.
     */
    public BottomShareDialogFragment(FragmentActivity context, WeixinShareManager.ShareContent content) {
        this.shareContent = content;
        this.mContext = context;
    }

    public BottomShareDialogFragment(FragmentActivity context, WeixinShareManager.ShareContent content, int isShop) {
        this.shareContent = content;
        this.mContext = context;
        this.isShop = isShop;
    }

    public void show() {
        super.show(mContext, "share");
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        weixinShareManager = new WeixinShareManager(mContext);

        // Visibility is decided once here, so setAppShareContent must be called before the sheet
        // is shown for the in-app entry to appear.
        if (appShareContent != null) {
            tvShare2App.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_share_bottom;
    }

    @OnClick({R.id.tv_share_cancel, R.id.tv_share_weixin, R.id.tv_share_moments, R.id.tv_share_app})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_share_cancel:
                dismiss();
                break;
            case R.id.tv_share_weixin:
                if (shareContent == null) {
                    ToastUtils.showToast("分享内容为空");
                } else if (WeixinUtil.isWeixinAvilible(getContext())) {
                    weixinShareManager.shareByWeixin(shareContent, SHARE_TYPE_WEIXIN);
                    // State "1" marks a friends share and "2" a Moments share; either call still
                    // does nothing unless isShareMoments is true.
                    if (isShop == 0) {
                        logisticShareNum("1", msgId); // 记录分享到微信好友数量
                    }
                    // The callback fires after shareByWeixin is invoked and before dismissal, so
                    // it reports an attempted share, not a completed one.
                    setShareCallback(SHARE_TYPE_WEIXIN);
                    dismiss();
                } else {
                    // Without WeChat the sheet stays open so the user can pick another option.
                    ToastUtils.showToast("请先安装微信App");
                }
                break;
            case R.id.tv_share_moments:
                if (shareContent == null) {
                    ToastUtils.showToast("分享内容为空");
                } else if (WeixinUtil.isWeixinAvilible(getContext())) {
                    weixinShareManager.shareByWeixin(shareContent, SHARE_TYPE_WEIXIN_MOMENTS);
                    logisticShareNum("2", msgId); // 记录分享到微信朋友圈数量
                    setShareCallback(SHARE_TYPE_WEIXIN_MOMENTS);
                    dismiss();
                } else {
                    ToastUtils.showToast("请先安装微信App");
                }
                break;
            case R.id.tv_share_app:
                // Reachable only when the entry was made visible, which required appShareContent
                // to be non-null, so shareToApp can read it directly.
                shareToApp();
                dismiss();
                break;
            default:
                break;
        }
    }

    private void setShareCallback(int type) {
        if (onTransfer2MomentsCallback != null) {
            onTransfer2MomentsCallback.transfer(type);
        }
    }

    /**
     * 记录分享数
     *
     * @param shareState
     */
    private void logisticShareNum(String shareState, String msgId) {
        // With the flag false, which is its default, no share is recorded for either WeChat
        // target.
        if (!isShareMoments) {
            return;
        }
        BrowsingRecordHelper.shareOnlyMomentsRecord(shareState, msgId);
    }

    private void shareToApp() {
        // 按分享类型取出要传给ForenActivity的内容
        Parcelable parcelable = null;
        // Each code 1001 to 1005 selects one payload field; for example type 1003 sends
        // articleDetail. Any other code leaves parcelable null, yet the activity is still launched
        // with that code.
        switch (appShareContent.shareType) {
            case 1001:
                parcelable = appShareContent.onlineCourseDetail;
                break;
            case 1002:
                parcelable = appShareContent.coursePackageDetail;
                break;
            case 1003:
                parcelable = appShareContent.articleDetail;
                break;
            case 1004:
                parcelable = appShareContent.product;
                break;
            case 1005:
                parcelable = appShareContent.privateCourseDetail;
                break;

        }
        ForenActivity.launch(mContext, 1, appShareContent.shareType, parcelable, "", "");
    }

    public void setOnTransfer2MomentsCallback(OnTransfer2MomentsCallback onTransfer2MomentsCallback) {
        this.onTransfer2MomentsCallback = onTransfer2MomentsCallback;
    }

    /**
     * Receives SHARE_TYPE_WEIXIN or SHARE_TYPE_WEIXIN_MOMENTS after a WeChat share is started.
     */
    public interface OnTransfer2MomentsCallback {
        /**
         * 传递，分享微信类型
         *
         * @param state
         */
        void transfer(int state);
    }

    //封装应用内分享的相关内容
    public static class AppShareContent {
        /**
         * Picks which of the fields below shareToApp forwards; only the field matching the code
         * needs to be set.
         */
        public int shareType;

        public OnlineCourseDetail onlineCourseDetail;
        public PrivateCourseDetail privateCourseDetail;
        public CoursePackageDetail coursePackageDetail;
        public ExerciseProduct product;
        public ArticleDetail articleDetail;
    }
}
