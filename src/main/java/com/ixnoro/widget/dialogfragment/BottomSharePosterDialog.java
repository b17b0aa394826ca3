/*
 * Bottom sheet that renders a monthly calorie poster and lets the user share it to WeChat or save
 * it as an image. The constructor takes the WeChat picture payload and pulls the page's H5Setting
 * out of PageLoadSucc; initView fills the avatar and nickname from stored preferences and, when
 * data exists, the month, rank and calorie texts. Sharing and saving both screenshot the poster
 * layout at click time, so the image shows whatever initView wrote into it.
 */
package com.ixnoro.widget.dialogfragment;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixnoro.R;
import com.ixnoro.api.model.jsmodel.H5Setting;
import com.ixnoro.api.model.jsmodel.PageLoadSucc;
import com.ixnoro.utils.ImageLoader;
import com.ixnoro.utils.ImageSaveUtil;
import com.ixnoro.utils.SPUtils;
import com.ixnoro.utils.ToastUtils;
import com.ixnoro.utils.ViewUtils;
import com.ixnoro.utils.WeixinShareManager;

import de.hdodenhof.circleimageview.CircleImageView;

public class BottomSharePosterDialog extends BaseDialogFragment {

    private WeixinShareManager.ShareContentPic shareContent;
    private FragmentActivity mContext;
    private WeixinShareManager weixinShareManager;

    @BindView(R.id.mine_header_iv)
    CircleImageView mineHeaderIv;
    @BindView(R.id.tv_nick_name)
    TextView tv_nick_name;
    @BindView(R.id.month_desc)
    TextView monthDesc;
    @BindView(R.id.tv_shop_rank)
    TextView tvShopRank;
    @BindView(R.id.tv_city_rank)
    TextView tvCityRank;
    @BindView(R.id.tv_platform_rank)
    TextView tvPlatformRank;
    @BindView(R.id.tv_waste_calories)
    TextView tv_waste_calories;
    @BindView(R.id.tv_beyond_user)
    TextView tvBeyondUser;
    @BindView(R.id.rl_poster)
    RelativeLayout rl_poster;

    private H5Setting data;

    /**
     * A null pageLoadSucc leaves data null, so the poster shows only avatar and nickname with the
     * layout's default texts.
     */
    public BottomSharePosterDialog(FragmentActivity context, WeixinShareManager.ShareContentPic content, PageLoadSucc pageLoadSucc) {
        this.mContext = context;
        this.shareContent = content;
        if (pageLoadSucc != null) {
            data = pageLoadSucc.getObject();
            pageLoadSucc.getObject();
        }
    }

    public void show() {
        super.show(mContext, "share_poster");
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        weixinShareManager = new WeixinShareManager(mContext);
        // Avatar and nickname come from stored preferences on every show, independent of whether
        // data is present.
        ImageLoader.load(mineHeaderIv, SPUtils.getAvatar());
        tv_nick_name.setText(SPUtils.getNickName());
        if (data != null) {
            // The month and rate are embedded in fixed templates; a month of 5 and rate of 80
            // yield "5月累计消耗[Kcal]" and "已超越平台80%的用户".
            monthDesc.setText(data.getMonth() + "月累计消耗[Kcal]");
            tvBeyondUser.setText("已超越平台" + data.getOverRate() + "%的用户");
            tvShopRank.setText(data.getRankByShop());
            tvCityRank.setText(data.getRankByCity());
            tvPlatformRank.setText(data.getRank());
            tv_waste_calories.setText(data.getCalories());
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_share_bottomwith_poster;
    }

    @OnClick({R.id.wx_tv, R.id.wx_fre_tv, R.id.return_text, R.id.save_local})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Type 0 and 1 match the friends and Moments constants used in
            // BottomShareDialogFragment.
            case R.id.wx_tv:
                if (shareContent == null) {
                    ToastUtils.showToast("分享内容为空");
                } else {
                    // The screenshot replaces the payload's picture on each click, so repeated
                    // shares send a fresh capture.
                    Bitmap shotView = ViewUtils.screenShot(rl_poster);
                    shareContent.setPicResource(shotView);
                    weixinShareManager.shareByWeixin(shareContent, 0);
                    dismiss();
                }
                break;
            case R.id.wx_fre_tv:
                if (shareContent == null) {
                    ToastUtils.showToast("分享内容为空");
                } else {
                    Bitmap shotView = ViewUtils.screenShot(rl_poster);
                    shareContent.setPicResource(shotView);
                    weixinShareManager.shareByWeixin(shareContent, 1);
                    dismiss();
                }
                break;
            case R.id.save_local:
                // Saving does not dismiss, so the user can still share afterwards.
                saveScreenshotThread();
                break;
            case R.id.return_text:
                dismiss();
                break;
            default:
                break;
        }
    }

    private void saveScreenshotThread() {
        // The poster view is captured on the main thread; the image file is written off the main
        // thread, and each outcome is posted back to the main looper because toasts need it.
        final Bitmap bitmap = ViewUtils.screenShot(rl_poster);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A null capture means nothing was drawn; the user sees a creation failure
                    // instead of a save attempt.
                    if (bitmap != null) {
                        // 保存图片
                        ImageSaveUtil.SaveResult result = ImageSaveUtil.saveImage(mContext, bitmap, "IxnoRo");
                        // 在主线程显示结果
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // A null result is reported the same as an unsuccessful one.
                                if (result != null && result.isSuccess()) {
                                    Toast.makeText(mContext, "图片保存成功", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(mContext, "图片保存失败", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    } else {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(mContext, "创建图片失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } catch (Exception e) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(mContext, "保存过程出错", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).start();
    }
}
