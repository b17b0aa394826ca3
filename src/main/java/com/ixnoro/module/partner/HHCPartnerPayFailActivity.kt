/*
 * Shows a payment-failed screen with two exits. The toolbar back button only finishes it, while
 * the other button opens MainActivity and then finishes this screen so it does not stay behind.
 */
package com.ixnoro.module.partner

import android.content.Intent

import com.ixnoro.R
import com.ixnoro.base.IBasePresenter
import com.ixnoro.module.MainActivity
import com.ixnoro.module.base.BaseActivity

import kotlinx.android.synthetic.main.hhc_activity_partner_pay_fail.*

class HHCPartnerPayFailActivity : BaseActivity<IBasePresenter>() {
    override fun attachLayoutRes(): Int {
        return R.layout.hhc_activity_partner_pay_fail
    }

    override fun initInjector() {

    }

    override fun initViews() {
        tv_default_toolbar_title.text = "支付失败"

        initListener()
    }

    override fun updateViews(isRefresh: Boolean) {

    }

    private fun initListener() {
        iv_default_toolbar_back.setOnClickListener {
            finish()
        }

        tv_partner_add.setOnClickListener {
            // MainActivity is started before finish, so the user lands there.
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }
    }
}
