/*
 * Shows the screen reached after a successful partner application, with the same toolbar title and
 * a back button that closes it.
 */
package com.ixnoro.module.partner

import com.ixnoro.R
import com.ixnoro.base.IBasePresenter
import com.ixnoro.module.base.BaseActivity

import kotlinx.android.synthetic.main.hhc_activity_partner_apply_success.*

class HHCPartnerApplySuccessActivity : BaseActivity<IBasePresenter>() {

    override fun attachLayoutRes(): Int {
        return R.layout.hhc_activity_partner_apply_success
    }

    override fun initInjector() {
    }

    override fun initViews() {
        tv_default_toolbar_title.text = "申请成为陪练"
        initListener()
    }

    override fun updateViews(isRefresh: Boolean) {

    }

    private fun initListener() {
        // Back only finishes this screen. The application screen started it without finishing
        // itself, so it comes back into view.
        iv_default_toolbar_back.setOnClickListener {
            finish()
        }
 
        tv_partner_success_next.setOnClickListener {
        }
    }
}
