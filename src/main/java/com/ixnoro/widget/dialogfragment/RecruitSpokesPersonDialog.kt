/*
 * Shows a form for applying as a spokesperson, or for editing an existing record when a
 * SpokesPersonDetail is passed in. initView wires the buttons and fills the form through
 * data2View, which in edit mode fetches the linked shop and locks some fields. The chosen store is
 * kept in the store field and can come from TempData, from that shop lookup, or from
 * SelectNearStoreActivity through onActivityResult; each source ends in data2Store, which redraws
 * the shop name and distance. Submitting checks the fields, asks for confirmation, then calls the
 * update or create endpoint and passes the result to the listener set with setRecruitListener.
 */
package com.ixnoro.widget.dialogfragment

import android.app.Activity
import android.content.Intent
import android.view.View

import com.ixnoro.R
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.model.home.Store
import com.ixnoro.api.server.ICommonApi
import com.ixnoro.api.server.ICourseApi
import com.ixnoro.entity.RecruitSpokesPersonResult
import com.ixnoro.entity.SpokesPersonDetail
import com.ixnoro.ext.setEnable
import com.ixnoro.ext.setInVisible
import com.ixnoro.ext.setUnEnable
import com.ixnoro.ext.setVisible
import com.ixnoro.module.SelectNearStoreActivity
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.utils.CommonUtils
import com.ixnoro.utils.DisplayUtils
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.TempData
import com.ixnoro.utils.ToastUtils
import com.ixnoro.utils.amap.MapLocationManager

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.dialog_recruitspokesperson.*

