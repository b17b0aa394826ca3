/*
 * Shows the outcome of a finished training set. The launcher packs device, shop, set count and
 * weight into the Intent, initInjector reads them back and builds the motion API client, and
 * updateViews sends them through insertStrength. On a successful response the returned Train
 * record fills the avatar, name, time, device, weight, set-count and calorie views; failures and
 * empty data only raise a toast. The share button snapshots the content area into a bitmap and
 * offers it through a bottom share dialog, which onDestroy cancels.
 */
package com.ixnoro.module.mation.program

import android.content.Context
import android.content.Intent

import com.framwork.base.IBasePresenter
import com.framwork.utils.ImageLoader
import com.framwork.utils.ToastUtils
import com.ixnoro.R
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.exception.ErrorHandle
import com.ixnoro.api.model.motion.Train
import com.ixnoro.api.server.IMotionsApi
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.utils.ImageUtils
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.StatusBarUtil
import com.ixnoro.utils.WeixinShareManager
import com.ixnoro.widget.dialog.BottomShareDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_train_result.*

/**
 * 训练结果
 */
class TrainResultActivity : BaseActivity<IBasePresenter>() {

    private val TAG = TrainResultActivity::class.java.simpleName

    companion object {
        const val TIMES = "times"
        const val WEIGHT = "weight"
        const val REPEAT_COUNT = "repeat_count"

        /**
         * times and weight travel as strings and are forwarded unchanged to the server, while
         * deviceId and shopId use literal keys that initInjector reads back with the same
         * spelling.
         */
        @JvmStatic
        fun lauch(context: Context, deviceId: Int, shopId: Int, times: String, weight: String) {
            val intent = Intent(context, TrainResultActivity::class.java)
            intent.putExtra("deviceId", deviceId)
            intent.putExtra("shopId", shopId)
            intent.putExtra(TIMES, times)
            intent.putExtra(WEIGHT, weight)
            context.startActivity(intent)
        }
    }

    // These defaults remain when an extra is missing, so a launch without deviceId still sends the
    // string "0" to the server.
    private var deviceId: Int? = 0
    private var shopId: Int? = 0
    private var times: String? = ""
    private var weight: String? = ""

    override fun attachLayoutRes(): Int {
        return R.layout.activity_train_result
    }

    override fun initInjector() {
        if (intent.hasExtra("deviceId")) {
            deviceId = intent.getIntExtra("deviceId", 0)
        }
        if (intent.hasExtra("shopId")) {
            shopId = intent.getIntExtra("shopId", 0)
        }
        if (intent.hasExtra(TIMES)) {
            times = intent.getStringExtra(TIMES)
        }
        if (intent.hasExtra(WEIGHT)) {
            weight = intent.getStringExtra(WEIGHT)
        }
        // motionApi must be assigned here before insertStrength runs, because that method
        // dereferences it with !! and would throw if it were still null.
        motionApi = RetrofitService.getAPIService(IMotionsApi::class.java)
    }

    override fun initViews() {
        StatusBarUtil.setTranslucentForImageView(this, 0, title_rl)

        back_tv?.setOnClickListener {
            finish()
        }

        share_iv?.setOnClickListener {
            showBottomShareDialog()
        }
    }

    private var bottomShareDialog: BottomShareDialog? = null

    private fun showBottomShareDialog() {
        if (bottomShareDialog == null) {
            // The bitmap is captured only when the dialog is first built, so every later tap
            // reuses that same snapshot even if the views have changed since.
            val bitmap = ImageUtils.loadBitmapFromView(content_ll)
            val content = WeixinShareManager.ShareContentPic(bitmap)

            bottomShareDialog = BottomShareDialog(this, content)
        }
        bottomShareDialog?.show()
    }

    override fun updateViews(isRefresh: Boolean) {
        insertStrength()
    }

    private fun insertStrengthSuc(train: Train) {
        ImageLoader.load(this, train.avatar, header_civ)

        name_tv?.text = train.nickname
        time_tv?.text = train.date + " " + train.time
        device_name_tv?.text = train.deviceName
        weight_tv?.text = train.weight.toString()
        // The set count gets the suffix 组, so a times value of 3 renders as "3组".
        train_count_tv.text = train.times.toString() + "组"
        train_consume_tv?.text = train.calorie.toString()
    }

    override fun onDestroy() {
        super.onDestroy()
        bottomShareDialog?.cancel()
    }

    private var motionApi: IMotionsApi? = null
    private fun insertStrength() {
        // Sends the user id from SPUtils plus the launch values as strings; the request runs on an
        // io thread, the result is observed on the main thread, and the chain is composed with the
        // base class's bindToLife.
        motionApi!!.insertStrength(
            SPUtils.getUserId(),
            deviceId.toString(),
            shopId.toString(),
            times!!,
            weight!!
        )!!
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({ response ->
                if (response.isSuccess) {
                    // A success flag with a null body counts as no data, so the views keep their
                    // layout defaults and only the toast appears.
                    if (response.data == null) {
                        ToastUtils.showToast("无数据")
                        return@subscribe
                    }
                    insertStrengthSuc(response.data!!)
                } else {
                    ToastUtils.showToast(response.messages)
                }
            }, { throwable ->
                ToastUtils.showToast(ErrorHandle.throwableTransform2BaseError(throwable).message)
            })
    }
}
