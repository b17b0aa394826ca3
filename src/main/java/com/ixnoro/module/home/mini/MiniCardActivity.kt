/*
 * Lists the course cards fetched for the stored user and lets a member pick one and go to
 * MiniCardBuyActivity to pay for it. updateViews starts the request, whose result reaches loadData
 * or loadDataFailure on the main thread; loadData fills the grid adapter and preselects the first
 * card. The miniCard field holds the current choice, and four places share it: the item click
 * handler, the footer gift section in updateFootData, the price label and the buy button. Before
 * passing the card's fields as extras, the buy button checks, in order, the stored role, a bound
 * store, the agreement checkbox and a chosen card.
 */
package com.ixnoro.module.home.mini

import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.framwork.base.IBasePresenter
import com.framwork.base.ILoadDataView
import com.framwork.utils.ImageLoader
import com.framwork.utils.ToastUtils
import com.framwork.utils.helper.recyleview.RecyclerViewHelper
import com.ixnoro.R
import com.ixnoro.adapter.home.mini.MiniCardAdapter
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.model.home.Store
import com.ixnoro.api.model.home.small.MiniCard
import com.ixnoro.api.server.ICourseApi
import com.ixnoro.module.H5Activity
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.StatusBarUtil
import de.hdodenhof.circleimageview.CircleImageView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 课程卡
 */
class MiniCardActivity : BaseActivity<IBasePresenter>(), ILoadDataView<List<MiniCard>> {

    private val TAG = MiniCardActivity::class.java.simpleName
    private var alpha: Float = 0.toFloat()
    private var total: Int = 0
    /**
     * Created on first use; initViews adds the header and footer to it, and loadData replaces its
     * items.
     */
    private val adapter by lazy { MiniCardAdapter() }
    private val api by lazy { RetrofitService.getAPIService(ICourseApi::class.java) }
    private var userId: String = ""
    /**
     * The card currently chosen. It is null until loadData picks the first card or an item is
     * tapped, and the buy button refuses to continue while it is null.
     */
    private var miniCard: MiniCard? = null


    private var headView: View? = null
    private var footerView: View? = null
    private var memberReadCb: CheckBox? = null


    private var presentLl: LinearLayout? = null
    private var presentTitleLl: LinearLayout? = null
    private var timeTv: TextView? = null
    private var periodTv: TextView? = null
    private var contentTv: TextView? = null

    override fun attachLayoutRes(): Int {
        return R.layout.activity_mini_card
    }

    override fun initInjector() {
        // This is the id sent with the card list request in getCourseCardList; if nothing was
        // stored, an empty string is sent.
        userId = SPUtils.get("user_id", "")
    }

