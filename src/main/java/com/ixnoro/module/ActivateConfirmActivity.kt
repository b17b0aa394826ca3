/*
 * Shows a confirmation screen for activating a coupon card at a shop, then sends the activation
 * request. Callers start it through launch, which packs the shop and coupon data into the intent.
 * initInjector copies those extras into fields, and initViews renders them and wires the activate
 * button. On success a non-cancelable result dialog either closes the activity or leads into face
 * input, and an ActivateFinishEvent from EventBus also closes it.
 */
package com.ixnoro.module

import android.app.Activity
import android.content.Intent
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.ixnoro.R
import com.ixnoro.api.BaseRequestEntity
import com.ixnoro.api.DataResponse
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.server.IMineApi
import com.ixnoro.base.IBasePresenter
import com.ixnoro.entity.CouponInfo
import com.ixnoro.event.ActivateFinishEvent
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.utils.DateFormatUtils
import com.ixnoro.utils.FastClickUtils
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.StatusBarUtil
import com.ixnoro.utils.ToastUtils
import com.ixnoro.widget.dialogfragment.ActivateCardDialogFragment
import com.ixnoro.widget.dialogfragment.FaceInputDialogFragment
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ActivateConfirmActivity : BaseActivity<IBasePresenter>() {

    private var shopId: String? = null
    private var shopName: String? = null
    private var purchaseCode: String? = null
    private var info: CouponInfo? = null
    private var beginTime: String? = null
    private var endTime: String? = null

    private val iMineApi by lazy {
        RetrofitService.getAPIService<IMineApi>(IMineApi::class.java)
    }

    companion object {
        /**
         * Request code passed to startActivityForResult, so the caller can recognize this screen's
         * result in onActivityResult.
         */
        const val REQUEST_CODE_CONFIRM = 23333
        fun launch(
            activity: Activity,
            shopId: String, shopName: String, purchaseCode: String, info: CouponInfo
        ) {
            val intent = Intent(activity, ActivateConfirmActivity::class.java)
            // These keys must match the ones read in initInjector; the shop name uses "shop_name",
            // while the other keys use camel case.
            intent.putExtra("shopId", shopId)
            intent.putExtra("shop_name", shopName)
            intent.putExtra("purchaseCode", purchaseCode)
            intent.putExtra("CouponInfo", info)
            activity.startActivityForResult(intent, REQUEST_CODE_CONFIRM)
        }
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_activate_confirm
    }

    /**
     * activateFinishEvent only receives events if this screen is registered with EventBus.
     */
    override fun isRegistEventBus(): Boolean {
        return true
    }

    /**
     * Each field stays null when its extra is absent. The click handler later dereferences
     * purchaseCode, shopId and info with !!, so launch must supply all of them or that handler
     * throws.
     */
    override fun initInjector() {
        if (intent.hasExtra("CouponInfo")) {
            info = intent.getParcelableExtra("CouponInfo")
        }
        if (intent.hasExtra("shopId")) {
            shopId = intent.getStringExtra("shopId")
        }
        if (intent.hasExtra("shop_name")) {
            shopName = intent.getStringExtra("shop_name")
        }
        if (intent.hasExtra("purchaseCode")) {
            purchaseCode = intent.getStringExtra("purchaseCode")
        }
    }

    override fun initViews() {
        StatusBarUtil.setLightMode(this)
        findViewById<TextView>(R.id.tv_default_toolbar_title).setText("信息确认")
        findViewById<ImageView>(R.id.iv_default_toolbar_back).setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.tv_confirm_user_name).setText(info?.nikeName)

        // A phone starting with "999" is hidden entirely. Otherwise the first three characters and
        // those at indices 7 to 10 are kept, so "12345678901" becomes "123****8901". This assumes
        // at least 11 characters.
        val phone = info?.phone
        if (phone?.subSequence(0, 3) == "999") {
            findViewById<TextView>(R.id.tv_confirm_user_phone).setText("")
        } else {
            findViewById<TextView>(R.id.tv_confirm_user_phone)
                .setText("${phone?.subSequence(0, 3)}****${phone?.subSequence(7, 11)}")
        }

        findViewById<TextView>(R.id.tv_confirm_card_type).setText(info?.productName)



        // Converts the coupon's yyyy-MM-dd dates to yyyy/MM/dd. Both results are kept in fields
        // because the success dialogs show the same range.
        beginTime = DateFormatUtils.date2str(DateFormatUtils.str2Date(info?.beginTime, "yyyy-MM-dd"), "yyyy/MM/dd")
        endTime = DateFormatUtils.date2str(DateFormatUtils.str2Date(info?.endTime, "yyyy-MM-dd"), "yyyy/MM/dd")

        findViewById<TextView>(R.id.tv_confirm_date)
            .setText("$beginTime" + "-" + "$endTime")
        findViewById<TextView>(R.id.tv_confirm_store_name).setText(shopName)

        findViewById<RelativeLayout>(R.id.ll_to_activate).setOnClickListener {
            // Taps that FastClickUtils reports as too quick are dropped, so a double tap doesn't
            // send two activation requests.
            if (FastClickUtils.isFastClicked()) {
                return@setOnClickListener
            }

            val entity = BaseRequestEntity()
            entity.put("purchaseCode", purchaseCode!!)
            entity.put("regUserId", SPUtils.getUserId())
            entity.put("shopId", shopId!!)
            // The request sends the full phone from the coupon, not the masked text shown on
            // screen.
            entity.put("regUserPho", info!!.phone)

            showLoadingDialog()
            // The request runs on the IO scheduler and its result is handled on the main thread,
            // where dialogs and toasts can be shown.
            iMineApi.activateCard(entity.body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLife<DataResponse<String>>())
                .subscribe({ response: DataResponse<String> ->
                    if (response.code == 200) {
                        hideLoadingDialog()
                        ToastUtils.showToast("激活成功")
                        // With code 200, any status other than 1 or 0 only hides the loading
                        // dialog and shows the success toast, with no dialog.
                        if (response.status == 1) {
                            //status = 1：确认后直接结束页面
                            val dialog = ActivateCardDialogFragment(("$beginTime" + "-" + "$endTime"))
                            dialog.setSureCallback {
                               finish()
                            }
                            // Touch-outside finishing of the activity and cancelation of the
                            // dialog are both turned off, so pressing confirm is the only way past
                            // the dialog.
                            setFinishOnTouchOutside(false)
                            dialog.isCancelable = false
                            dialog.show(mActivity as FragmentActivity, ActivateCardDialogFragment::class.java.simpleName)

                        } else if (response.status == 0) {
                            //status = 0：确认后引导录入人脸
                            val dialog = ActivateCardDialogFragment(("$beginTime" + "-" + "$endTime"))
                            dialog.setSureCallback {
                                // Confirming the face-input prompt dismisses it before opening
                                // FaceInputActivity. This screen is not finished here;
                                // activateFinishEvent can close it later.
                                val fragment = FaceInputDialogFragment()
                                fragment.setSureCallback {
                                    fragment.dismiss()
                                    FaceInputActivity.launch(mContext)
                                }
                                fragment.show(mActivity as FragmentActivity, FaceInputDialogFragment::class.java.simpleName)
                                this.fragment = fragment
                            }
                            setFinishOnTouchOutside(false)
                            dialog.isCancelable = false
                            dialog.show(mActivity as FragmentActivity, ActivateCardDialogFragment::class.java.simpleName)
                        }
                    } else {
                        // Any code other than 200 counts as failure, and the response's messages
                        // text is shown.
                        hideLoadingDialog()
                        ToastUtils.showToast(response.messages)
                    }
                }, { throwable: Throwable ->
                    hideLoadingDialog()
                    // Errors from the stream end up here. The loading dialog is hidden on success,
                    // on a non-200 code and on error alike.
                    ToastUtils.showToast(throwable.message)
                })
        }
    }

    /**
     * Holds the face-input dialog once the status-0 path has shown it.
     */
    var fragment: FaceInputDialogFragment? = null

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun activateFinishEvent(event: ActivateFinishEvent) {
        // Finishes when an ActivateFinishEvent is posted, with delivery on the main thread.
        finish()
    }


    /**
     * Nothing to reload, since all content is set once in initViews.
     */
    override fun updateViews(isRefresh: Boolean) {}
}
