/*
 * Shows the result of a spokesperson application. It reads the RecruitSpokesPersonResult that
 * launch passes in, fills the avatar and nickname from SPUtils, and renders a QR code for a fixed
 * download address off the main thread. All four bottom actions capture ll_recruitresult as a
 * bitmap at the moment of the click. That capture is then shared through WeixinShareManager, saved
 * to the gallery, or written to the external cache dir and handed to ForenActivity. Because
 * capture happens on click, the QR code appears in the image only once its encode has finished.
 */
package com.ixnoro.module

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.util.Log
import android.widget.Toast

import androidx.lifecycle.lifecycleScope

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder

import com.ixnoro.R
import com.ixnoro.base.IBasePresenter
import com.ixnoro.entity.RecruitResultShareEntity
import com.ixnoro.entity.RecruitSpokesPersonResult
import com.ixnoro.ext.dp2px
import com.ixnoro.ext.setImageData
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.utils.DirUtils
import com.ixnoro.utils.ImageSaveUtil
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.StatusBarUtil
import com.ixnoro.utils.ViewUtils
import com.ixnoro.utils.WeixinShareManager

import kotlinx.android.synthetic.main.activity_recruitresult.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RecruitResultActivity : BaseActivity<IBasePresenter>() {

    companion object {
        /**
         * The result must be Parcelable, and the key "entity" must match the one read in
         * initViews.
         */
        fun launch(context: Context, result: RecruitSpokesPersonResult) {
            val intent = Intent(context, RecruitResultActivity::class.java).apply {
                putExtra("entity", result)
            }
            context.startActivity(intent)
        }
    }

    override fun attachLayoutRes(): Int = R.layout.activity_recruitresult

    override fun initInjector() {
    }

    private fun generateQrCode(content: String, size: Int) {
        //在后台线程中生成二维码
        lifecycleScope.launch {
            // The await resumes on the lifecycleScope's main dispatcher, so setImageData touches
            // the view on the UI thread. If the activity is destroyed first, the scope is
            // cancelled and the image is never set.
            val bitmapDeferred = async(Dispatchers.IO) {
                QRCodeEncoder.syncEncodeQRCode(content, size)
            }
            iv_recruitresult_qrcode.setImageData(bitmapDeferred.await())
        }
    }

    override fun initViews() {
        StatusBarUtil.setLightMode(this)
        StatusBarUtil.fitStatusBarHeight(view_default_toolbar_holder)
        ll_default_toolbar.setBackgroundColor(Color.TRANSPARENT)

        tv_default_toolbar_title.text = "申请结果"
        iv_default_toolbar_back.setOnClickListener { finish() }
        // This can be null if the extra is missing. The string templates below then render the
        // text "null" instead of the shop name or number.
        val mEntity = intent.getParcelableExtra<RecruitSpokesPersonResult>("entity")

        civ_recruitresult_avatar.setImageData(SPUtils.getAvatar())
        tv_recruitresult_nickname.text = SPUtils.getNickName()
        tv_recruitresult_shopname.text = "恭喜您成为「${mEntity?.shopName}」"
        tv_recruitresult_order.text = "第${mEntity?.spokesmanNum}位"

        // The encoder takes a pixel size, so 88dp is converted with dp2px first.
        generateQrCode("http://www.app-vendor.example/manager/web/app_download.html", dp2px(88))

        tv_recruitresult_weixin.setOnClickListener {
            // The screenshot is taken inside the click handler on the main thread. This call
            // differs from the moments button only in the first argument.
            WeixinShareManager.getInstance(mContext).sharePicture(
                0,
                WeixinShareManager.ShareContentPic(ViewUtils.screenShot(ll_recruitresult))
            )
        }
        tv_recruitresult_moments.setOnClickListener {
            WeixinShareManager.getInstance(mContext).sharePicture(
                1,
                WeixinShareManager.ShareContentPic(ViewUtils.screenShot(ll_recruitresult))
            )
        }
        tv_recruitresult_save.setOnClickListener {
            save2Local()
        }
        tv_recruitresult_app.setOnClickListener {
            // The capture is written to the app's external cache dir, and its path is passed on
            // with a caption and the view's current width and height. The caption uses the same
            // nullable fields as the labels above.
            ForenActivity.launch(mContext, 1, 1007,
                RecruitResultShareEntity(
                    ViewUtils.saveImageToTargetPath(ViewUtils.screenShot(ll_recruitresult), DirUtils.getAppExternalCachesDir()),
                    "我已成为${mEntity?.shopName}第${mEntity?.spokesmanNum}位代言人，你也快来加入我们吧~",
                    ll_recruitresult.width, ll_recruitresult.height
                )
            )
        }
    }

    override fun updateViews(isRefresh: Boolean) {
    }

    private fun save2Local() {
        // This job runs on GlobalScope, so it is not tied to this activity's lifecycle and keeps
        // going after finish. Toasts are posted back with runOnUiThread. Any exception thrown
        // while capturing or saving is logged and reported with its own toast.
        GlobalScope.launch(Dispatchers.IO) {
            try {
                // The view is captured on the main thread. A null bitmap is reported separately
                // from a failed save.
                val bitmap = withContext(Dispatchers.Main) { ViewUtils.screenShot(ll_recruitresult) }

                if (bitmap != null) {
                    // Only result.success decides which toast is shown.
                    val result = ImageSaveUtil.saveImage(this@RecruitResultActivity, bitmap, "IxnoRo")
                    runOnUiThread {
                        if (result.success) {
                            Toast.makeText(this@RecruitResultActivity, "图片保存成功", Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(this@RecruitResultActivity, "图片保存失败", Toast.LENGTH_SHORT).show()
                        }
                    }
                } else {
                    runOnUiThread {
                        Toast.makeText(this@RecruitResultActivity, "创建图片失败", Toast.LENGTH_SHORT).show()
                    }
                }

            } catch (e: Exception) {
                Log.e("HHCAddEmpriseWXActivity", "Error saving image: ${e.message}")
                runOnUiThread {
                    Toast.makeText(this@RecruitResultActivity, "保存过程出错", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
}
