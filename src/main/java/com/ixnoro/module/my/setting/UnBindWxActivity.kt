/*
 * Collects a phone number as the first step of unbinding. A non-blank number that
 * RegexpUtil.formatPhone accepts is passed to UnBindWxSecondActivity together with the unbind_type
 * extra this screen received. This screen then finishes, so back navigation skips it.
 */
package com.ixnoro.module.my.setting

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import butterknife.OnClick
import com.framwork.base.IBasePresenter
import com.framwork.utils.ToastUtils
import com.ixnoro.R
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.utils.RegexpUtil
import com.ixnoro.utils.StatusBarUtil

/**
 * - 微信解绑
 */
class UnBindWxActivity : BaseActivity<IBasePresenter>() {

    /**
     * Filled in initViews and only forwarded unchanged to the next step.
     */
    var type: String = ""

    override fun attachLayoutRes(): Int {
        return R.layout.activity_unbind_weixin
    }

    override fun initViews() {
        StatusBarUtil.setLightMode(this)
        findViewById<ImageView>(R.id.iv_clear_all).setOnClickListener {
            findViewById<EditText>(R.id.et_phone).setText("")
        }
        // Callers must pass an "unbind_type" extra; if it is missing, this line throws a
        // NullPointerException.
        type = intent.getStringExtra("unbind_type")!!
    }

    override fun initInjector() {

    }

    override fun updateViews(isRefresh: Boolean) {
    }

    @OnClick(
        R.id.back_iv, R.id.btn_next
    )
    fun onclicked(view: View) {
        when (view.id) {
            R.id.back_iv -> {
                finish()
            }
            R.id.btn_next -> {
                // The blank check runs first, so an empty field shows its own message instead of
                // the format error.
                if (findViewById<EditText>(R.id.et_phone).text.toString().isBlank()) {
                    ToastUtils.showToast("请输入手机号")
                    return
                }
                if (!RegexpUtil.formatPhone(findViewById<EditText>(R.id.et_phone).text.toString())) {
                    ToastUtils.showToast(getString(R.string.login_phone_error))
                    return
                }
                startActivity(Intent(this,
                    UnBindWxSecondActivity::class.java).apply {
                    putExtra("phone",findViewById<EditText>(R.id.et_phone).text.toString())
                    putExtra("unbind_type",type)
                })
                // Finishing after the start takes this step off the back stack.
                finish()
            }
        }
    }

}
