/*
 * Shows the result of a strength-training session. The activity is started with a device id, a
 * shop id, a repetition count and a weight, and it posts these with the stored user id to the
 * exercise API. The returned Train record then fills the avatar, name, time, device, weight, sets
 * and calorie views. initInjector reads the extras and creates the API client, and updateViews
 * sends the request, which relies on that client already existing. The toolbar is made
 * transparent, with a text button that closes the screen and a share button that screenshots the
 * result layout into a bottom share dialog.
 */
package com.ixnoro.module

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.ixnoro.R
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.exception.ErrorHandle
import com.ixnoro.api.model.motion.Train
import com.ixnoro.api.server.IExerciseApi
import com.ixnoro.base.IBasePresenter
import com.ixnoro.ext.setInVisible
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.utils.ImageLoader
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.StatusBarUtil
import com.ixnoro.utils.ToastUtils
import com.ixnoro.utils.ViewUtils
import com.ixnoro.utils.WeixinShareManager
import com.ixnoro.widget.dialogfragment.BottomShareDialogFragment
import de.hdodenhof.circleimageview.CircleImageView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class TrainResultActivity : BaseActivity<IBasePresenter>() {
    companion object {
        const val REPEAT_COUNT = "repeat_count"
        const val TIMES = "times"
        const val WEIGHT = "weight"
        @JvmStatic
        fun lauch(
            context: Context, deviceId: Int, shopId: Int, times: String, weight: String
        ) {
            val intent = Intent(context, TrainResultActivity::class.java)
            intent.putExtra("deviceId", deviceId)
            intent.putExtra("shopId", shopId)
            intent.putExtra("times", times)
            intent.putExtra("weight", weight)
            context.startActivity(intent)
        }
    }

    /**
     * These defaults stay in place when an extra is missing, so an absent deviceId is sent as "0".
     */
    private var deviceId: Int? = 0
    private var shopId: Int? = 0
    private var times: String? = ""
    private var weight: String? = ""

    override fun initInjector() {
        if (intent.hasExtra("deviceId")) {
            deviceId = intent.getIntExtra("deviceId", 0)
        }
        if (intent.hasExtra("shopId")) {
            shopId = intent.getIntExtra("shopId", 0)
        }
        if (intent.hasExtra("times")) {
            // getStringExtra can return null, and insertStrength requires times and weight to be
            // non-null.
            times = intent.getStringExtra("times")
        }
        if (intent.hasExtra("weight")) {
            weight = intent.getStringExtra("weight")
        }
        // The client is created here because insertStrength dereferences motionApi with !!, so
        // this has to run before updateViews.
        motionApi = RetrofitService.getAPIService(IExerciseApi::class.java)
    }

    override fun initViews() {
        StatusBarUtil.setDarkMode(this)
        // The status-bar height is applied to the holder view so the transparent toolbar sits
        // below the status bar.
        StatusBarUtil.fitStatusBarHeight(findViewById(R.id.view_default_toolbar_holder))
        findViewById<LinearLayout>(R.id.ll_default_toolbar)
            .setBackgroundColor(Color.TRANSPARENT)
        val backView = findViewById<ImageView>(R.id.iv_default_toolbar_back)
        // The back arrow is hidden, so the text button beside it is the way to leave the screen.
        backView.setInVisible()
        val finishView = findViewById<TextView>(R.id.tv_default_toolbar_left)
        finishView.text = "完成"
        finishView.setTextColor(ContextCompat.getColor(mContext, R.color.white))
        finishView.setOnClickListener { finish() }
        val shareView = findViewById<ImageView>(R.id.iv_default_toolbar_right)
        shareView.setImageResource(R.drawable.svg_share_white)
        shareView.setOnClickListener { showBottomShareDialog() }
    }

    private fun showBottomShareDialog() {
        // The screenshot is taken of content_ll, so it captures whatever result values have been
        // filled in by the time share is tapped.
        val bitmap = ViewUtils.screenShot(findViewById<LinearLayout>(R.id.content_ll))
        val content: WeixinShareManager.ShareContent = WeixinShareManager.ShareContentPic(bitmap)
        // The cast requires the hosting activity to be a FragmentActivity.
        val shareDialog = BottomShareDialogFragment(mActivity as FragmentActivity, content)
        shareDialog.show()
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_train_result
    }

    override fun updateViews(isRefresh: Boolean) {
        // A new insert request is sent every time updateViews is called.
        insertStrength()
    }

    /**
     * This stays null until initInjector assigns it.
     */
    private var motionApi: IExerciseApi? = null
    private fun insertStrengthSuc(train: Train) {
        ImageLoader.load(findViewById<CircleImageView>(R.id.header_civ), train.avatar)
        findViewById<TextView>(R.id.name_tv)?.text = train.nickname
        // Date and time are joined with one space between them.
        findViewById<TextView>(R.id.time_tv)?.text = train.date + " " + train.time
        findViewById<TextView>(R.id.device_name_tv)?.text = train.deviceName
        findViewById<TextView>(R.id.weight_tv)?.text = train.weight.toString()
        // This view is looked up without a safe call, unlike the views around it, and the count is
        // shown with a unit character appended.
        findViewById<TextView>(R.id.train_count_tv).text = train.times.toString() + "组"
        findViewById<TextView>(R.id.train_consume_tv)?.text = train.calorie.toString()
    }

    private fun insertStrength() {
        // The user id comes from SPUtils, and deviceId and shopId are converted to strings; a null
        // Int would become the text "null".
        motionApi!!.insertStrength(
            SPUtils.getUserId(), deviceId.toString(),
            shopId.toString(), times!!, weight!!
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({
                // There are three outcomes: a success with data fills the views, a success without
                // data shows a toast and stops, and a failure toasts the server's messages.
                if (it.isSuccess) {
                    if (it.data == null) {
                        ToastUtils.showToast("")
                        return@subscribe
                    }
                    insertStrengthSuc(it.data!!)
                } else {
                    ToastUtils.showToast(it.messages)
                }
            }) {
                // Transport or parsing errors are converted to a base error so that its message
                // can be shown in a toast.
                val baseError = ErrorHandle.throwableTransform2BaseError(it)
                ToastUtils.showToast(baseError.message)
            }
    }


}
