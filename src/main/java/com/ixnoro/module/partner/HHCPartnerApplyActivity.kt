/*
 * Shows the entry screen for applying as a partner. It sets the toolbar title, lets the back
 * button close the screen, and sends three buttons to the partner list, the application form and
 * the order screen, each started with a plain Intent and no extras. initViews runs the setup,
 * calling initListener before requestPartnerInfoData.
 */
package com.ixnoro.module.partner

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.ixnoro.R
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.server.IPartnerApi
import com.ixnoro.base.IBasePresenter
import com.ixnoro.module.base.BaseActivity

class HHCPartnerApplyActivity : BaseActivity<IBasePresenter>() {

    /**
     * Built lazily, so the Retrofit service object is only created the first time this property is
     * read.
     */
    val partnerApi: IPartnerApi by lazy {
        RetrofitService.getAPIService(IPartnerApi::class.java)
    }

    override fun attachLayoutRes(): Int = R.layout.hhc_activity_applypartner

    override fun initInjector() {
    }

    override fun initViews() {
        findViewById<TextView>(R.id.tv_default_toolbar_title).text = "申请成为陪练"

        initListener()

        requestPartnerInfoData()
    }

    override fun updateViews(isRefresh: Boolean) {
    }

    private fun initListener() {
        // Back closes this activity, while the other buttons start a new activity on top of it, so
        // returning from any of them lands back here.
        findViewById<ImageView>(R.id.iv_default_toolbar_back).setOnClickListener(View.OnClickListener { finish() })
        findViewById<ImageView>(R.id.iv_default_toolbar_right).setOnClickListener(View.OnClickListener {
            val intent = Intent(mContext, HHCPartnerListActivity::class.java)
            mContext.startActivity(intent)
        })

        findViewById<TextView>(R.id.tv_partner_apply).setOnClickListener {
            val intent = Intent(mContext, HHCPartnerApplyInfoActivity::class.java)
            mContext.startActivity(intent)
        }

        findViewById<TextView>(R.id.tv_partner_order).setOnClickListener {
            val intent = Intent(mContext, HHCPartnerOrderMainActivity::class.java)
            mContext.startActivity(intent)
        }
    }

    private fun requestPartnerInfoData() {
    }
}
