/*
 * Shows one partner's detail screen. It reads a partner model passed as JSON in the launching
 * intent and fills the header views from it. It then loads the banner pictures and header data,
 * the course list and the paged comment list from the partner API. partnerListModel is the shared
 * state: the info, course, comment, favor and collect requests all send its partnerId, and the
 * favor and collect toggles flip its isFavor and isCollect flags locally after a successful call.
 * Pull-to-refresh reruns all three loads, course taps open a date-choosing dialog, and the user's
 * own comments can be deleted.
 */
package com.ixnoro.module.partner

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.reflect.TypeToken
import com.ixnoro.R
import com.ixnoro.adapter.partner.HHCPartnerCommentAdapter
import com.ixnoro.adapter.partner.HHCPartnerCourseAdapter
import com.ixnoro.adapter.partner.HHCPartnerDetailBannerAdapter
import com.ixnoro.api.DataResponse
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.server.IPartnerApi
import com.ixnoro.base.IBasePresenter
import com.ixnoro.entity.HHCPartnerComentModel
import com.ixnoro.entity.HHCPartnerCourseModel
import com.ixnoro.entity.HHCPartnerModel
import com.ixnoro.ext.setGone
import com.ixnoro.ext.setVisible
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.utils.DisplayUtils
import com.ixnoro.utils.GsonUtil
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.TempData
import com.ixnoro.utils.ToastUtils
import com.ixnoro.utils.WeixinShareManager
import com.ixnoro.utils.helper.QuickAdapterLoadMoreHelper
import com.ixnoro.widget.VpSwipeRefreshLayout
import com.ixnoro.widget.dialogfragment.HHCBottomPartnerDateChoseDialog
import com.ixnoro.widget.dialogfragment.ListDialogFragment
import com.ixnoro.widget.ratingbar.AndRatingBar
import com.youth.banner.Banner
import com.youth.banner.indicator.CircleIndicator
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class HHCPartnerListDetailActivity : BaseActivity<IBasePresenter>() {

    /**
     * Course rows for the partner, filled in one batch by requestPartnerProductData and used by
     * the click listener to open the date dialog.
     */
    private val couseAdapter: HHCPartnerCourseAdapter by lazy { HHCPartnerCourseAdapter() }
    private val comentAdapter: HHCPartnerCommentAdapter by lazy { HHCPartnerCommentAdapter() }
    /**
     * Wraps comentAdapter so that comment paging, the empty view and appending pages all go
     * through this helper; requestPartnerCommentData feeds each response back into it.
     */
    private val loadMoreHelper: QuickAdapterLoadMoreHelper<HHCPartnerComentModel> by lazy {
        QuickAdapterLoadMoreHelper(comentAdapter)
    }
    private val bannerAdapter: HHCPartnerDetailBannerAdapter by lazy { HHCPartnerDetailBannerAdapter() }
    override fun attachLayoutRes(): Int {
        return R.layout.hhc_activity_partner_list_detail
    }

    /**
     * Assigned in initViews; it shows the partner's pictures through bannerAdapter.
     */
    private var banner: Banner<String, HHCPartnerDetailBannerAdapter>? = null
    /**
     * Set only from the intent extra. The server reply in requestPartnerInfoData is rendered but
     * not stored here, so the favor and collect toggles read their flags from this intent copy. If
     * the extra is absent it stays null, and partnerId.toString() then sends the text "null".
     */
    private var partnerListModel: HHCPartnerModel? = null
    private val DISTANCE = DisplayUtils.dp2px(100f)
    private var isSelect2Scroll: Boolean = false

    override fun initInjector() {

    }

    override fun initViews() {
        findViewById<TextView>(R.id.tv_default_toolbar_title).text = "陪练搭子"
        findViewById<ImageView>(R.id.iv_default_toolbar_right).setImageResource(R.drawable.svg_partner_share_black)
        // The extra holds the partner serialized as JSON, which is parsed with Gson into
        // HHCPartnerModel so the header can show at once, before the network reply arrives.
        if (intent.hasExtra("partner_list_model")) {
            val string = intent.getStringExtra("partner_list_model")!!
            partnerListModel =
                GsonUtil.fromJson<HHCPartnerModel>(string, object : TypeToken<HHCPartnerModel>() {}.type)
            initData(partnerListModel!!)
        }

        findViewById<RecyclerView>(R.id.rv_partner_course).apply {
            layoutManager = LinearLayoutManager(mContext)
            adapter = couseAdapter
        }
        findViewById<RecyclerView>(R.id.rv_partner_comment).apply {
            layoutManager = LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
            adapter = comentAdapter
        }
        comentAdapter.setEmptyView(R.layout.empty_no_data)
        banner = findViewById(R.id.banner_partner_detail)
        banner?.setStartPosition(0)
        banner?.setAdapter(bannerAdapter)
        banner?.setIndicator(CircleIndicator(mContext))
        val ll_partner_detail_banner = findViewById<LinearLayout>(R.id.ll_partner_detail_banner)
        // make the banner container square once it has been measured
        ll_partner_detail_banner.post {
            val width = ll_partner_detail_banner.width
            val height = ll_partner_detail_banner.height
            val layoutParams = ll_partner_detail_banner.layoutParams
            layoutParams.width = width
            layoutParams.height = width
            ll_partner_detail_banner.layoutParams = layoutParams
        }
        // Runs after both RecyclerViews and the banner have their adapters, so any reply can be
        // shown. initLoadMoreHelper then fires the first comment page.
        requestPartnerInfoData()
        requestPartnerProductData()
        initLoadMoreHelper()
        initListener()
        initTab()

    }

    private fun initListener() {
        findViewById<ImageView>(R.id.iv_default_toolbar_back).setOnClickListener { finish() }
        findViewById<VpSwipeRefreshLayout>(R.id.swiperefresh_partnerdetail).also {
            it.setOnRefreshListener { refreshList() }
        }
        findViewById<ImageView>(R.id.iv_default_toolbar_right).setOnClickListener {
            // With partnerId 42 this gives /pages/SparringDetails/SparringDetails?partnerId=42,
            // which is passed as the mini program path in the WeChat share.
            val queryParams = "/pages/SparringDetails/SparringDetails?partnerId=${partnerListModel?.partnerId}"
            WeixinShareManager.getInstance(mContext).shareWeXinToMiniProgram(
                "YOUR_MINI_PROGRAM_ID", queryParams,"陪练搭子","乐跑健身陪练","")
        }
        couseAdapter.setOnItemClickListener { adapter, view, position ->
            val partnerCouseListModel =  adapter.getItem(position) as HHCPartnerCourseModel
            // Passes the tapped course, the partner from the intent, and the current store from
            // TempData to the bottom dialog for picking a date.
            HHCBottomPartnerDateChoseDialog(TempData.getStore(),partnerCouseListModel,partnerListModel,mActivity as FragmentActivity).show()

        }
        findViewById<LinearLayout>(R.id.ll_partner_favor_number).setOnClickListener {
            requestClickFavorAction()
        }
        findViewById<LinearLayout>(R.id.ll_partner_collect_number).setOnClickListener {
            requestClickCollectAction()
        }
        // Only taps on the comment's more-operation icon reach the child click listener below.
        comentAdapter.addChildClickViewIds(R.id.iv_partner_comment_moreOperation)
        comentAdapter.setOnItemChildClickListener { adapter, view, position ->
            val list  = mutableListOf<String>()
            val model =  adapter.getItem(position) as? HHCPartnerComentModel
            // Compares both ids as strings. Only the current user's own comments get the delete
            // and cancel options; for other comments the dialog list stays empty.
            if (model?.userId.toString() == SPUtils.getUserId()){
                list.add("删除")
                list.add("取消")
            }
            val bottom = ListDialogFragment().apply {
                updateList(list)
                setTitle("选择操作")
                setOnItemClickListener { position, item ->
                    when (item) {
                        "举报" -> {

                        }
                        "删除" -> {
                            // Deletes by the comment's own id. Choosing "取消" matches no branch and
                            // sends no request.
                            requestDeleteCommentAction(model!!.id)
                        }
                    }
                }
            }
            bottom.show(mActivity as FragmentActivity, "report_moments")
        }
    }

    /**
     * Reloads the header, the courses and the first comment page. Only the course request's
     * callbacks stop the swipe spinner.
     */
    fun refreshList() {
        requestPartnerInfoData()
        requestPartnerProductData()
        loadMoreHelper.firstLoad()
    }

    /**
     * Renders the header from any partner model, either the intent copy or a server reply. The
     * level icon uses the official drawable for "1001" and the advanced drawable for "1002". Any
     * other code gets the star coach drawable, but the icon stays visible only for "1001" to
     * "1003". For example, "1003" shows the star coach icon, while "2000" hides it.
     */
    private fun initData(partnerListModel: HHCPartnerModel?) {
        findViewById<ImageView>(R.id.im_partner_detail_level)
            .setImageResource(
                when (partnerListModel?.level) {
                    "1001" -> {
                        R.drawable.partner_detail_renzheng_offical
                    }
                    "1002" -> {
                        R.drawable.partner_detail_renzheng_advaned
                    }
                    else -> {
                        R.drawable.partner_detail_renzheng_starcoach
                    }
                }
            )
        if (partnerListModel?.level == "1001" || partnerListModel?.level == "1002" || partnerListModel?.level == "1003") {
            findViewById<ImageView>(R.id.im_partner_detail_level).setVisible()
        } else {
            findViewById<ImageView>(R.id.im_partner_detail_level).setGone()
        }
        //实名标签
        if (partnerListModel != null && partnerListModel.realname == 0) {
            findViewById<TextView>(R.id.tv_partner_realtag).visibility = View.INVISIBLE
        } else {
            findViewById<TextView>(R.id.tv_partner_realtag).visibility = View.VISIBLE
        }

        findViewById<TextView>(R.id.tv_partner_nickname).text = partnerListModel?.nickname
        // These labels use string templates, so a null model or field shows as the text "null",
        // for example "null岁".
        findViewById<TextView>(R.id.tv_partner_age).text = "${partnerListModel?.age}岁"
        findViewById<TextView>(R.id.tv_item_partner_constellation).text = partnerListModel?.starsign
        findViewById<TextView>(R.id.tv_partner_favor_number).text = "${partnerListModel?.favorNum}人喜欢"
        findViewById<TextView>(R.id.tv_partner_favor_collect).text = "${partnerListModel?.collectNum}人收藏"
        // Only isFavor == 1 shows the filled like icon; 0, any other value, or a null model shows
        // the outline icon. The collect icon below follows the same rule with isCollect.
        if (partnerListModel != null && partnerListModel.isFavor == 1) {
            findViewById<ImageView>(R.id.im_partner_detail_like)
                .setImageResource(R.drawable.partner_like)
        } else {
            findViewById<ImageView>(R.id.im_partner_detail_like)
                .setImageResource(R.drawable.partner_like_nor)
        }

        if (partnerListModel != null && partnerListModel.isCollect == 1) {
            findViewById<ImageView>(R.id.im_partner_detail_col)
                .setImageResource(R.drawable.partner_col)
        } else {
            findViewById<ImageView>(R.id.im_partner_detail_col)
                .setImageResource(R.drawable.partner_col_nor)
        }

        findViewById<ImageView>(R.id.im_partner_list_sex)
            .setImageResource(
                when (partnerListModel?.sex) {
                    1 -> {
                        R.drawable.partner_sex_m
                    }
                    else -> {
                        R.drawable.partner_sex_f
                    }
                }
            )

        findViewById<AndRatingBar>(R.id.ratingbar_partner_detail)?.apply {
            // Needs a non-null model and score: both this line and the check below use !!, so a
            // null value throws a NullPointerException instead of showing an empty rating.
            rating = partnerListModel?.score!!
            setIsIndicator(true)
        }
        // A score of exactly 0f shows "暂无评分". Any other value is shown as number plus 分, for
        // example 4.5 becomes "4.5分".
        if (partnerListModel!!.score == 0f) {
            findViewById<TextView>(R.id.tv_partner_detail_score).text = "暂无评分"
        } else {
            findViewById<TextView>(R.id.tv_partner_detail_score).text = "${partnerListModel.score}" + "分"
        }
    }

    override fun updateViews(isRefresh: Boolean) {

    }

    /**
     * The helper supplies page and pageSize to the request block; firstLoad then requests the
     * first page straight away.
     */
    private fun initLoadMoreHelper() {
        loadMoreHelper.apply {
            setRequestBlock { page, pageSize -> requestPartnerCommentData(page, pageSize) }
        }.firstLoad()
    }

    /**
     * Built once on first use and shared by every request in this screen.
     */
    val partnerApi by lazy { RetrofitService.getAPIService(IPartnerApi::class.java) }

    /**
     * Each request runs on the io scheduler and delivers on the main thread, so the view updates
     * in the callbacks happen on the UI thread. Errors are ignored here, so a failed call leaves
     * the current header as it is.
     */
    private fun requestPartnerInfoData() {
        partnerApi.selectPartnerById(partnerListModel?.partnerId.toString(),SPUtils.getUserId())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(this.bindToLife<DataResponse<HHCPartnerModel>>())
            .subscribe({
                if (it.isSuccess && it.data != null) {
                    // Only a successful reply with non-null data replaces the banner pictures and
                    // redraws the header.
                    bannerAdapter.update(it.data.picList)
                    initData(it.data)
                }
            },  {})
    }

    private fun requestPartnerProductData() {
        // Requests page "1" with size "100", so at most the first 100 courses are shown, with no
        // further paging.
        partnerApi.selectPartnerProduct(partnerListModel?.partnerId.toString(),"1","100")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(this.bindToLife<DataResponse<List<HHCPartnerCourseModel>>>())
            .subscribe({
                // The spinner is stopped in both the success and the error callback, so a refresh
                // always ends.
                findViewById<VpSwipeRefreshLayout>(R.id.swiperefresh_partnerdetail).isRefreshing = false
                if (it.isSuccess) {
                    couseAdapter.setList(it.data)
                }
            }, {
                findViewById<VpSwipeRefreshLayout>(R.id.swiperefresh_partnerdetail).isRefreshing = false

            })
    }

    private fun requestPartnerCommentData(currentPage: Int, pageSize: Int) {
        // A loading dialog is shown for every page, including refreshes, and hidden in both
        // callbacks.
        showLoadingDialog()
        partnerApi.selectPartnerCommentList(
            partnerListModel?.partnerId.toString(),
            currentPage.toString(),
            pageSize.toString(),
            SPUtils.getUserId()
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(this.bindToLife<DataResponse<List<HHCPartnerComentModel>>>())
            .subscribe({
                hideLoadingDialog()
                if (it.isSuccess) {
                    // The whole response is handed over so the helper can append the page. A
                    // failed response or an error passes null instead.
                    loadMoreHelper.setData(it)
                } else {
                    loadMoreHelper.setData(null)
                }
            }, {
                hideLoadingDialog()
                loadMoreHelper.setData(null)
            })
    }

    private fun requestClickFavorAction() {
        // Disabling the row until the reply arrives keeps a second tap from sending another toggle
        // while one is in flight. Both callbacks enable it again.
        findViewById<LinearLayout>(R.id.ll_partner_favor_number).isEnabled = false
        partnerApi.toFavorPartner(partnerListModel?.partnerId.toString(),SPUtils.getUserId())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(this.bindToLife<DataResponse<String>>())
            .subscribe({
                findViewById<LinearLayout>(R.id.ll_partner_favor_number).isEnabled = true
                if (it.isSuccess) {
                    // Flips the local flag from its previous value. For example, isFavor 1 becomes
                    // 0 with the outline icon, and any other value becomes 1 with the filled icon.
                    // The favor count label is left unchanged.
                    if (partnerListModel != null && partnerListModel!!.isFavor == 1) {
                        partnerListModel?.isFavor = 0
                        findViewById<ImageView>(R.id.im_partner_detail_like)
                            .setImageResource(R.drawable.partner_like_nor)
                        ToastUtils.showToast("取消点赞")
                    }else{
                        partnerListModel?.isFavor = 1
                        findViewById<ImageView>(R.id.im_partner_detail_like)
                            .setImageResource(R.drawable.partner_like)
                        ToastUtils.showToast("点赞成功")
                    }
                } else {
                    ToastUtils.showToast(it.messages)
                }
            }, {
                findViewById<LinearLayout>(R.id.ll_partner_favor_number).isEnabled = true
                ToastUtils.showToast(it.message)

            })
    }

    private fun requestClickCollectAction() {
        findViewById<LinearLayout>(R.id.ll_partner_collect_number).isEnabled = false
        partnerApi.toCollectPartner(partnerListModel?.partnerId.toString(),SPUtils.getUserId())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(this.bindToLife<DataResponse<String>>())
            .subscribe({
                findViewById<LinearLayout>(R.id.ll_partner_collect_number).isEnabled = true
                if (it.isSuccess) {
                    // Works like the favor toggle: isCollect 1 becomes 0 with the outline icon,
                    // and anything else becomes 1 with the filled icon.
                    if (partnerListModel != null && partnerListModel!!.isCollect == 1) {
                        ToastUtils.showToast("取消收藏")
                        findViewById<ImageView>(R.id.im_partner_detail_col)
                            .setImageResource(R.drawable.partner_col_nor)
                        partnerListModel?.isCollect = 0
                    }else{
                        ToastUtils.showToast("收藏成功")
                        findViewById<ImageView>(R.id.im_partner_detail_col)
                            .setImageResource(R.drawable.partner_col)
                        partnerListModel?.isCollect = 1
                    }
                } else {
                    ToastUtils.showToast(it.messages)
                }
            }, {
                findViewById<LinearLayout>(R.id.ll_partner_collect_number).isEnabled = true
                ToastUtils.showToast(it.message)

            })
    }

    /**
     * Sends the comment id rather than the partner id. On success it reloads from the first
     * comment page, so the deleted row disappears.
     */
    private fun requestDeleteCommentAction(id : Int) {
        partnerApi.deletePartnerCommentById(id.toString(),SPUtils.getUserId())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(this.bindToLife<DataResponse<String>>())
            .subscribe({
                if(it.isSuccess){
                    ToastUtils.showToast("删除成功")
                    loadMoreHelper.firstLoad()
                } else {
                    ToastUtils.showToast(it.messages)
                }
            }, {
                ToastUtils.showToast(it.message)
            })
    }


    private fun initTab() {

    }
}
