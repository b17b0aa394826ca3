/*
 * Entry page for recruiting spokespersons. Its single button checks SPUtils.isShopVip() at click
 * time, so a membership change made while the page is open is picked up. Non-members get a confirm
 * dialog leading to CardInfoActivity. Members get RecruitSpokesPersonDialog, whose result opens
 * RecruitResultActivity and closes this page.
 */
package com.ixnoro.module

import android.graphics.Color

import com.ixnoro.R
import com.ixnoro.base.IBasePresenter
import com.ixnoro.ext.showConfirmDialog
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.StatusBarUtil
import com.ixnoro.widget.dialogfragment.DialogData
import com.ixnoro.widget.dialogfragment.RecruitSpokesPersonDialog

import kotlinx.android.synthetic.main.activity_recruitspokesperson.*

/**
 * description：招募代言人页面
 */
class RecruitSpokesPersonActivity : BaseActivity<IBasePresenter>() {

    override fun attachLayoutRes(): Int = R.layout.activity_recruitspokesperson

    override fun initInjector() {

    }

    override fun initViews() {
        StatusBarUtil.setDarkMode(this);
        StatusBarUtil.fitStatusBarHeight(view_default_toolbar_holder);
        ll_default_toolbar.setBackgroundColor(Color.TRANSPARENT);
        iv_default_toolbar_back.setOnClickListener {
            finish()
        }
        iv_default_toolbar_back.setImageResource(R.drawable.back_left_white_36dp)

        tv_recruitspokesperson.setOnClickListener {
            if (!SPUtils.isShopVip()) {
                showOpenShopVipDialog()
            } else {
                showRecruitDialog()
            }
        }
    }

    private fun showOpenShopVipDialog() {
        // The lambda is the action handed to showConfirmDialog; here it opens the membership card
        // page.
        showConfirmDialog(
            DialogData().apply {
                message = "只有门店会员才可以申请哦，喵~"
                positiveButtonText = "去开通会员"
                negativeButtonText = "我知道了"
            },
            {
                CardInfoActivity.launch(mContext)
            }
        )
    }

    private fun showRecruitDialog() {
        RecruitSpokesPersonDialog().apply {
            // result!! throws a NullPointerException if the dialog ever delivers null.
            setRecruitListener { result ->
                RecruitResultActivity.launch(mContext, result!!)
                // Finishing after the launch means pressing back on the result page skips this
                // page.
                mActivity.finish()
            }
        }.show(mActivity, "recruit_spokesperson")
    }


    override fun updateViews(isRefresh: Boolean) {
    }



}
