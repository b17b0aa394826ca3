/*
 * Shows the user's store membership cards in a horizontal list ending in an add-new tile, a fixed
 * grid of six benefit icons, and a list of benefit descriptions fetched from a config endpoint.
 * Tapping renew on a card fetches that card's shop by id, while tapping the add-new tile fetches a
 * shop for the current coordinates. Either path saves the result in store and then opens
 * CardInfoActivity through gotoCardInfo. Every network call runs on the io scheduler, delivers on
 * the main thread and is bound to the page lifecycle through bindToLife. A PaySuccessEvent
 * replaces this page with MyOrderActivity.
 */
package com.ixnoro.module

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ixnoro.R
import com.ixnoro.adapter.VipCardAdapter
import com.ixnoro.adapter.VipRightAdapter
import com.ixnoro.adapter.VipRightDescriptionAdapter
import com.ixnoro.api.DataResponse
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.model.advertisement.AdvData
import com.ixnoro.api.model.home.Store
import com.ixnoro.api.model.my.VipInfo
import com.ixnoro.api.model.user.AppUser
import com.ixnoro.api.server.ICommonApi
import com.ixnoro.api.server.IUserApi
import com.ixnoro.base.IBasePresenter
import com.ixnoro.base.ILoadDataView
import com.ixnoro.entity.VipCardInfo
import com.ixnoro.entity.VipRight
import com.ixnoro.event.PaySuccessEvent
import com.ixnoro.event.ShopVipOpenEvent
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.StatusBarUtil
import com.ixnoro.utils.TempData
import com.ixnoro.utils.ToastUtils
import com.ixnoro.widget.dialogfragment.FaceInputDialogFragment
import com.ixnoro.widget.itemdecoration.CommonItemDecoration

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 购卡会员详情页面
 */
class VipInfoActivity : BaseActivity<IBasePresenter>(), ILoadDataView<VipInfo> {
    /**
     * Created on first use; only loadCardList uses it.
     */
    private val userApi by lazy { RetrofitService.getAPIService(IUserApi::class.java) }

    /**
     * Used only for the benefit descriptions; loadShopInfo and loadNoVipShopInfo request their own
     * ICommonApi instance.
     */
    private val commonApi by lazy { RetrofitService.getAPIService(ICommonApi::class.java) }
    private val vipCardAdapter by lazy { VipCardAdapter() }
    private val rightAdapter by lazy { VipRightAdapter() }
    private val rightDescAdapter by lazy { VipRightDescriptionAdapter() }
    /**
     * Filled in initInjector from the "type" extra and stays 0 when the extra is absent; it is
     * only ever compared with 1.
     */
    private var type = 0
    /**
     * Null until loadShopInfo or loadNoVipShopInfo succeeds; gotoCardInfo reads its shopId right
     * after one of them assigns it.
     */
    private var store: Store? = null

    companion object {
        /**
         * Column count of the benefit grid, so the six benefits fill two rows of three.
         */
        const val SPAN_COUNT = 3
        /**
         * The "type" key must match the one initInjector reads.
         */
        fun launch(context: Context, type: Int) {
            val intent = Intent(context, VipInfoActivity::class.java)
            intent.putExtra("type", type)
            context.startActivity(intent)
        }
    }

    override fun initInjector() {
        // When the extra is missing, type keeps its initial 0.
        if (intent.hasExtra("type")) {
            type = intent.getIntExtra("type", 0)
        }
    }

    override fun attachLayoutRes(): Int = R.layout.activity_vip_info
    override fun isRegistEventBus(): Boolean {
        return true
    }


    /**
     * Runs on the main thread and is not sticky, so only events posted while this page is
     * registered arrive; finishing afterwards keeps back navigation from returning to this page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    fun paySuccessEvent(event: PaySuccessEvent) {
        startActivity(Intent(this.mActivity, MyOrderActivity::class.java))
        finish()
    }

    override fun initViews() {
        StatusBarUtil.setLightMode(this)
        findViewById<ImageView>(R.id.iv_default_toolbar_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_default_toolbar_title).text = "门店会员"

        // The face-entry banner is shown only when no face data is stored; its click handler is
        // set in initListener.
        if (SPUtils.hasFace()) {
            findViewById<LinearLayout>(R.id.ll_vip_info_not_typeinFaceData).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.ll_vip_info_not_typeinFaceData).visibility = View.VISIBLE
        }
        // initCardRv also starts the card request, so cards begin loading during initViews.
        initCardRv()
        initRightRv()
        initRightDescRv()


        // E:添加事件监听

        initListener()
    }

    override fun updateViews(isRefresh: Boolean) {
    }

    /**
     * 判断是否已录入了人脸数据
     */
    private fun checkFace(): Boolean {
        // Returns the stored flag at once. When it is false, it shows a dialog whose confirm
        // button closes it and opens FaceInputActivity, without waiting for the user.
        val hasFace = SPUtils.hasFace()
        if (!hasFace) {

            val fragment1 = FaceInputDialogFragment()
            fragment1.setSureCallback {
                fragment1.dismiss()
                FaceInputActivity.launch(mContext)
            }
            fragment1.show(mActivity, "FaceInputDialogFragment")
        }
        return hasFace
    }


