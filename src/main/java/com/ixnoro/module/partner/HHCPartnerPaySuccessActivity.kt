/*
 * Shows a payment-success summary built from optional intent extras: a store and a course, both as
 * JSON, plus plain date and nickname strings. Each label is set only when its extra is present.
 * After the listeners are wired, checkFace asks the user to record a face if none is stored,
 * offering a dialog that opens FaceInputActivity.
 */
package com.ixnoro.module.partner

import androidx.fragment.app.FragmentActivity

import com.google.gson.reflect.TypeToken
import com.ixnoro.Config
import com.ixnoro.R
import com.ixnoro.api.model.home.Store
import com.ixnoro.base.IBasePresenter
import com.ixnoro.entity.HHCPartnerCourseModel
import com.ixnoro.module.FaceInputActivity
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.utils.GsonUtil
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.WeixinShareManager
import com.ixnoro.widget.dialogfragment.FaceInputDialogFragment

import kotlinx.android.synthetic.main.hhc_activity_partner_pay_success.*

class HHCPartnerPaySuccessActivity : BaseActivity<IBasePresenter>() {

    private var courseModel: HHCPartnerCourseModel? = null
    private var store: Store? = null
    private var dateTimeStr = ""
    private var nickname = ""

    override fun attachLayoutRes(): Int {
        return R.layout.hhc_activity_partner_pay_success
    }

    override fun initInjector() {
    }

    override fun initViews() {
        tv_default_toolbar_title.text = "支付成功"

        if (intent.hasExtra("store")) {
            val json = intent.getStringExtra("store")!!
            store = GsonUtil.fromJson<Store>(json, object : TypeToken<Store>() {}.type)
        }
        if (intent.hasExtra("partner_course_model")) {
            val json = intent.getStringExtra("partner_course_model")!!
            courseModel = GsonUtil.fromJson<HHCPartnerCourseModel>(json, object : TypeToken<HHCPartnerCourseModel>() {}.type)
            // store is parsed first so its shop name is ready here; if the store extra is missing,
            // the template prints "null" in its place.
            tv_partner_pay_success_shop.text = "${store?.shopName} ${courseModel?.productName}"
            tv_partner_pay_success_price.text = "￥${courseModel?.price}"
        }
        if (intent.hasExtra("date")) {
            val date = intent.getStringExtra("date")!!
            tv_partner_pay_success_date.text = "陪练时间: $date"
        }
        if (intent.hasExtra("nickname")) {
            val name = intent.getStringExtra("nickname")!!
            tv_partner_pay_success_nickname.text = "陪练搭子: $name"
        }

        initListener()

        // The Boolean result is ignored here; the call only matters for the dialog it may show.
        checkFace()
    }

    override fun updateViews(isRefresh: Boolean) {

    }

    private fun initListener() {
        iv_default_toolbar_back.setOnClickListener {
            finish()
        }

        tv_partner_add.setOnClickListener {
            WeixinShareManager.getInstance(mContext).jumpToMiniProgram("gh_920f504d906b", Config.MinigramPathPartnerAddAssistant)
        }
    }

    /**
     * 检测是否录像
     */
    private fun checkFace(): Boolean {
        // When SPUtils.hasFace is false, no face is stored, so the dialog is shown and false is
        // returned; otherwise nothing is shown and true is returned.
        return if (!SPUtils.hasFace()) {
            FaceInputDialogFragment().apply {
                setSureCallback {
                    this.dismiss()

                    FaceInputActivity.launch(mContext, false, true)
                }
            }.show(mActivity as FragmentActivity, "FaceInputDialogFragment")

            false
        } else {
            true
        }
    }
}
