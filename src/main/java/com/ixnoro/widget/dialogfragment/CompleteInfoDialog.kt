package com.ixnoro.widget.dialogfragment

import android.view.View
import com.ixnoro.R
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.server.IUserApi
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.utils.DisplayUtils
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.ToastUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.dialog_comlete_card_info.*

class CompleteInfoDialog(private var shopId: String = "") : BaseDialogFragment() {

    private var successBlock: (() -> Unit)? = null

    private val userApi by lazy {
        RetrofitService.getAPIService(IUserApi::class.java)
    }

    fun setOnCompleteListener(block: (() -> Unit)?) {
        successBlock = block
    }

    override fun initView(view: View?) {
        super.initView(view)
        // Made again by the system, it has no listener to go on to the payment, so it closes.
        if (successBlock == null) {
            dismiss()
            return
        }

        info_close_iv.setOnClickListener {
            dismiss()
        }

        save_btn.setOnClickListener {
            save()
        }
    }

    override fun getHeight(): Int {
        return (DisplayUtils.realHeight() * 0.85).toInt()
    }

    override fun getLayoutRes(): Int {
        return R.layout.dialog_comlete_card_info
    }

    // Fields are checked in form order and the first empty one stops with its own toast, so the
    // user sees one missing field at a time.
    private fun save() {
        if (name_et.text.isNullOrEmpty()) {
            ToastUtils.showToast("请输入姓名")
            return
        }

        if (phone_et.text.isNullOrEmpty()) {
            ToastUtils.showToast("请输入手机号")
            return
        }

        if (area_et.text.isNullOrEmpty()) {
            ToastUtils.showToast("请输入小区名称")
            return
        }

        if (address_et.text.isNullOrEmpty()) {
            ToastUtils.showToast("请输入楼栋、单元")
            return
        }

        if (room_number_et.text.isNullOrEmpty()) {
            ToastUtils.showToast("请输入门牌号")
            return
        }

        // Nothing is sent until the user confirms in an alert; the confirm button is what calls
        // uploadInfo.
        val alertDialogFragment = AlertDialogFragment()
        val data = DialogData().apply {
            setMessage("确认保存吗")
            tag = "submit_info"
            setOnPositiveButtonClickListener {
                uploadInfo()
            }
        }
        alertDialogFragment.setDialogData(data)
        alertDialogFragment.show(mActivity)
    }

    private fun uploadInfo() {
        (mActivity as BaseActivity<*>).showLoadingDialog()
        // Building/unit and room number are joined with no separator and sent as a single address
        // field; the order of arguments must match completeUserInfo.
        userApi.completeUserInfo(
            area_et.text.toString(),
            address_et.text.toString() + room_number_et.text.toString(),
            phone_et.text.toString(),
            name_et.text.toString(),
            shopId,
            SPUtils.getUserId()
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose((mActivity as BaseActivity<*>).bindToLife())
            .subscribe({
                (mActivity as BaseActivity<*>).hideLoadingDialog()
                // A reply that arrives but is not a success keeps the dialog open with the server
                // message, so the user can correct the fields and save again.
                if (it.isSuccess()) {
                    ToastUtils.showToast("保存成功")
                    dismiss()
                    // The dialog is dismissed before successBlock runs, so the callback sees it
                    // already closed.
                    successBlock?.invoke()
                } else {
                    ToastUtils.showToast(it.getMessages())
                }
            }, {
                (mActivity as BaseActivity<*>).hideLoadingDialog()
                ToastUtils.showToast(it.message)
            })
    }
}
