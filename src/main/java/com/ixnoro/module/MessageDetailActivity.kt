/*
 * Shows a single message's text and time, both passed in as Intent extras. launch builds the
 * Intent and starts the screen. initInjector copies the extras into fields, and initViews writes
 * those fields into two text views.
 */
package com.ixnoro.module

import android.content.Context
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import com.ixnoro.R
import com.ixnoro.base.IBasePresenter
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.utils.StatusBarUtil
import kotlin.jvm.JvmStatic

class MessageDetailActivity : BaseActivity<IBasePresenter>() {

    companion object {
        const val TIME = "time"
        const val MSG = "msg"

        @JvmStatic
        fun launch(context: Context,msg:String,time:String){
            val i = Intent(context, MessageDetailActivity::class.java)
            i.putExtra(TIME,time)
            i.putExtra(MSG,msg)
            context.startActivity(i)
        }
    }

    /**
     * Both start as empty text, and they are nullable because getStringExtra can return null.
     */
    private var time: String? = ""
    private var msg: String? = ""

    override fun initInjector() {
        // The hasExtra checks leave the empty default in place when a key is absent.
        if (intent.hasExtra(TIME)) {
            time = intent.getStringExtra(TIME)
        }
        if (intent.hasExtra(MSG)) {
            msg = intent.getStringExtra(MSG)
        }
    }

    override fun initViews() {
        StatusBarUtil.setLightMode(this)
        findViewById<TextView>(R.id.tv_default_toolbar_title).text = "消息详情"
        findViewById<ImageView>(R.id.iv_default_toolbar_back).setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.time_tv)?.text = time
        findViewById<TextView>(R.id.msg_tv)?.text = msg
    }

    override fun updateViews(isRefresh: Boolean) {

    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_message_detail
    }
}
