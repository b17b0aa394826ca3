/*
 * Shows a static about screen with a light status bar. The back icon is its only handled view, and
 * tapping it closes the activity.
 */
package com.ixnoro.module.my.setting

import android.view.View

import butterknife.OnClick

import com.framwork.base.IBasePresenter
import com.ixnoro.R
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.utils.StatusBarUtil

class AboutIxnoRoActivity : BaseActivity<IBasePresenter>() {
    override fun initInjector() {

    }

    override fun updateViews(isRefresh: Boolean) {

    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_heihamao_about
    }

    override fun initViews() {
        StatusBarUtil.setLightMode(this)
    }

    @OnClick(R.id.back_iv)
    fun oncliicked(view:View){
        // Dispatches on the view id so that other views added to the OnClick annotation can be
        // handled here.
        when(view.id){
            R.id.back_iv->{
                finish()
            }
        }
    }

}
