/*
 * Shows a static screen from its layout with a light status bar; it injects nothing and loads no
 * data, and its only action is the back icon, which finishes the activity.
 */
package com.ixnoro.module.my

import android.view.View
import butterknife.OnClick
import com.framwork.base.IBasePresenter
import com.ixnoro.R
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.utils.StatusBarUtil

class AlwaysProblemActivity : BaseActivity<IBasePresenter>() {

    override fun initInjector() {
    }

    override fun initViews() {
        StatusBarUtil.setLightMode(this)
    }

    override fun updateViews(isRefresh: Boolean) {
    }

    override fun attachLayoutRes(): Int = R.layout.activity_always_problem

    @OnClick(R.id.back_iv)
    fun oncliicked(view: View) {
        when(view.id) {
            R.id.back_iv -> finish()
        }
    }
}
