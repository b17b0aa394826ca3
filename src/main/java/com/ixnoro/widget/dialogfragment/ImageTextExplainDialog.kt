/*
 * Shows a video's detail text in a WebView alongside its cover, name and a collect toggle, with
 * size and placement chosen by the orientation passed in. initView fills the views from video, and
 * a tap on the collect view calls collect. A successful collect request flips both video's flag
 * and the view's selected state, then passes the new flag to collectBlock. Portrait keeps the base
 * dialog's gravity, animation and width; landscape docks the dialog on the right at two fifths of
 * the screen width and full height. On dismiss, dismissBlock runs first and then the WebView is
 * released.
 */
package com.ixnoro.widget.dialogfragment

import android.content.DialogInterface
import android.content.res.Configuration
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import com.ixnoro.R
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.server.IExerciseApi
import com.ixnoro.entity.Video
import com.ixnoro.module.H5Activity
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.utils.CommonUtils
import com.ixnoro.utils.DisplayUtils
import com.ixnoro.utils.ImageLoader
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.ToastUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.IOException

/**
 * orientation is fixed at construction and decides all four layout overrides below; video is read
 * only through ?. so a null video is tolerated by every read here.
 */
class ImageTextExplainDialog(var video: Video?, var orientation: Int = Configuration.ORIENTATION_PORTRAIT) : BaseDialogFragment() {
    /**
     * Invoked from onDismiss after the base dismissal handling.
     */
    private var dismissBlock: (() -> Unit)? = null
    /**
     * Receives video's collect flag as it stands after a successful toggle, or null if video is
     * null.
     */
    private var collectBlock: ((Int?) -> Unit)? = null
    fun setDismissBlock(block: () -> Unit) {
        dismissBlock = block
    }

    fun setCollectBlock(block: (Int?) -> Unit) {
        collectBlock = block
    }

    override fun getLayoutRes(): Int {
        return R.layout.dialog_imagetext_explain
    }

    override fun initView(view: View) {
        super.initView(view)
        initWebView()
        ImageLoader.load(this@ImageTextExplainDialog.view?.findViewById(R.id.iv_imageTextDetail_cover), video?.cover)
        this@ImageTextExplainDialog.view?.findViewById<TextView>(R.id.tv_imageTextDetail_collect)!!.setOnClickListener {
            collect(video?.id.toString())
        }
        // Selected only when isCollect() is exactly 1; any other value, or a null video, leaves it
        // unselected.
        this@ImageTextExplainDialog.view?.findViewById<TextView>(R.id.tv_imageTextDetail_collect)!!.isSelected = video?.isCollect() == 1
        this@ImageTextExplainDialog.view?.findViewById<TextView>(R.id.tv_imageTextDetail_motionName)!!.text = video?.videoName
    }

    private fun initWebView() {

        // The WebView is configured through H5Activity before any content is loaded into it.
        H5Activity.initWebView(this@ImageTextExplainDialog.view?.findViewById(R.id.webview_imagetext_explain), WebViewClient(), WebChromeClient())


        try {
            // The HTML comes from video's detail; if getWebTemplate throws IOException, nothing is
            // loaded and no message is shown.
            val template: String = CommonUtils.getWebTemplate(video?.detail)
            this@ImageTextExplainDialog.view?.findViewById<WebView>(R.id.webview_imagetext_explain)!!.loadDataWithBaseURL(null, template, "text/html", "utf-8", null)

        } catch (e: IOException) {
        }
    }

    override fun getGravity(): Int {
        return if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            super.getGravity()
        } else {
            Gravity.RIGHT
        }
    }

    override fun getAnimation(): Int {
        return if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            super.getAnimation()
        } else {
            R.style.DialogAnimation_rightIn_right_out
        }
    }

    /**
     * Landscape width is two fifths of the real screen width, e.g. 2400 px gives 2400 * 2 / 5 =
     * 960 px.
     */
    override fun getWidth(): Int {
        return if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            super.getWidth()
        } else {
            DisplayUtils.realWidth() * 2 / 5
        }
    }

    /**
     * Portrait height is 90% of the real screen height, truncated by toInt, e.g. 2000 px gives
     * 1800 px; landscape fills the height.
     */
    override fun getHeight(): Int {
        return if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            (DisplayUtils.realHeight() * 0.9).toInt()
        } else {
            WindowManager.LayoutParams.MATCH_PARENT
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // The callback runs before the WebView is released, so the WebView is still present while
        // it runs.
        dismissBlock?.invoke()
        H5Activity.releaseWebView(this@ImageTextExplainDialog.view?.findViewById(R.id.webview_imagetext_explain))
    }

    /**
     * The API service is created on the first collect call and reused for later ones.
     */
    private val exerciseApi by lazy { RetrofitService.getAPIService(IExerciseApi::class.java) }
    private fun collect(videoId: String) {
        // The request runs on the IO scheduler with results on the main thread; the cast requires
        // the host activity to be a BaseActivity, whose bindToLife transformer is applied to the
        // request.
        exerciseApi.addLikeOnlineCourseVideo(videoId, SPUtils.getUserId())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose((mActivity as BaseActivity<*>).bindToLife())
            .subscribe({ response ->
                if (response.isSuccess) {
                    // Toggles the flag: 1 becomes 0 and any other value becomes 1.
                    video?.let { it.setCollect(if (it.isCollect() == 1) 0 else 1) }
                    // Flips the current selected state instead of recomputing it from video, so
                    // the view and the flag stay matched only because initView set both from the
                    // same value.
                    this@ImageTextExplainDialog.view?.findViewById<TextView>(R.id.tv_imageTextDetail_collect)!!.isSelected = !this@ImageTextExplainDialog.view?.findViewById<TextView>(R.id.tv_imageTextDetail_collect)!!.isSelected
                    collectBlock?.invoke(video?.isCollect())
                } else {
                    // A non-success response shows the server's message; a transport error shows
                    // the exception message, and in both cases nothing is toggled.
                    ToastUtils.showToast(response.messages)
                }
            }) { e -> ToastUtils.showToast(e.message) }
    }
}
