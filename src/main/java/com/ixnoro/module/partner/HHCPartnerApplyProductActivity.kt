/*
 * Collects the second application step (the project name, the price and the store) and forwards
 * everything to HHCPartnerApplyProtocolActivity. initViews takes the store from TempData and
 * rebuilds the model from the partner_info_model JSON extra written by the previous screen. The
 * change button starts SelectNearStoreActivity, and onActivityResult swaps in the store it
 * returns. On next, both required fields are checked, the model gets a fixed duration of 60 plus
 * the name and price, and the model and the store are each serialized to JSON as separate extras.
 */
package com.ixnoro.module.partner

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.google.gson.reflect.TypeToken
import com.ixnoro.R
import com.ixnoro.api.model.home.Store
import com.ixnoro.base.IBasePresenter
import com.ixnoro.entity.HHCPartnerInfoModel
import com.ixnoro.module.SelectNearStoreActivity
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.utils.GsonUtil
import com.ixnoro.utils.TempData
import com.ixnoro.utils.ToastUtils

/**
 * 陪练好像商品填写页
 */
class HHCPartnerApplyProductActivity : BaseActivity<IBasePresenter>() {

    /**
     * Null when the screen is opened without the extra; the ?. calls on next then skip every
     * assignment.
     */
    private var partnerInfoModel: HHCPartnerInfoModel? = null

    /**
     * Starts from TempData and is replaced by a store picked on SelectNearStoreActivity; whichever
     * store is current when next is pressed is the one sent on.
     */
    private var store: Store? = null

    override fun attachLayoutRes(): Int = R.layout.hhc_activity_partner_apply_product

    override fun initInjector() {
    }

    override fun initViews() {
        findViewById<TextView>(R.id.tv_default_toolbar_title).text = "申请成为陪练"

        // 获取店铺信息
        store = TempData.getStore()

        // The label keeps its layout text when there is no stored store or its name is empty.
        if (!TextUtils.isEmpty(store?.shopName)) {
            findViewById<TextView>(R.id.tv_partner_apply_product_shop).text = store?.shopName
        }

        if (intent.hasExtra("partner_info_model")) {
            partnerInfoModel = GsonUtil.fromJson( intent.getStringExtra("partner_info_model")!!,
                    object : TypeToken<HHCPartnerInfoModel?>() {}.type)
        }

        initListener()
    }

    override fun updateViews(isRefresh: Boolean) {
    }

    private fun initListener() {
        findViewById<ImageView>(R.id.iv_default_toolbar_back).setOnClickListener(View.OnClickListener { finish() })
        findViewById<TextView>(R.id.tv_partner_apply_product_change).setOnClickListener(View.OnClickListener {
            SelectNearStoreActivity.launch(this, TempData.getArea())
        })

        findViewById<TextView>(R.id.tv_partner_product_next).setOnClickListener {
            if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_partner_apply_productname).text)) {
                ToastUtils.showCenterToast("请输入陪练项目名称")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_partner_apply_price).text)) {
                ToastUtils.showCenterToast("请输入陪练价格")
                return@setOnClickListener
            }

            partnerInfoModel?.duration = 60
            partnerInfoModel?.productName = findViewById<EditText>(R.id.et_partner_apply_productname).text.toString()
            // The price is kept as the raw entered text.
            partnerInfoModel?.price = findViewById<EditText>(R.id.et_partner_apply_price).text.toString()

            val intent = Intent(mContext, HHCPartnerApplyProtocolActivity::class.java)
            intent.putExtra("partner_info_model",  GsonUtil.toJson(partnerInfoModel))
            intent.putExtra("store", GsonUtil.toJson(store))
            mContext.startActivity(intent)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The chosen store replaces the field, so the label and the next screen both get it.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            // A result with request code 101 and RESULT_OK replaces the store, and a missing extra
            // sets store to null.
            store = data?.getParcelableExtra("store")
            findViewById<TextView>(R.id.tv_partner_apply_product_shop).text = store?.shopName
        }
    }
}
