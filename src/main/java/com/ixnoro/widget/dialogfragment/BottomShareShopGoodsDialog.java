/*
 * Bottom sheet that shows a shop product card with a QR code and lets the user share the card to
 * WeChat or save it as an image. The constructor keeps the WeChat picture payload and the page's
 * H5Setting; initView fills name, cover, price, unit and a struck-through market price, then
 * encodes a product URL built from the item's id into the QR image. Sharing and saving screenshot
 * the rl_goodsInfo layout at click time, so the captured image includes the QR code once it has
 * been generated.
 */
package com.ixnoro.widget.dialogfragment;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.ixnoro.R;
import com.ixnoro.api.model.jsmodel.H5Setting;
import com.ixnoro.api.model.jsmodel.PageLoadSucc;
import com.ixnoro.utils.Constant;
import com.ixnoro.utils.ImageLoader;
import com.ixnoro.utils.ImageSaveUtil;
import com.ixnoro.utils.ToastUtils;
import com.ixnoro.utils.ViewUtils;
import com.ixnoro.utils.WeixinShareManager;
import com.journeyapps.barcodescanner.BarcodeEncoder;

public class BottomShareShopGoodsDialog extends BaseDialogFragment {

    private WeixinShareManager.ShareContentPic shareContent;
    private FragmentActivity mContext;
    private WeixinShareManager weixinShareManager;
    @BindView(R.id.share_close)
    Button share_close;
    @BindView(R.id.shop_image)
    ImageView shop_image;
    @BindView(R.id.shop_name)
    TextView shop_name;
    @BindView(R.id.iv_qrcode)
    ImageView iv_qrcode;
    @BindView(R.id.shop_price)
    TextView shop_price;
    @BindView(R.id.shop_unit)
    TextView shop_unit;
    @BindView(R.id.shop_price_old)
    TextView shop_price_old;
    @BindView(R.id.rl_goodsInfo)
    RelativeLayout rl_goodsInfo;

    private H5Setting data;

    /**
     * Created this way, mContext, shareContent and data stay null: initView then takes the host
     * activity as context, no product fields are filled, and both share buttons only toast.
     */
    public BottomShareShopGoodsDialog() {
    }

    public BottomShareShopGoodsDialog(FragmentActivity context, WeixinShareManager.ShareContentPic content, PageLoadSucc pageLoadSucc) {
        this.mContext = context;
        this.shareContent = content;
        if (pageLoadSucc != null) {
            data = pageLoadSucc.getObject();
            pageLoadSucc.getObject();
        }
    }

    public void show() {
        super.show(mContext, "share_shopGoods");
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // Falling back to the hosting activity keeps WeixinShareManager and the save toasts
        // supplied with a context when none was passed in.
        if (mContext == null) {
            mContext = getActivity();
        }
        weixinShareManager = new WeixinShareManager(mContext);
        if (data != null) {
            shop_name.setText(data.getSpuName());
            ImageLoader.load(shop_image, data.getCoverPic());
            shop_price.setText(data.getPrice());
            // The unit is shown after a slash; a unit of "件" becomes "/件".
            shop_unit.setText("/" + data.getUnit());
            // The plain text is set first so that shop_price_old.length() equals the string's
            // length; with a market price of 99 the text "原价￥99" has 5 characters and the
            // strike-through covers 0 to 5, i.e. the whole label.
            SpannableString spannableString1 = new SpannableString("原价" + "￥" + data.getMarketPrice());
            shop_price_old.setText("原价" + "￥" + data.getMarketPrice());
            StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
            spannableString1.setSpan(strikethroughSpan, 0, shop_price_old.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            shop_price_old.setText(spannableString1);

            // The QR code is only generated when data is present, since the URL needs its spu id.
            createQRCOde();
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_share_bottomwith_shopgoods;
    }

    private void createQRCOde() {
        // An empty URL skips encoding, leaving the QR image view as the layout defines it.
        String shopDetailGoodsUrl = Constant.AppUrl.getShopDetailGoodsUrl(data.getSpuId());
        if (shopDetailGoodsUrl.length() == 0) return;
        try {
            MultiFormatWriter writer = new MultiFormatWriter();
            // The code is encoded as a 500 by 500 pixel matrix; an encoding failure is only
            // printed and the image view keeps its previous content.
            BitMatrix matrix = writer.encode(shopDetailGoodsUrl, BarcodeFormat.QR_CODE, 500, 500);
            BarcodeEncoder encoder = new BarcodeEncoder();
            Bitmap bitmap = encoder.createBitmap(matrix);
            iv_qrcode.setImageBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick({R.id.shop_share_wx, R.id.shop_share_circle, R.id.shop_share_down, R.id.share_close})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.shop_share_wx:
                if (shareContent == null) {
                    ToastUtils.showToast("分享内容为空");
                } else {
                    // The captured area includes the QR code, so the shared picture carries the
                    // product link.
                    Bitmap shotView = ViewUtils.screenShot(rl_goodsInfo);
                    shareContent.setPicResource(shotView);
                    weixinShareManager.shareByWeixin(shareContent, 0);
                    dismiss();
                }
                break;
            case R.id.shop_share_circle:
                if (shareContent == null) {
                    ToastUtils.showToast("分享内容为空");
                } else {
                    Bitmap shotView = ViewUtils.screenShot(rl_goodsInfo);
                    shareContent.setPicResource(shotView);
                    weixinShareManager.shareByWeixin(shareContent, 1);
                    dismiss();
                }
                break;
            case R.id.shop_share_down:
                // Saving leaves the sheet open so sharing remains possible afterwards.
                saveScreenshotThread();
                break;
            case R.id.share_close:
                dismiss();
                break;
            default:
                break;
        }
    }

    private void saveScreenshotThread() {
        // The view is captured on the main thread; the image is written on a worker thread, with
        // every result toast posted to the main looper.
        final Bitmap bitmap = ViewUtils.screenShot(rl_goodsInfo);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A null capture reports a creation failure rather than attempting to save.
                    if (bitmap != null) {
                        // 保存图片
                        ImageSaveUtil.SaveResult result = ImageSaveUtil.saveImage(mContext, bitmap, "IxnoRo");
                        // 在主线程显示结果
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // A null result counts as a failed save.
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
