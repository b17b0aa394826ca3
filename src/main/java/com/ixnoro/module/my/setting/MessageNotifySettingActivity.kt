/*
 * Shows the message-notification settings layout with a light status bar. The switch gets an empty
 * click listener, so taps run no code here, and the back icon finishes the activity.
 */
package com.ixnoro.module.my.setting

import butterknife.OnClick

import com.framwork.base.IBasePresenter
import com.github.iielse.switchbutton.SwitchView
import com.ixnoro.R
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.utils.StatusBarUtil

class MessageNotifySettingActivity : BaseActivity<IBasePresenter>() {
    override fun initInjector() {

    }

    override fun updateViews(isRefresh: Boolean) {

    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_message_notification_me
    }

    override fun initViews() {
        StatusBarUtil.setLightMode(this)
        findViewById<SwitchView>(R.id.switchcb).setOnClickListener {
        }
    }

    @OnClick(R.id.back_iv)
    fun back() {
        finish()
    }

}