    private fun initListener() {
        // 返回事件
        findViewById<ImageView>(R.id.iv_default_toolbar_back).setOnClickListener { finish() }


        // 录入人脸数据
        findViewById<LinearLayout>(R.id.ll_vip_info_not_typeinFaceData).setOnClickListener {
            FaceInputActivity.launch(mContext)
        }

    }

    /**
     * Horizontal card strip with a transparent divider, spaced with the 10dp and 5dp dimensions.
     */
    private fun initCardRv() {
        findViewById<RecyclerView>(R.id.rv_vipInfo_card).apply {
            layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
            addItemDecoration(CommonItemDecoration(
                    ContextCompat.getColor(context, R.color.transparent),
                    resources.getDimension(R.dimen.dp_10).toInt(),
                    resources.getDimension(R.dimen.dp_5).toInt(), true, true))
            adapter = vipCardAdapter
            // Only these two child views react to taps; other taps on an item are ignored.
            vipCardAdapter.addChildClickViewIds(R.id.tv_vipInfo_renew, R.id.rl_add_new_shop)
            vipCardAdapter.setOnItemChildClickListener { _, view, position ->
                val vipInfo = vipCardAdapter.getItem(position)
                when (view.id) {
                    R.id.tv_vipInfo_renew -> {
                        loadShopInfo(vipInfo.shopId, vipInfo.endTime)
                    }
                    R.id.rl_add_new_shop -> {
                        loadNoVipShopInfo()
                    }
                }
            }
        }
        loadCardList()
    }

    /**
     * Requests the user's cards by user id. On success it shows them followed by one placeholder
     * item. On failure it toasts the server message or the exception message.
     */
    private fun loadCardList() {
        userApi.selectUserShopList(SPUtils.getUserId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLife<DataResponse<*>>())
                .subscribe({ response ->
                    if (response.isSuccess) {
                        // The cards are copied into a new list so a placeholder can be appended;
                        // for example, two cards from the server give three items, the last with
                        // id 0 and empty strings.
                        val totalList = ArrayList<VipCardInfo>()
                        totalList.addAll(response.data as List<VipCardInfo>)
                        totalList.add(VipCardInfo(0, "", "", "", "", "", "", ""))
                        vipCardAdapter.setList(totalList)
                        if (type == 1) {
                            val shopId = SPUtils.get("shopId", "")
                            (response.data as List<VipCardInfo>).forEach {
                                if (it.shopId == shopId) {
                                    it.endTime
                                }
                            }
                        }
                    } else {
                        // Server-side failures show the response message, while transport errors
                        // go to the second lambda.
                        ToastUtils.showToast(response.messages)
                    }
                }, { throwable: Throwable -> ToastUtils.showToast(throwable.message) })
    }

    /**
     * Builds a fixed benefit list locally without any request.
     */
    private fun initRightRv() {
        findViewById<RecyclerView>(R.id.rv_vipInfo_right).apply {
            layoutManager = GridLayoutManager(mContext, SPAN_COUNT)
            adapter = rightAdapter
            val list = ArrayList<VipRight>()
            val names = arrayOf("不限次出入", "器械不限使用", "智能场馆体验", "无销售打扰", "免费课程", "免费体测")
            val icons = arrayOf(R.drawable.vip_right_1, R.drawable.vip_right_2, R.drawable.vip_right_3, R.drawable.vip_right_4, R.drawable.vip_right_5, R.drawable.vip_right_6)
            // Pairs names[i] with icons[i], so both arrays must keep the same order, and icons
            // must be at least as long as names.
            names.forEachIndexed { index, name ->
                list.add(VipRight(name, icons[index]))
            }
            rightAdapter.setList(list)
        }
    }

