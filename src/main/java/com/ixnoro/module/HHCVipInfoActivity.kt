/*
 * Builds the store membership screen: a horizontal list of the user's membership cards, then
 * grade, rights, activity and task lists, and an animated progress bar and counter. Only the card
 * list comes from the server; the other lists are filled with fixed local data. Clicking renew or
 * add on a card fetches a store, by shop id or by the current location. The store is saved with
 * TempData.setStore, and then gotoCardInfo reads TempData.store to send its shopId to
 * CardInfoActivity. So the store must be set before gotoCardInfo runs.
 */
package com.ixnoro.module

import android.animation.ValueAnimator
import android.content.Intent
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixnoro.R
import com.ixnoro.adapter.HHCScanRewardAdapter
import com.ixnoro.adapter.HHCVipActivityAdapter
import com.ixnoro.adapter.HHCVipCardAdapter
import com.ixnoro.adapter.HHCVipGradeAdapter
import com.ixnoro.adapter.HHCVipRightAdapter
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.model.home.Store
import com.ixnoro.api.server.ICommonApi
import com.ixnoro.api.server.IUserApi
import com.ixnoro.base.IBasePresenter
import com.ixnoro.entity.HHCScanRewardModel
import com.ixnoro.entity.HHCVipGradeModel
import com.ixnoro.entity.VipCardInfo
import com.ixnoro.entity.VipRight
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.StatusBarUtil
import com.ixnoro.utils.TempData
import com.ixnoro.utils.ToastUtils
import com.ixnoro.widget.HHCLineProgressBarView
import com.ixnoro.widget.itemdecoration.CommonItemDecoration
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class HHCVipInfoActivity : BaseActivity<IBasePresenter>() {

    /**
     * Created on first use, which is the loadCardList call started from initCardRv during
     * initViews.
     */
    private val userApi: IUserApi by lazy {
        RetrofitService.getAPIService(IUserApi::class.java)
    }

    /**
     * Each adapter is created lazily and attached to exactly one RecyclerView by its init method.
     */
    private val vipCardAdapter: HHCVipCardAdapter by lazy { HHCVipCardAdapter() }
    private val rightAdapter: HHCVipRightAdapter by lazy { HHCVipRightAdapter() }
    private val activityAdapter: HHCVipActivityAdapter by lazy { HHCVipActivityAdapter() }
    private val taskAdapter: HHCScanRewardAdapter by lazy { HHCScanRewardAdapter() }
    private val gradeAdapter: HHCVipGradeAdapter by lazy { HHCVipGradeAdapter() }

    override fun attachLayoutRes(): Int = R.layout.hhc_activity_vip_info

    override fun initInjector() {
    }

    /**
     * The lists are set up in this order. Inside initCardRv, the network request for cards starts
     * once that list's adapter and click handling are in place.
     */
    override fun initViews() {
        StatusBarUtil.setLightMode(this)
        val toolbarTitle = findViewById<TextView>(R.id.tv_default_toolbar_title)
        toolbarTitle.text = "门店会员"
        initListener()
        initCardRv()
        initGradeRv()
        initRightRv()
        initActivityRv()
        initTaskRv()
        initProgress()
    }

    override fun updateViews(isRefresh: Boolean) {
    }

    private fun initProgress() {
        // The bar runs to 50 over 2000 ms, the same duration as the counter animation below, so
        // both finish together.
        findViewById<HHCLineProgressBarView>(R.id.progress_vip_bar).animateProgress(50F, 2000L)
        findViewById<HHCLineProgressBarView>(R.id.progress_vip_bar).setProgressColor(R.color.color_04C15F)
        val textView = findViewById<TextView>(R.id.tv_value_animation)
        startSmoothNumberAnimation(textView, 7000)
    }

    /**
     * Counts the text from 0 up to total over 2000 ms, writing each intermediate integer. With the
     * accelerate-decelerate curve, the halfway time of 1000 ms gives a fraction of 0.5, so a total
     * of 7000 shows about 3500 then. A total of 0 shows 0 throughout.
     */
    fun startSmoothNumberAnimation(
        textView: TextView,
        total: Int
    ) {
        val animator = ValueAnimator.ofInt(0, total).apply {
            duration = 2000
            interpolator = AccelerateDecelerateInterpolator()
            addUpdateListener { animation ->
                val value = animation.animatedValue as Int
                textView.text = value.toString()
            }
        }

        animator.start()
    }

    private fun initCardRv() {
        val rvCard = findViewById<RecyclerView>(R.id.rv_vipInfo_card_new)
        rvCard.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        rvCard.addItemDecoration(
            CommonItemDecoration(
                ContextCompat.getColor(rvCard.context, R.color.transparent),
                rvCard.resources.getDimension(R.dimen.dp_10).toInt(),
                rvCard.resources.getDimension(R.dimen.dp_5).toInt(),
                true,
                true
            )
        )
        rvCard.adapter = vipCardAdapter
        // Only views registered here trigger the child click listener below.
        vipCardAdapter.addChildClickViewIds(
            R.id.tv_vipInfo_renew_new,
            R.id.rl_add_new_shop_new
        )
        vipCardAdapter.setOnItemChildClickListener { adapter, view, position ->
            val data = vipCardAdapter.getItem(position)
            when (view.id) {
                //续费
                R.id.tv_vipInfo_renew_new -> {
                    // Fetches the store's details by id; on success it navigates to
                    // CardInfoActivity.
                    loadShopInfo(data.shopId, data.endTime)
                }
                //添加并激活
                R.id.rl_add_new_shop_new -> {
                    // Picks a store from the current location instead of from a card.
                    loadNoVipShopInfo()
                }
            }
        }
        loadCardList()
    }

    private fun initRightRv() {
        val rvRight = findViewById<RecyclerView>(R.id.rv_vipInfo_right_new)
        // With a horizontal GridLayoutManager, the 2 spans are rows. The six items fill 3 columns
        // of 2 and scroll sideways, and items 0 and 1 share the first column.
        val layoutMange =  GridLayoutManager(rvRight.context, 2)
        layoutMange.orientation = LinearLayoutManager.HORIZONTAL
        layoutMange.isAutoMeasureEnabled = true
        rvRight.layoutManager = layoutMange
        rvRight.adapter = rightAdapter
        val list = mutableListOf<VipRight>()
        val nameList =
            arrayOf("不限次出入", "器械不限使用", "智能场馆体验", "无销售打扰", "免费课程", "免费体测")
        val resIds =
            arrayOf(
                R.drawable.vip_right_1,
                R.drawable.vip_right_2,
                R.drawable.vip_right_3,
                R.drawable.vip_right_4,
                R.drawable.vip_right_5,
                R.drawable.vip_right_6
            )
        // The loop uses the indices of resIds, so nameList must have at least as many entries.
        // Both hold 6 here, giving one VipRight per name and icon pair.
        for (i in resIds.indices) {
            list.add(VipRight(nameList[i], resIds[i]))
        }
        rightAdapter.setList(list)
    }


    private fun initGradeRv() {
        val rvGrade = findViewById<RecyclerView>(R.id.rv_vipInfo_grade)
        rvGrade.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        rvGrade.addItemDecoration(
            CommonItemDecoration(
                ContextCompat.getColor(rvGrade.context, R.color.transparent),
                rvGrade.resources.getDimension(R.dimen.dp_10).toInt(),
                rvGrade.resources.getDimension(R.dimen.dp_5).toInt(),
                true,
                true
            )
        )
        rvGrade.adapter = gradeAdapter
        // Five default-constructed models give the list fixed content without server data.
        val list = mutableListOf<HHCVipGradeModel>()
        (0..4).forEach { i ->
            list.add(HHCVipGradeModel())
        }
        gradeAdapter.setList(list)
    }

    private fun initActivityRv() {
        val rvActivity = findViewById<RecyclerView>(R.id.rv_vipInfo_activity)
        // The layout matches initRightRv: 2 rows, scrolling horizontally, laid out column by
        // column.
        val layoutMange =  GridLayoutManager(rvActivity.context, 2)
        layoutMange.orientation = LinearLayoutManager.HORIZONTAL
        layoutMange.isAutoMeasureEnabled = true
        rvActivity.layoutManager = layoutMange
        rvActivity.adapter = activityAdapter
        val list = mutableListOf<VipRight>()
        val nameList =
            arrayOf("不限次出入", "器械不限使用", "智能场馆体验", "无销售打扰", "免费课程", "免费体测")
        val resIds =
            arrayOf(
                R.drawable.vip_right_1,
                R.drawable.vip_right_2,
                R.drawable.vip_right_3,
                R.drawable.vip_right_4,
                R.drawable.vip_right_5,
                R.drawable.vip_right_6
            )
        for (i in resIds.indices) {
            list.add(VipRight(nameList[i], resIds[i]))
        }
        activityAdapter.setList(list)
    }

    private fun initTaskRv() {
        val rvTask = findViewById<RecyclerView>(R.id.rv_vipInfo_task)
        // This is the only vertical list on the screen; the others scroll horizontally.
        rvTask.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        rvTask.addItemDecoration(
            CommonItemDecoration(
                ContextCompat.getColor(rvTask.context, R.color.transparent),
                rvTask.resources.getDimension(R.dimen.dp_10).toInt(),
                rvTask.resources.getDimension(R.dimen.dp_5).toInt(),
                true,
                true
            )
        )
        rvTask.adapter = taskAdapter
        // Like the grade list, this shows five default-constructed entries.
        val list = mutableListOf<HHCScanRewardModel>()
        (0..4).forEach { i ->
            list.add(HHCScanRewardModel())
        }
        taskAdapter.setList(list)
    }


    /**
     * 拉取会员信息
     */
    private fun loadCardList() {
        // Requests the user's shop list on the IO scheduler and handles the result on the main
        // thread, so the adapter is only touched on the UI thread.
        userApi.selectUserShopList(SPUtils.getUserId())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(this.bindToLife())
            .subscribe({
                if (it.isSuccess()) {
                    val result = mutableListOf<VipCardInfo>()
                    result.addAll(it.data)
                    //填充添加按钮
                    result.add(VipCardInfo(0, "", "", "", "", "", "", ""))
                    vipCardAdapter.setList(result)
                } else {
                    ToastUtils.showToast(it.messages)
                }
            }, {
                ToastUtils.showToast(it.message)
            })
    }

    private fun loadShopInfo(shopId: String, endTime: String) {
        // The loading dialog is shown before the request, and both the success and the error
        // handler hide it before doing anything else.
        showLoadingDialog()
        RetrofitService.getAPIService(ICommonApi::class.java)
            .selectShopDetailById(shopId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(this.bindToLife())
            .subscribe({
                hideLoadingDialog()
                if (it.isSuccess()) {
                    // The fetched store is stored in TempData before navigating; gotoCardInfo
                    // sends its shopId to CardInfoActivity.
                    TempData.setStore(it.data)
                    gotoCardInfo()
                } else {
                    ToastUtils.showToast(it.messages)
                }
            }, {
                hideLoadingDialog()
                ToastUtils.showToast(it.message)
            })
    }

    /**
     * 没有会员需要通过当前定位获取门店
     */
    private fun loadNoVipShopInfo() {
        // Coordinates are read from TempData and sent as strings together with the user id. The
        // result is a single Store used as the target shop.
        val latitude = TempData.getLatitude()
        val longitude = TempData.getLongitude()
        showLoadingDialog()
        RetrofitService.getAPIService(ICommonApi::class.java)
            .getDistance(latitude.toString(), longitude.toString(), SPUtils.getUserId())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(this.bindToLife())
            .subscribe({
                hideLoadingDialog()
                if (it.isSuccess()) {
                    // This store is put in TempData; gotoCardInfo sends its shopId to
                    // CardInfoActivity.
                    val store: Store = it.data
                    TempData.setStore(store)
                    //跳转入会填写资料界面
                    gotoCardInfo()
                } else {
                    ToastUtils.showToast(it.messages)
                }
            }, {
                hideLoadingDialog()
                ToastUtils.showToast(it.message)
            })
    }

    fun gotoCardInfo() {
        // Both entry paths, renew and add, end here with the same extras. Only shopId differs, and
        // it depends on which store was last saved to TempData.
        val intent = Intent(mActivity, CardInfoActivity::class.java)
        // Both entry paths, renew and add, send openOrRenew 0, type "jointcardList" and the
        // shopId of the store they put in TempData.
        intent.putExtra("openOrRenew", 0)
        // The safe call means a null TempData.store sends a null shopId extra instead of throwing.
        intent.putExtra("shopId", TempData.store?.shopId)
        intent.putExtra("type", "jointcardList")
        // The !! throws if mActivity is null at the moment navigation happens.
        mActivity!!.startActivity(intent)
    }


    private fun initListener() {
        // The toolbar back button only finishes this activity; nothing is returned to the caller.
        findViewById<ImageView>(R.id.iv_default_toolbar_back).setOnClickListener {
            finish()
        }
    }
}
