/*
 * Shows one message's time and text, which arrive as intent extras. goMessageDetailActivity puts
 * them under the TIME and MSG keys. initInjector copies them into fields, and initViews writes
 * those fields to the views, so the views show the extras only if initInjector has run first.
 */
package com.ixnoro.module.my.messagecenter

import android.content.Context
import android.content.Intent

import com.framwork.base.IBasePresenter
import com.ixnoro.R
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.utils.StatusBarUtil

import kotlinx.android.synthetic.main.activity_message_detail.*

class MessageDetailActivity: BaseActivity<IBasePresenter>() {
    // Both fields start as empty strings, so an absent extra leaves its view blank.
    private var time: String? = ""
    private var msg: String? = ""

    override fun attachLayoutRes(): Int {
        return R.layout.activity_message_detail
    }

    override fun initInjector() {
        // The hasExtra checks keep the empty defaults when a key is missing, instead of reading
        // null.
        if (intent.hasExtra(TIME)) {
            time = intent.getStringExtra(TIME)
        }
        if (intent.hasExtra(MSG)) {
            msg = intent.getStringExtra(MSG)
        }
    }

    override fun initViews() {
        StatusBarUtil.setLightMode(this)
        initToolBar(toolbar, true, "")

        title_tv.text = "消息详情"
        time_tv?.text = time
        msg_tv?.text = msg
    }

    override fun updateViews(isRefresh: Boolean) {
    }

    companion object {
        const val TIME = "time"
        const val MSG = "msg"

        @JvmStatic
        fun goMessageDetailActivity(context: Context, msg: String, time: String) {
            val intent = Intent(context, MessageDetailActivity::class.java)
            intent.putExtra(TIME, time)
            intent.putExtra(MSG, msg)
            context.startActivity(intent)
        }
    }
}