    private fun initRightDescRv() {
        findViewById<RecyclerView>(R.id.rv_vipInfo_rightDesc).apply {
            layoutManager = LinearLayoutManager(mContext)
            adapter = rightDescAdapter
            // Filled asynchronously and handed to the adapter only on success, so the list stays
            // empty when the request fails.
            val descList = ArrayList<String>()
            // Asks for the "AUTH_ORITY" config key; each returned AdvData adds its config_url as
            // one description line.
            commonApi.sysConfig("AUTH_ORITY")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindToLife<DataResponse<*>>())
                    .subscribe({ response ->
                        if (response.isSuccess) {
                            (response.data as List<AdvData>).forEach {
                                descList.add(it.config_url)
                            }
                            rightDescAdapter.setList(descList)
                        } else {
                            ToastUtils.showToast(response.messages)
                        }
                    }, { throwable: Throwable -> ToastUtils.showToast(throwable.message) })
            arrayListOf("选择好会员类型，购卡后会员卡立即生效；",
                    "嘿哈猫门店全国通用，每日 06:00 - 23:00 营业。同时使用权在授权使用的小区社区公益健身房（只能对应一个社区健身房）；",
                    "使用前请采集有效的人脸信息，以便后期享受更好的服务；",
                    "有效期内可人脸识别或者扫描二维码入场使用场地和器械（除音效等教学专用设备）")


        }
    }

    /**
     * The loading dialog opens before the request and is hidden first in both the success and
     * error paths, so a toast never sits under a spinner.
     */
    private fun loadShopInfo(shopId: String, endTime: String) {
        showLoadingDialog()
        RetrofitService.getAPIService(ICommonApi::class.java)
                .selectShopDetailById(shopId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLife<DataResponse<*>>())
                .subscribe({ response ->
                    hideLoadingDialog()
                    if (response.isSuccess) {
                        // store may be null after this cast; gotoCardInfo then sends no shop and
                        // the card page falls back to the user's own shop.
                        store = response.data as Store?
                        gotoCardInfo()
                    } else {
                        ToastUtils.showToast(response.messages)
                    }
                }, { throwable: Throwable ->
                    hideLoadingDialog()
                    ToastUtils.showToast(throwable.message)
                })

    }

    /**
     * Sends the cached latitude and longitude as strings, together with the user id, and expects a
     * single Store in return.
     */
    private fun loadNoVipShopInfo() {
        val lat: Double = TempData.getLatitude()
        val lng: Double = TempData.getLongitude()

        showLoadingDialog()

        RetrofitService.getAPIService(ICommonApi::class.java)
                .getDistance(lat.toString(), lng.toString(), SPUtils.getUserId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLife<DataResponse<*>>())
                .subscribe({ response ->
                    hideLoadingDialog()
                    if (response.isSuccess) {
                        // The cast is to a non-null Store, so a successful response with null data
                        // throws here instead of leaving store null as in loadShopInfo.
                        store = response.data as Store
                        gotoCardInfo()
                    } else {
                        ToastUtils.showToast(response.messages)
                    }
                }, { throwable: Throwable ->
                    hideLoadingDialog()
                    ToastUtils.showToast(throwable.message)
                })
    }

    /**
     * Depends on store having been set by the caller beforehand; when store is null, the shopId
     * extra is null.
     */
    fun gotoCardInfo() {
        val intent = Intent(mActivity, CardInfoActivity::class.java)
        // Open and renew share this extra with value 0, and type is the fixed string
        // "jointcardList"; the shop fetched for the tapped card goes as shopId.
        intent.putExtra("openOrRenew", 0)
        intent.putExtra("shopId", store?.shopId)

        intent.putExtra("type", "jointcardList")
        mActivity.startActivity(intent)
    }

    /**
     * Fetches the profile by login type and user name. On success it saves it through
     * SPUtils.putBat and posts a ShopVipOpenEvent. A null response returns early, and errors are
     * dropped by the empty handler.
     */
    private fun loadUserInfo() {
        val loginType = SPUtils.getLoginType()
        val account = SPUtils.getUserName()
        RetrofitService.getAPIService(IUserApi::class.java)
                .getUserInfo(loginType, account)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLife<DataResponse<AppUser?>>())
                .subscribe({ response ->
                    if (response == null) {
                        return@subscribe
                    }
                    if (response.isSuccess) {
                        SPUtils.putBat(response.data)
                        ShopVipOpenEvent().post()
                    }
                }) {}
    }


    /**
     * The ILoadDataView callbacks are left empty; this page handles its responses in its own
     * subscribe blocks.
     */
    override fun loadData(data: VipInfo?) {
    }

    override fun loadNoData() {
    }

    override fun loadDataFailure(msg: String?) {
    }

    override fun loadMoreData(data: VipInfo?) {
    }

    override fun loadMoreFailed(msg: String?) {
    }
}
