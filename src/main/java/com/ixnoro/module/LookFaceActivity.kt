/*
 * Shows a face-entry screen with a light status bar, a fixed title and a back button that closes
 * it.
 */
package com.ixnoro.module

import com.ixnoro.R
import com.ixnoro.base.IBasePresenter
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.utils.StatusBarUtil
import kotlinx.android.synthetic.main.activity_lookface.*

class LookFaceActivity : BaseActivity<IBasePresenter>(){

    override fun attachLayoutRes(): Int = R.layout.activity_lookface

    override fun initInjector() {
    }

    override fun initViews() {
        StatusBarUtil.setLightMode(this)
        tv_default_toolbar_title.text = "人脸录入"
        iv_default_toolbar_back.setOnClickListener {
            finish()
        }
    }

    // Left empty because this screen loads no data.
    override fun updateViews(isRefresh: Boolean) {
    }
}
