/*
 * Shows the payment-failure screen, opened through launch, with three ways out: contact support,
 * retry, or go home. The toolbar's right action loads the stored support numbers into a list
 * dialog, asks for confirmation of the picked number, then dials it. Retry posts a
 * WxPayResultEvent tagged "wx_pay_fail_repay" and closes the screen. Home starts MainActivity and
 * closes the screen.
 */
package com.ixnoro.module

import android.content.Context
import android.content.Intent
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.ixnoro.R
import com.ixnoro.base.IBasePresenter
import com.ixnoro.event.WxPayResultEvent
import com.ixnoro.ext.showConfirmDialog
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.utils.CommonUtils
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.StatusBarUtil
import com.ixnoro.widget.dialogfragment.DialogData
import com.ixnoro.widget.dialogfragment.ListDialogFragment

class PayFailActivity : BaseActivity<IBasePresenter>() {
    override fun attachLayoutRes(): Int = R.layout.activity_pay_fail

    override fun initInjector(){}

    override fun updateViews(isRefresh: Boolean) {}

    companion object {
        /**
         * Adds no extras, because the screen shows fixed content and needs no input data.
         */
        fun launch(context: Context) {
            val intent = Intent(context, PayFailActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun initViews() {
        StatusBarUtil.setLightMode(this)
        findViewById<TextView>(R.id.tv_default_toolbar_title).text = getString(R.string.title_activity_pay_fail)
        findViewById<TextView>(R.id.tv_default_toolbar_right).apply {
            text = "联系客服"
            setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary))
            setOnClickListener {
                //获取客服电话列表
                val phoneData = SPUtils.getPhoneData()
                val list = ArrayList<String>()
                // When no phone data is stored, the list stays empty and the dialog opens with no
                // items.
                phoneData?.let { data ->
                    data.forEach { phone ->
                        list.add(phone.config_url)
                    }
                }
                val phoneChooseDialog = ListDialogFragment()
                phoneChooseDialog.updateList(list)
                phoneChooseDialog.setTitle("选择操作")
                // The number dialed is the item that was picked; it also appears in the message.
                phoneChooseDialog.setOnItemClickListener { pos, item ->
                    val dialogData = DialogData()
                    dialogData.message = "是否联系客服\n$item"
                    dialogData.tag = "contact_kefu"
                    // Dialing happens only in the confirm callback, so cancelling the confirmation
                    // places no call.
                    phoneChooseDialog.showConfirmDialog(dialogData, {
                        CommonUtils.callPhone(list[pos], mContext)
                    })
                }
                // This cast throws ClassCastException unless mActivity is a FragmentActivity.
                phoneChooseDialog.show(mActivity as FragmentActivity, "call_phone")
            }
        }
        findViewById<ImageView>(R.id.iv_default_toolbar_back).setOnClickListener {
            finish()
        }
        findViewById<Button>(R.id.pay_order_course_btn).setOnClickListener {
            // Retry does not restart payment here; it only posts this tagged event and closes,
            // leaving the retry to whatever handles the event.
            WxPayResultEvent("wx_pay_fail_repay").post()
            finish()
        }
        findViewById<TextView>(R.id.pay_back_to_hone_tv).setOnClickListener {
            // Starts MainActivity with no intent flags and then finishes only this screen; other
            // activities on the back stack are not cleared here.
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }
    }
}
