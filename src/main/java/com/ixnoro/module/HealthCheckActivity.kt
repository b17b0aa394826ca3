/*
 * Shows the health check screen: it styles a transparent toolbar with white back and share icons,
 * then hosts a BodyPartFragment built from the "id" extra. Other screens open it through launch,
 * which packs the body info id into the intent that initViews later reads. The share icon opens a
 * bottom sheet with webpage share content whose address carries the stored user id.
 */
package com.ixnoro.module

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.ixnoro.R
import com.ixnoro.base.IBasePresenter
import com.ixnoro.fragments.BodyPartFragment
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.StatusBarUtil
import com.ixnoro.utils.WeixinShareManager
import com.ixnoro.widget.dialogfragment.BottomShareDialogFragment

class HealthCheckActivity : BaseActivity<IBasePresenter>() {
    override fun initInjector() {
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_health_check
    }

    override fun initViews() {
        StatusBarUtil.setDarkMode(this)
        // The toolbar holder is fitted to the status bar height because the toolbar is made
        // transparent below.
        StatusBarUtil.fitStatusBarHeight(findViewById(R.id.view_default_toolbar_holder))
        findViewById<TextView>(R.id.tv_default_toolbar_title).apply {
            text = "健康体测"
            setTextColor(Color.WHITE)
        }
        findViewById<LinearLayout>(R.id.ll_default_toolbar).setBackgroundColor(Color.TRANSPARENT)
        findViewById<ImageView>(R.id.iv_default_toolbar_back).apply {
            setImageResource(R.drawable.back_left_white_36dp)
            setOnClickListener { finish() }
        }
        findViewById<ImageView>(R.id.iv_default_toolbar_right).apply {
            setImageResource(R.drawable.svg_share_white)
            setOnClickListener {
                BottomShareDialogFragment(mActivity as FragmentActivity, WeixinShareManager.ShareContentWebpage(
                    getString(R.string.share_title),
                    getString(R.string.share_health_analyze),
                    "http://www.app.example/activity/healthDocument.html?userId=${SPUtils.getUserId()}",
                    BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher)
                )).show()
            }
        }

        // The fragment is loaded only when findFragment finds none, so a BodyPartFragment that
        // already exists is kept rather than added a second time.
        val rootFragment = findFragment(BodyPartFragment::class.java)
        if (rootFragment == null) {
            loadRootFragment(R.id.fl_healthCheck_container, BodyPartFragment.newInstance(intent.getStringExtra("id")))
        }
    }

    override fun updateViews(isRefresh: Boolean) {
    }


    companion object {

        /**
         * The id defaults to an empty string, so the "id" extra is always put into the intent when
         * starting through this method.
         */
        fun launch(context: Context, bodyInfoId: String = "") {
            val intent = Intent(context, HealthCheckActivity::class.java)
            intent.putExtra("id", bodyInfoId)
            context.startActivity(intent)
        }
    }
}
