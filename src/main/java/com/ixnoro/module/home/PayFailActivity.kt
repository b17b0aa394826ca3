/*
 * A payment-failure screen with two actions. The retry button posts a "message_re_pay" event and
 * closes the screen. The back-to-home link starts MainActivity and closes it. The retry button,
 * the home link and the toolbar home item all end in the overridden finish, which posts
 * "message_pay_fail_back" on the RxBus. Subscribers therefore get that event after a retry or a
 * trip home as well.
 */
package com.ixnoro.module.home

import android.content.Intent
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.framwork.base.IBasePresenter
import com.framwork.rxbus.RxBus
import com.ixnoro.R
import com.ixnoro.module.MainActivity
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.rxbus.event.MessageEvent
import com.ixnoro.utils.StatusBarUtil

class PayFailActivity : BaseActivity<IBasePresenter>() {

    override fun attachLayoutRes(): Int{
        return R.layout.activity_pay_fail
    }

    override fun initInjector() {

    }

    override fun initViews() {
        StatusBarUtil.setLightMode(this)
        val toolbar = findViewById(R.id.toolbar) as Toolbar
        initToolBar(toolbar, true, "")
        val titleTv = findViewById(R.id.title_tv) as TextView
        titleTv.text = getString(R.string.title_activity_pay_fail)
        val rightTitleTv = findViewById(R.id.right_title_tv) as TextView
        rightTitleTv.visibility = View.GONE
        //通知重新支付
        val reOrderBtn = findViewById(R.id.pay_order_course_btn) as Button
        reOrderBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Posted before finish, so subscribers see the retry event ahead of the
                // pay-fail-back event.
                RxBus.getDefault().post(MessageEvent("message_re_pay", null))
                this@PayFailActivity.finish()
            }
        })
        //返回首页
        val backToHomeTv = findViewById(R.id.pay_back_to_hone_tv) as TextView
        backToHomeTv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Plain intent with no flags, so reuse of an existing MainActivity depends on its
                // launch mode.
                val intent = Intent(this@PayFailActivity, MainActivity::class.java)
                this@PayFailActivity.startActivity(intent)
                this@PayFailActivity.finish()
            }
        })
    }

    /**
     * Every close path here funnels through this override, so the pay-fail-back event is posted on
     * each of them.
     */
    override fun finish() {
        Log.d("PayFailActivity", "cancel")
        RxBus.getDefault().post(MessageEvent("message_pay_fail_back", null))
        super.finish()
    }

    override fun updateViews(isRefresh: Boolean) {

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        // The home item finishes the screen and so also posts the pay-fail-back event; other items
        // go to the superclass.
        if (id == android.R.id.home) {
            this@PayFailActivity.finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

}
