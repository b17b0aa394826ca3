/*
 * Shows one tab of the user's coupons as a paged list, where the tab is picked by a type value (0
 * not used, 1 used, 2 invalid, as the constants name them). The type is kept in typeC and in the
 * arguments bundle, and initViews restores it before building the list, the refresh listener and
 * the load-more helper. Each page comes from selectCouponList: the raw data is reserialised to
 * JSON, its rows field is parsed into CouponNew items, and the items are wrapped in a new
 * DataResponse for the helper. Row buttons either show the coupon's rule dialog or open another
 * screen chosen by goodsType.
 */
package com.ixnoro.fragments

import android.content.Intent
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.ixnoro.R
import com.ixnoro.adapter.BaseLoadMoreQuickAdapter
import com.ixnoro.adapter.CouponNewAdapter
import com.ixnoro.api.DataResponse
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.model.act.CouponNew
import com.ixnoro.api.server.IActApi
import com.ixnoro.base.IBasePresenter
import com.ixnoro.module.CardInfoActivity
import com.ixnoro.module.MainActivity
import com.ixnoro.module.base.BaseFragment
import com.ixnoro.utils.GsonUtil
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.helper.QuickAdapterLoadMoreHelper
import com.ixnoro.widget.dialogfragment.CouponRuleDialogFragment
import com.ixnoro.widget.itemdecoration.CommonItemDecoration
import com.google.gson.reflect.TypeToken
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_coupon_list.*
import org.json.JSONObject

class CouponListFragment : BaseFragment<IBasePresenter> {
	override fun attachLayoutRes(): Int {
		return R.layout.fragment_coupon_list
	}

	companion object {
		/**
		 * These values are what typeC holds and what selectCouponList receives as the type string.
		 */
		const val TYPE_NOT_USED: Int = 0;
		const val TYPE_USED: Int = 1;
		const val TYPE_INVALID: Int = 2;
		/**
		 * Lets Java callers use CouponListFragment.newInstance without the Companion qualifier.
		 */
		@JvmStatic
		fun newInstance(type: Int): CouponListFragment {
			return CouponListFragment(type)
		}

	}

	/**
	 * Coupon tab type, sent with every page request and passed to the adapter.
	 */
	private var typeC = 0

	/**
	 * The type also goes into the arguments, which the fragment manager gives back to the
	 * fragment it makes again through the no-argument constructor; initViews reads it from there.
	 */
	constructor()

	constructor(type: Int){
		typeC=type
		arguments = Bundle().apply { putInt("type", type) }
	}

	/**
	 * Lazy so the adapter is built with typeC as initViews has set it, not the initial 0.
	 */
	private val couponAdapter: CouponNewAdapter by lazy { CouponNewAdapter(typeC) }
	private val loadMoreHelper: QuickAdapterLoadMoreHelper<CouponNew> by lazy { QuickAdapterLoadMoreHelper(couponAdapter as BaseLoadMoreQuickAdapter<CouponNew>) }

	private val actApi: IActApi by lazy { RetrofitService.getAPIService(IActApi::class.java) }

	override fun initViews(savedInstanceState: Bundle?) {
		// When the bundle exists but has no "type" key, getInt returns 0, so typeC falls back to
		// its own value only when arguments is null.
		typeC = arguments?.getInt("type") ?: typeC
		initRv();
		initListener();
		initLoadMoreHelper()
	}

	private fun initRv() {
		rv_myorder.layoutManager = LinearLayoutManager(mContext)
		// Transparent spacing decoration sized from the dp_5 and dp_10 dimensions.
		rv_myorder.addItemDecoration(CommonItemDecoration(ContextCompat.getColor(rv_myorder.context, R.color.transparent)
				, rv_myorder.resources.getDimension(R.dimen.dp_5).toInt(),
				rv_myorder.resources.getDimension(R.dimen.dp_10).toInt(), false, false))
		rv_myorder.adapter = couponAdapter
		couponAdapter.setEmptyView(R.layout.empty_no_data)
		couponAdapter.addChildClickViewIds(R.id.coupon_rule_tv, R.id.item_coupon_use_btn)
		couponAdapter.setOnItemChildClickListener { adapter, view, position ->
					val cn = adapter.getItem(position) as CouponNew
					when (view.id) {
						R.id.coupon_rule_tv -> {
							CouponRuleDialogFragment(cn.couponName, cn.beginTime, cn.endTime, cn.description)
									.show(mActivity, "item_coupon_rule")

						}
						R.id.item_coupon_use_btn -> {
							// goodsType 1 opens the card screen, and any other value opens the
							// main screen.
							if (cn.goodsType == 1) {
								val intent = Intent(context, CardInfoActivity::class.java)
								intent.putExtra("openOrRenew", 0)

								context!!.startActivity(intent)
							}else{
								val intent = Intent(context, MainActivity::class.java)
								// The main screen receives "FindFragment" under the "fragmentId"
								// extra.
								intent.putExtra("fragmentId", "FindFragment");
								context!!.startActivity(intent)
							}
						}
					}
				}
	}

	private fun initLoadMoreHelper() {
		loadMoreHelper.setRequestBlock { currentPage, pageSize ->
			loadRecommendList(currentPage, pageSize)
		}
		loadMoreHelper.firstLoad()
	}

	private fun initListener() {
		swiperefresh_myorder.setColorSchemeResources(R.color.colorPrimary)
		swiperefresh_myorder.setOnRefreshListener { refreshList() }
	}

	private fun refreshList() {
		loadMoreHelper.firstLoad()
	}

	override fun updateViews(isRefresh: Boolean) {

	}

	override fun initInjector() {

	}

	private fun loadRecommendList(currentPage: Int, pageSize: Int) {
		// Argument order is type, user id, page, page size, all as strings.
		actApi.selectCouponList(typeC.toString(),SPUtils.getUserId(),currentPage.toString(),pageSize.toString())
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.compose(bindToLife<DataResponse<Any>>())
				.subscribe({ response ->
					if (response.isSuccess) {
						// For data like {"rows":[{…},{…}]}, the rows array text is parsed into two
						// CouponNew items. If rows is missing, get throws, and RxJava sends the
						// exception to the error callback below.
						val coupons: List<CouponNew> = GsonUtil.fromJson(JSONObject(GsonUtil.toJson(response.data)).get("rows").toString(), object : TypeToken<List<CouponNew>>() {}.type)
						// This shadows the outer response, so from here on the name refers to the
						// new wrapper.
						val response = DataResponse<List<CouponNew>>()
						response.data=coupons
						// Sets code and status to 1 and messages to empty on the new wrapper,
						// which otherwise carries only the parsed list.
						response.code=1
						response.status=1
						response.messages=""
						swiperefresh_myorder.isRefreshing = false
						loadMoreHelper.setData(response)
					} else {
						swiperefresh_myorder.isRefreshing = false
						loadMoreHelper.setData(null)
					}
				}) { throwable ->
					swiperefresh_myorder.isRefreshing = false
					// Network failures and parsing exceptions from the success branch both end up
					// here.
					loadMoreHelper.setData(null)
				}
	}
}
