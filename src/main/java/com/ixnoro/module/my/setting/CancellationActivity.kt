/*
 * First step of account cancellation. It sets up the toolbar with a fixed title and hides the
 * right-hand title, and the next button opens CancellationCodeActivity.
 */
package com.ixnoro.module.my.setting

import android.content.Intent
import android.view.View

import com.framwork.base.IBasePresenter
import com.ixnoro.R
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.utils.StatusBarUtil

import kotlinx.android.synthetic.main.activity_cancellation.*

class CancellationActivity : BaseActivity<IBasePresenter>() {
    private val TAG = CancellationActivity::class.java.simpleName

    override fun initInjector() {
    }

    override fun updateViews(isRefresh: Boolean) {
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_cancellation
    }

    override fun initViews() {
        StatusBarUtil.setLightMode(this)
        initToolBar(findViewById(R.id.toolbar), true, "")
        title_tv.text = "注销账号"
        right_title_tv.visibility = View.GONE
        // The ?. call skips wiring the listener when next_btn resolves to null in this layout.
        next_btn?.setOnClickListener {
            startActivity(Intent(this@CancellationActivity,CancellationCodeActivity::class.java))
        }
    }

}
