/*
 * Shows a centered dialog whose image comes from the AdvData config URL. Tapping the image records
 * an analytics event and opens a WeChat mini program with the ad's link. Tapping the surrounding
 * layout dismisses the dialog. The two-argument constructor must supply the activity and data
 * before show() is called. Without them, initView finds mData null and dismisses at once.
 */
package com.ixnoro.fragments;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixnoro.R;
import com.ixnoro.api.model.advertisement.AdvData;
import com.ixnoro.utils.ImageLoader;
import com.ixnoro.utils.SPUtils;
import com.ixnoro.utils.WeixinShareManager;
import com.ixnoro.widget.dialogfragment.BaseDialogFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

public class HHCFaceAdviseDialogFragment extends BaseDialogFragment {
    @BindView(R.id.rl_face_advise_alert)
    RelativeLayout rl_face_advise_alert;

    @BindView(R.id.im_advise_bg)
    ImageView im_advise_bg;


    private FragmentActivity mContext;
    private AdvData mData;

    /**
     * With this constructor mContext and mData stay null, so initView dismisses immediately.
     */
    public HHCFaceAdviseDialogFragment() {
        super();
    }

    public HHCFaceAdviseDialogFragment(FragmentActivity context, AdvData data) {
        super();

        mContext = context;
        mData = data;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.hhc_dialog_face_advise_alert;
    }


    @Override
    protected void initView(View view) {
        super.initView(view);
        if (mData == null) {
            this.dismiss();
            return;
        }
        // An empty or null config URL skips loading. No placeholder is set here.
        if (!TextUtils.isEmpty(mData.getConfig_url())) {
            ImageLoader.load(im_advise_bg, mData.getConfig_url());
        }
    }

    public void show() {
        // Shows the dialog on the activity passed to the constructor, under the tag "face_advise".
        super.show(mContext, "face_advise");
    }


    @OnClick({R.id.im_advise_bg, R.id.rl_face_advise_alert})
    public void onViewClicked(View view) {
        // Only the image id is handled explicitly; the background layout falls to default and
        // closes the dialog. An image tap does not dismiss, so the dialog stays open after the
        // jump to the mini program.
        switch (view.getId()) {
            case R.id.im_advise_bg:
                Map<String, Object> clickShopAd = SPUtils.getUMClickMap();
                MobclickAgent.onEventObject(mContext, "card_face_click_ad", clickShopAd);

                WeixinShareManager.getInstance(mContext).jumpToMiniProgram("MINI_PROGRAM_ORIGINAL_ID", mData.getLink_url());
                break;
            default:
                this.dismiss();
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    protected int getGravity() {
        return Gravity.CENTER_VERTICAL;
    }
}
