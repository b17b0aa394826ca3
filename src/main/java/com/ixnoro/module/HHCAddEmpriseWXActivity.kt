/*
 * Shows a company-chat contact image whose address comes from a system config request, and lets
 * the user long-press that image to save it to storage. initViews sets up the toolbar and the long
 * press, maps the "id" extra to a config key, and then calls loadData. loadData puts the first
 * config entry's config_url into the image view. Saving runs on an IO coroutine: it reads the
 * bitmap the image view currently holds, passes it to ImageSaveUtil, and posts toasts back to the
 * UI thread. The companion launch helper starts the screen with the type stored under "id".
 */
package com.ixnoro.module

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.util.Log
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.ixnoro.R
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.server.ICommonApi
import com.ixnoro.base.IBasePresenter
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.utils.ImageLoader
import com.ixnoro.utils.ImageSaveUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class HHCAddEmpriseWXActivity : BaseActivity<IBasePresenter>() {
    /**
     * Only saveQRImage writes this field and only onDestroy clears it, so it holds the last bitmap
     * taken from the image view for saving.
     */
    private var currentBitmap: Bitmap? = null
    override fun attachLayoutRes(): Int {
        return R.layout.hhc_activity_addemprisewx_view
    }

    override fun initInjector() {}

    @SuppressLint("CheckResult")
    override fun initViews() {
        val topBar = findViewById<TextView>(R.id.tv_default_toolbar_title)
        topBar.text = "添加企业微信"
        val backButton = findViewById<ImageView>(R.id.iv_default_toolbar_back)
        backButton.setOnClickListener { finish() }

        // 设置长按保存图片
        val imageView = findViewById<ImageView>(R.id.im_addemprise)
        // Returning true consumes the long press, so the view does not also fire a click after it.
        imageView.setOnLongClickListener {
            saveImage()
            true
        }

        //申请企业微信  1 售前  2售后 3 客服
        var type = intent.getStringExtra("id")
        // Example: "1" gives "QW_SJ" and "2" gives "QW_SC"; any other value falls back to "QW_KF",
        // including null when the extra is absent and the empty default from launch.
        loadData(
            if (type == "1") {
                "QW_SJ"
            } else if (type == "2") {
                "QW_SC"
            } else {
                "QW_KF"
            }
        )

    }

    override fun updateViews(isRefresh: Boolean) {}

    @SuppressLint("CheckResult")
    private fun loadData(type: String) {
        // The image is loaded only for a successful response with a non-empty data list, and only
        // the first entry is used; errors are ignored, so the image keeps whatever the layout
        // shows.
        RetrofitService.getAPIService(ICommonApi::class.java).sysConfig(type)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe({ healthChannelDataBeans ->
                if (healthChannelDataBeans != null && healthChannelDataBeans.isSuccess && healthChannelDataBeans.data != null && healthChannelDataBeans.data.size > 0) {
                    val bean = healthChannelDataBeans.data.first()
                    ImageLoader.load(findViewById<ImageView>(R.id.im_addemprise), bean.config_url)
                }

            }) { throwable ->

            }
    }

    /**
     * 保存图片
     */
    private fun saveImage() {
        saveQRImage()
    }

    /**
     * 保存二维码图片
     */
    private fun saveQRImage() {
        // The save runs on the IO dispatcher, so each toast is posted with runOnUiThread rather
        // than shown directly.
        GlobalScope.launch(Dispatchers.IO) {
            try {
                // 1. 获取普通图片资源
                val imageView = findViewById<ImageView>(R.id.im_addemprise)
                // A null drawable or one that is not a BitmapDrawable makes this cast throw, which
                // lands in the catch block and shows the generic error toast.
                val currentBitmap = (imageView.drawable as BitmapDrawable).bitmap
                // The bitmap is Glide's (it hands the same one out again), so it is kept, never recycled.
                this@HHCAddEmpriseWXActivity.currentBitmap=(currentBitmap)
                
                // BitmapDrawable.getBitmap can return null, and that case shows the "creation
                // failed" toast instead of saving.
                if (currentBitmap != null) {
                    // 2. 保存图片
                    val result = ImageSaveUtil.saveImage(
                        this@HHCAddEmpriseWXActivity,
                        currentBitmap,
                        "IxnoRo"
                    )

                    runOnUiThread {
                        // The toast depends only on the success flag of the result that
                        // ImageSaveUtil returns.
                        if (result.success) {
                            Toast.makeText(this@HHCAddEmpriseWXActivity, "图片保存成功", Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(this@HHCAddEmpriseWXActivity, "图片保存失败", Toast.LENGTH_SHORT).show()
                        }
                    }
                } else {
                    runOnUiThread {
                        Toast.makeText(this@HHCAddEmpriseWXActivity, "创建图片失败", Toast.LENGTH_SHORT).show()
                    }
                }
            } catch (e: Exception) {
                Log.e("HHCAddEmpriseWXActivity", "Error saving image: ${e.message}")
                runOnUiThread {
                    Toast.makeText(this@HHCAddEmpriseWXActivity, "保存过程出错", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        currentBitmap = null
    }

    companion object {
        /**
         * JvmStatic lets Java callers call launch on the class itself; the empty default type ends
         * up in the "QW_KF" branch.
         */
        @JvmStatic
        fun launch(context: Context, type: String = "") =
            context.startActivity(Intent(context, HHCAddEmpriseWXActivity::class.java).apply {
                putExtra("id", type)
            })
    }
}
