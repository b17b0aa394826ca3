/*
 * Settings screen for three playback and download switches: auto-play on Wi-Fi, auto-play on 4G
 * and download on 4G. Each switch mirrors one SPUtils preference. initViews attaches the listeners
 * and only then loads the stored values into the switches. Listeners write back only on a user
 * press, so that load leaves the preferences untouched.
 */
package com.ixnoro.module

import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import com.ixnoro.R
import com.ixnoro.base.IBasePresenter
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.StatusBarUtil

class DownloadSettingActivity : BaseActivity<IBasePresenter>() {
    override fun initInjector() {

    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_download_setting
    }

    override fun initViews() {
        StatusBarUtil.setLightMode(this)
        findViewById<TextView>(R.id.tv_default_toolbar_title).text = "播放与下载"

        // The listeners are already attached when data2View sets the switches, so they fire during
        // that load; their pressed-state guard keeps those calls from writing the preferences.
        initListener()
        data2View()
    }

    private fun data2View() {
        // Each switch shows its stored preference when the screen opens; later changes come only
        // from user presses.
        findViewById<Switch>(R.id.switch_play_wifi).isChecked = SPUtils.enableAutoPlayWhenWifi()
        findViewById<Switch>(R.id.switch_play_4g).isChecked = SPUtils.enableAutoPlayWhen4G()
        findViewById<Switch>(R.id.switch_download_4g).isChecked = SPUtils.enableDownloadWhen4G()
    }

    private fun initListener() {
        findViewById<ImageView>(R.id.iv_default_toolbar_back).setOnClickListener {
            finish()
        }
        // 只响应用户点击，忽略代码设置的选中状态
        findViewById<Switch>(R.id.switch_play_wifi).setOnCheckedChangeListener { buttonView, isChecked ->
            if (buttonView.isPressed) {
                // The new state is saved right away, with no confirm step; leaving the screen
                // keeps what was set.
                SPUtils.setAutoPlayWhenWifi(isChecked)
            }
        }
        findViewById<Switch>(R.id.switch_play_4g).setOnCheckedChangeListener { buttonView, isChecked ->
            if (buttonView.isPressed) {
                SPUtils.setAutoPlayWhen4G(isChecked)
            }
        }
        findViewById<Switch>(R.id.switch_download_4g).setOnCheckedChangeListener { buttonView, isChecked ->
            if (buttonView.isPressed) {
                SPUtils.setDownloadWhen4G(isChecked)
            }
        }

    }

    override fun updateViews(isRefresh: Boolean) {

    }
}