class RecruitSpokesPersonDialog(private var spokesDetail: SpokesPersonDetail? = null) :
    BaseDialogFragment() {
    // Created on first use and shared by the create and update calls in uploadInfo.
    private val courseApi: ICourseApi by lazy {
        RetrofitService.getAPIService(ICourseApi::class.java)
    }
    // Called with the server result only after a successful upload, once the dialog has been
    // dismissed.
    private var modifyBlock: ((RecruitSpokesPersonResult) -> Unit)? = null
    // The store whose id is sent on upload; whichever source writes it last wins, including a shop
    // lookup that returns late. If it is null, shopId is sent as the text "null" by Kotlin's
    // toString on a null value.
    private var store: Store? = null

    fun setRecruitListener(block: ((RecruitSpokesPersonResult) -> Unit)?) {
        modifyBlock = block
    }

    override fun initView(view: View) {
        super.initView(view)
        iv_recruit_close.setOnClickListener { dismiss() }
        tv_recruit_changeShop.setOnClickListener {
            // Launched with this fragment, so the picked store comes back to this dialog's
            // onActivityResult.
            SelectNearStoreActivity.launch(this, TempData.area)
        }
        et_recruit_submit.setOnClickListener {
            submit()
        }
        data2View()
    }

    private fun loadShopInfo(shopId: String?) {
        // bindToLife ties the request to the host activity's lifecycle, and mActivity must be a
        // BaseActivity or the cast throws.
        RetrofitService.getAPIService(ICommonApi::class.java).selectShopDetailById(
            shopId.toString()
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose((mActivity as BaseActivity<*>).bindToLife())
            .subscribe({
                if (it.isSuccess) {
                    store = it.data

                    data2Store()
                } else {
                    ToastUtils.showToast(it.messages)
                }
            }, {
                ToastUtils.showToast(it.message)
            })
    }

    private fun data2View() {
        if (spokesDetail != null) {
            // A null shopId also reaches the server as the text "null", through toString.
            loadShopInfo(spokesDetail?.shopId.toString())
            et_recruit_name.setText(spokesDetail?.realName)
            et_recruit_community.setText(spokesDetail?.address)
            et_recruit_slogan.setText(spokesDetail?.comment)
            et_recruit_weixin.setText(spokesDetail?.weixin)
            // In edit mode the store cannot be changed and the name and community fields are
            // locked, while slogan and weixin stay editable.
            tv_recruit_changeShop.setInVisible()
            et_recruit_name.setUnEnable()
            et_recruit_community.setUnEnable()
            tv_recruit_title.text = "修改资料"
        }else {
            tv_recruit_changeShop.setVisible()
            et_recruit_name.setEnable()
            et_recruit_community.setEnable()
            tv_recruit_title.text = "提交资料"
        }
    }

    private fun submit() {
        val username = et_recruit_name.text
        // Checks run in the order name, community, slogan and stop at the first empty field;
        // weixin is optional.
        if (username.isNullOrEmpty()) {
            ToastUtils.showToast("请输入姓名")
            return
        }
        val residenceAddress = et_recruit_community.text
        if (residenceAddress.isNullOrEmpty()) {
            ToastUtils.showToast("请输入您的居住楼栋")
            return
        }
        val slogan = et_recruit_slogan.text
        if (slogan.isNullOrEmpty()) {
            ToastUtils.showToast("请输入您的代言宣言")
            return
        }

        val alertDialog = AlertDialogFragment()
        val data = DialogData()
        data.message = if (spokesDetail == null) "确认提交申请吗？" else "确认提交修改吗？"
        data.tag = "submit_recruit"
        // Nothing is sent unless the user confirms in the alert.
        data.setOnPositiveButtonClickListener {
            uploadInfo()
        }
        alertDialog.setDialogData(data)
        alertDialog.show(mActivity)
    }

    private fun uploadInfo() {
        (mActivity as BaseActivity<*>).showLoadingDialog()
        // Both endpoints take the same arguments in the same order: community, slogan, name, shop
        // id, weixin, user id.
        val observable = if (spokesDetail != null) {
            courseApi.updateSpokesmanInfo(et_recruit_community.text.toString(),
                    et_recruit_slogan.text.toString(),
                    et_recruit_name.text.toString(),
                    store?.shopId.toString(),
                    et_recruit_weixin.text.toString(),
                    SPUtils.getUserId()
            )
        }else {
            courseApi.becomeSpokesman(et_recruit_community.text.toString(),
                et_recruit_slogan.text.toString(),
                et_recruit_name.text.toString(),
                store?.shopId.toString(),
                et_recruit_weixin.text.toString(),
                SPUtils.getUserId())
        }
        // The loading dialog is hidden in both the success callback and the error callback.
        observable.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose((mActivity as BaseActivity<*>).bindToLife())
            .subscribe({
                (mActivity as BaseActivity<*>).hideLoadingDialog()
                if (it.isSuccess) {
                    if (spokesDetail == null) ToastUtils.showToast("提交成功") else ToastUtils.showToast("修改成功")
                    dismiss()
                    modifyBlock?.invoke(it.data)
                }else {
                    ToastUtils.showToast(it.messages)
                }
            }, {
                (mActivity as BaseActivity<*>).hideLoadingDialog()
                ToastUtils.showToast(it.message)
            })
    }

    override fun initData() {
        super.initData()
        // Starts from the store cached in TempData; in edit mode loadShopInfo may overwrite it
        // later.
        store = TempData.store
        data2Store()
    }

    private fun data2Store() {
        tv_recruit_shopName.text = store?.shopName
        val latitude = TempData.getLatitude()
        val longitude = TempData.getLongitude()
        // Measures the distance from the position in TempData to the store, with y_postion passed
        // as latitude and x_postion as longitude; a missing store or coordinate becomes 0.0.
        val distance = CommonUtils.getDistanceByScale(
            2, MapLocationManager.calculateDistance(
                latitude,
                longitude, store?.y_postion?.toDouble() ?: 0.0, store?.x_postion?.toDouble() ?: 0.0
            )
        )
        tv_recruit_shopDistance.text = "距离：" + distance + "KM"
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Store picked in SelectNearStoreActivity
        if (requestCode == 101                  && resultCode == Activity.RESULT_OK) {
            // A null intent or a missing extra sets store to null, which blanks the shop name.
            store = data?.getParcelableExtra("store")
            data2Store()
        }
    }

    override fun getHeight(): Int {
        // The height is 85% of the real screen height, so 2000 px gives 1700.
        return (DisplayUtils.realHeight() * 0.85).toInt()
    }

    override fun getLayoutRes(): Int {
        return R.layout.dialog_recruitspokesperson
    }
}
