/*
 * Shows a payment-result screen set up from Intent extras, and posts a PaySuccessEvent before any
 * exit finishes it. initInjector reads the order code; initViews then wires both back controls,
 * prompts for face enrollment when none is stored, and, if productTypeId is present, fills the
 * co-branded card from the shop, type and product names. The upTimeFlag extra decides which
 * product name is shown and which "+"-separated part labels the claim text. changeOrderType
 * completes the order through the course API and, whether the call succeeds or fails, hides the
 * loader, posts the event and finishes.
 */
package com.ixnoro.module

import android.content.Context
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.ixnoro.Config
import com.ixnoro.R
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.server.ICourseApi
import com.ixnoro.base.IBasePresenter
import com.ixnoro.event.PaySuccessEvent
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.StatusBarUtil
import com.ixnoro.utils.WeixinShareManager
import com.ixnoro.widget.dialogfragment.FaceInputDialogFragment

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_pay_suc.*

class PaySucActivity : BaseActivity<IBasePresenter>() {

    // Stays empty unless the launcher passed "order_code"; launch() always passes it.
    private var orderCode = ""

    override fun initInjector() {
        if (intent.hasExtra("order_code")) {
            // The !! throws if the extra key exists but holds null.
            orderCode = intent.getStringExtra("order_code")!!
        }
    }

    override fun initViews() {
        StatusBarUtil.setLightMode(this)
        tv_default_toolbar_title.text = getString(R.string.title_activity_pay_status)
        iv_default_toolbar_back.setOnClickListener {
            PaySuccessEvent().post()
            finish()
        }

        btn_back.setOnClickListener {
            PaySuccessEvent().post()
            finish()
        }

        // Runs on every open of the screen; the Boolean it returns is not used here.
        checkFace()


        if (intent.hasExtra("productTypeId")) {
            val productTypeId = intent.getIntExtra("productTypeId", 0)
            // Co-branded product: show the store card and the mini program entry instead of the back button
            if (productTypeId == 1011) {
                ll_pay_suc_cobrand.visibility = View.VISIBLE
                btn_back.visibility = View.GONE
                btn_add_healthy.setOnClickListener {
                    WeixinShareManager.getInstance(mContext).jumpToMiniProgram(
                        "gh_xxxxxxxxxxxx",
                        Config.MinigramPath
                    )
                }

            }

            // Left empty when "shop_name" is missing, so the type-name step below then shows the
            // type name alone.
            var storeName = ""
            if (intent.hasExtra("shop_name")) {
                storeName = intent.getStringExtra("shop_name").toString()
                tv_cobrand_storename.text = storeName
            }

            if (intent.hasExtra("productTypeName")) {
                val productTypeName = intent.getStringExtra("productTypeName").toString()
                // Replaces the text set above, e.g. shop "A" and type "B" give "AB".
                tv_cobrand_storename.text = storeName + productTypeName
            }

            var productName = ""
            if (intent.hasExtra("productName")) {
                productName = intent.getStringExtra("productName").toString()
                tv_cobrand_productname.text = productName
            }

            // Read here but shown only when upTimeFlag is 1.
            var reProductName = ""
            if (intent.hasExtra("reProductName")) {
                reProductName = intent.getStringExtra("reProductName").toString()

            }

            if (intent.hasExtra("upTimeFlag")) {
                val upTimeFlag = intent.getIntExtra("upTimeFlag", 0)
                if (upTimeFlag == 1) {
                    // With flag 1 this replaces the product name set earlier with the re-product
                    // name plus a fixed suffix.
                    tv_cobrand_productname.text = reProductName + "(限时免费升级)"

                    // Only an exact two-part split sets the label: "X+Y" puts "Y" after the fixed
                    // prefix, while "X" or "X+Y+Z" keep the layout's own text.
                    val list = reProductName.split("+")
                    if (list.size == 2) {
                        tv_paysuccess_get.text = "领取${list[1]}"
                    }

                } else {
                    tv_cobrand_productname.text = productName

                    val list = productName.split("+")
                    if (list.size == 2) {
                        tv_paysuccess_get.text = "领取${list[1]}"
                    }
                }

            }


        }

    }


    // Returns whether a face is stored; when none is, the dialog's confirm closes it and opens
    // FaceInputActivity.
    private fun checkFace(): Boolean {
        val hasFace = SPUtils.hasFace()
        if (!hasFace) {
            val faceDialog = FaceInputDialogFragment()
            faceDialog.setSureCallback {
                faceDialog.dismiss()
                FaceInputActivity.launch(mContext,false,true)
            }
            faceDialog.show(mActivity as FragmentActivity, "FaceInputDialogFragment")
        }
        return hasFace
    }


    private fun changeOrderType() {
        showLoadingDialog()
        // Both the success and the error branch hide the loader, post the event and finish, so the
        // screen closes whatever the server answers.
        RetrofitService.getAPIService(ICourseApi::class.java)
                .completeOrder("2", "1", orderCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindToLife())
                .subscribe({
                    hideLoadingDialog()
                    PaySuccessEvent().post()
                    finish()
                }, {
                    hideLoadingDialog()
                    PaySuccessEvent().post()
                    finish()
                })
    }

    override fun updateViews(isRefresh: Boolean) {

    }

    override fun onBackPressedSupport() {

    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_pay_suc
    }

    companion object {
        /**
         * Only order_code is put, so screens opened this way skip the productTypeId block and keep
         * the layout's default views.
         */
        fun launch(context: Context, orderCode: String) {
            val intent = Intent(context, PaySucActivity::class.java)
            intent.putExtra("order_code", orderCode)
            context.startActivity(intent)
        }
    }

    // The back key posts PaySuccessEvent and closes the screen, so whatever listens for the event
    // is told before this screen goes away; other keys are passed on.
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode != KeyEvent.KEYCODE_BACK) return super.onKeyDown(keyCode, event)
        PaySuccessEvent().post()
        finish()
        return true
    }
}