    override fun initViews() {
        initToolBar(findViewById(R.id.toolbar), true, "")
        StatusBarUtil.setTranslucentForCoordinatorLayout(this, 0)
        //整个用户信息模块
        val role: String = SPUtils.get("is_flag", "0")
        setRoleStatus()
        val mShopName = SPUtils.get("shop_name", "")
        findViewById<TextView>(R.id.vip_info_tv)?.text = mShopName
        val nickname = SPUtils.get("nickname", "")
        findViewById<TextView>(R.id.vip_name_title_tv).text = nickname
        val mHeaderImg: String = SPUtils.get("avatar", "")
        ImageLoader.load(this, mHeaderImg, findViewById<CircleImageView>(R.id.vip_header_civ))
        findViewById<TextView>(R.id.member_buy_tv)?.setOnClickListener {
            // Only stored roles 5 and 9 may buy; any other role, including the default 0 when none
            // is stored, gets a toast instead.
            when (SPUtils.get("role", 0)) {
                5 ,9-> {
                    val mStoreId: Int = SPUtils.get("shopId", -1)
                    // -1 is the default read when no shopId is stored, so it means no store is
                    // bound.
                    if (mStoreId == -1) {
                        ToastUtils.showToast("请先绑定门店")
                    } else {
                        val storeName = SPUtils.get("shop_name", "")
                        //门店信息
                        val store = Store(mStoreId.toString(), storeName)
                        // memberReadCb is assigned further down in initViews, but this listener
                        // only runs on a click after initViews has finished, so it is set by then.
                        if (!memberReadCb!!.isChecked) {
                            ToastUtils.showToast(getString(R.string.agree_protocol_hint))
                            return@setOnClickListener
                        }
                        if (miniCard == null) {
                            ToastUtils.showToast("请选择课时包")
                            return@setOnClickListener
                        }
                        val intent = Intent(this, MiniCardBuyActivity::class.java)
                        // Uses the same price rule as the label: flag 0 sends realPrice and any
                        // other flag sends product_price. The flag must not be null here.
                        intent.putExtra("payFee", if (miniCard?.flag!! == 0) miniCard!!.realPrice else miniCard!!.product_price)
                        intent.putExtra("quantity", 1)
                        intent.putExtra("class_name", miniCard?.name)
                        intent.putExtra("class_num", "1课时")
                        intent.putExtra("product_days", miniCard!!.product_days)
                        intent.putExtra("product", miniCard?.product_id.toString())
                        intent.putExtra("store", store)
                        intent.putExtra("orderType", miniCard?.product_type_id.toString())
                        intent.putExtra("send_content", miniCard?.sendContent)
                        intent.putExtra("send_condition", miniCard?.send_condition)
                        intent.putExtra("send_day", miniCard?.send_day)
                        startActivity(intent)
                    }
                }
                else->  ToastUtils.showToast("请先开通公益会员卡")
            }


        }
        findViewById<RecyclerView>(R.id.rv).setPadding(resources.getDimension(R.dimen.dp_15).toInt(), 0, resources.getDimension(R.dimen.dp_15).toInt(), 0)
        RecyclerViewHelper.initRecyclerViewG(this, findViewById(R.id.rv), adapter, 3)
        // The list is passed as parent only for layout parameters; attachToRoot is false because
        // addHeaderView attaches the view.
        headView = layoutInflater.inflate(R.layout.header_mini_card, findViewById(R.id.rv), false)
        adapter.addHeaderView(headView!!)
        footerView = layoutInflater.inflate(R.layout.footer_mini_card, findViewById(R.id.rv), false)
        adapter.addFooterView(footerView!!)
        memberReadCb = findViewById<CheckBox>(R.id.member_read_cb)
        findViewById<TextView>(R.id.member_privacy_policy_tv)?.setOnClickListener {
            val intent = Intent(this, H5Activity::class.java)
            intent.putExtra("url", "http://www.fitness-app.example:8000/activity/protocal.html")
            intent.putExtra("title_name", "乐跑健身使用条款")
            startActivity(intent)
        }

        // These are looked up inside the inflated footer itself, so they are found even before the
        // list has laid the footer out; updateFootData writes into them.
        presentLl = footerView?.findViewById(R.id.member_benefit_ll)
        presentTitleLl=footerView?.findViewById(R.id.member_type_rl)

        timeTv=footerView?.findViewById(R.id.member_time_tv)
        periodTv=footerView?.findViewById(R.id.member_period_tv)
        contentTv=footerView?.findViewById(R.id.member_content_tv)

        // The lambda's adapter parameter shadows the field, so this.adapter is used for index.
        // Tapping the position already chosen does nothing; otherwise the card, the gift section
        // and the price label change together.
        adapter.setOnItemClickListener { adapter, _, position ->
            if (this.adapter.index == position)
                return@setOnItemClickListener
            miniCard = adapter.getItem(position) as MiniCard
            updateFootData()
            if (miniCard?.flag!! == 0) {
                findViewById<TextView>(R.id.member_price_tv).text = "￥" + miniCard!!.realPrice
            } else {
                findViewById<TextView>(R.id.member_price_tv).text = "￥" + miniCard!!.product_price

            }
            // Storing the position and rebinding every item lets the adapter redraw which card is
            // chosen.
            this.adapter.index = position
            this.adapter.notifyDataSetChanged()
        }
    }
    /**
     * Hides the gift section when send_condition and send_day are both null or empty, which is
     * also the case when no card is chosen. Otherwise it shows sendContent, send_day after the
     * validity label, and send_condition; for example, a send_day of "30" with no condition still
     * shows the section.
     */
    private fun updateFootData(){
        if (miniCard?.send_condition.isNullOrEmpty()&&miniCard?.send_day.isNullOrEmpty()){
            presentLl?.visibility=View.GONE
            presentTitleLl?.visibility= View.GONE
            return
        }
        presentLl?.visibility=View.VISIBLE
        presentTitleLl?.visibility= View.VISIBLE
        timeTv?.let {
            it.text=miniCard?.sendContent
        }
        periodTv?.let {
            it.text="有限期："+miniCard?.send_day
        }
        contentTv?.let {
            it.text=miniCard?.send_condition
        }

    }
    override fun updateViews(isRefresh: Boolean) {
        getCourseCardList(isRefresh)
    }

    /**
     * Runs the request on an io thread and handles the result on the main thread, ending the
     * loading indicator on both paths, with bindToLife from the base class composed in before
     * subscribing. An unsuccessful response goes to loadDataFailure with its messages, and a
     * thrown error goes there with its message.
     */
    private fun getCourseCardList(isRefresh: Boolean) {
        api.courseCardList(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLife())
                .subscribe({
                    hideLoading()
                    if (it.isSuccess) {
                        loadData(it.data)
                    } else {
                        loadDataFailure(it.messages)
                    }
                }, {
                    hideLoading()
                    loadDataFailure(it.message)
                })
    }

    /**
     * Replaces the whole list and chooses its first card, so the buy button works without a tap.
     */
    override fun loadData(data: List<MiniCard>?) {
        adapter.setList(data)
        // An empty or null list leaves no card chosen: the gift section is hidden and no price is
        // shown.
        miniCard = data?.firstOrNull()
        updateFootData()
        if (miniCard == null) return
        // flag 0 shows realPrice and any other value shows product_price, the same rule used on
        // item click and for the payFee extra.
        if (miniCard?.flag!! == 0) {
            findViewById<TextView>(R.id.member_price_tv).text = "￥" + miniCard!!.realPrice
        } else {
            findViewById<TextView>(R.id.member_price_tv).text = "￥" + miniCard!!.product_price

        }
    }

    private fun setRoleStatus() {
        val role = SPUtils.get("role", 0)
        when(role){
            1, 2, 3, 4, 5, 6, 7, 8->{
            }
        }
    }

    override fun loadNoData() {

    }

    /**
     * msg may be null, as when the thrown error has no message; it is passed to the toast
     * unchanged.
     */
    override fun loadDataFailure(msg: String?) {
        ToastUtils.showToast(msg)
    }

    /**
     * Appends to the current items; a null list is ignored.
     */
    override fun loadMoreData(data: List<MiniCard>?) {
        data?.let { adapter.addData(it) }
    }

    override fun loadMoreFailed(msg: String?) {

    }

}
