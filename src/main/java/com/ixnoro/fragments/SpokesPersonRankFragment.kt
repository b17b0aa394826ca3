/*
 * Shows a paged ranking of spokespersons, either monthly or historical depending on the type
 * argument, with optional header rows above the list. initViews reads the arguments, builds the
 * headers and hands paging to QuickAdapterLoadMoreHelper, whose request block calls the matching
 * ICourseApi endpoint. Each successful page also passes the response's userMap to data2Header,
 * which redraws the personal header and caches the map in userMap. The personal header's button
 * either opens a share dialog or sends a favor request. A successful request posts
 * SpokesPersonAddHotEvent, which this fragment also receives to mark the header as favored.
 */
package com.ixnoro.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ixnoro.R
import com.ixnoro.adapter.SpokesPersonRankAdapter
import com.ixnoro.api.DataResponse
import com.ixnoro.api.NetCode
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.server.ICourseApi
import com.ixnoro.base.IBasePresenter
import com.ixnoro.entity.RankInfo
import com.ixnoro.entity.SpokesPersonDetail
import com.ixnoro.entity.SpokesPersonRank
import com.ixnoro.entity.SpokesPersonRankInfo
import com.ixnoro.event.SpokesPersonAddHotEvent
import com.ixnoro.ext.format
import com.ixnoro.ext.setImageData
import com.ixnoro.module.SpokesPersonDetailActivity
import com.ixnoro.module.base.BaseFragment
import com.ixnoro.utils.CommonUtils
import com.ixnoro.utils.Constant
import com.ixnoro.utils.DateHelper
import com.ixnoro.utils.DisplayUtils
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.SpanUtils
import com.ixnoro.utils.ToastUtils
import com.ixnoro.utils.WeixinShareManager
import com.ixnoro.utils.helper.QuickAdapterLoadMoreHelper
import com.ixnoro.widget.dialogfragment.BottomShareDialogFragment

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.Calendar

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SpokesPersonRankFragment : BaseFragment<IBasePresenter>() {
    private val rankAdapter: SpokesPersonRankAdapter by lazy { SpokesPersonRankAdapter() }
    private val courseApi: ICourseApi by lazy { RetrofitService.getAPIService(ICourseApi::class.java) }
    /**
     * Null means the personal header is not added and the rank requests send an empty user id.
     */
    private var spokesPersonDetail: SpokesPersonDetail? = null
    private val loadMoreHelper: QuickAdapterLoadMoreHelper<SpokesPersonRank> by lazy {
        QuickAdapterLoadMoreHelper(rankAdapter)
    }
    /**
     * Inflated with no parent on first access, so mContext must already be set by the base
     * fragment.
     */
    private val header1 by lazy {
        LayoutInflater.from(mContext).inflate(R.layout.header1_spokespersonrank, null)
    }
    private val header2 by lazy {
        LayoutInflater.from(mContext).inflate(R.layout.header2_spokespersonrank, null)
    }
    /**
     * The button lives in header2, so it exists even when header2 is never added to the adapter.
     */
    private val tvEncourage by lazy {
        header2.findViewById<TextView>(R.id.tv_spokesPersonRank_addHot)
    }
    /**
     * Overwritten in initViews. A missing "type" argument reads as 0, which matches neither branch
     * of the when blocks.
     */
    private var type: Int = TYPE_MONTH
    /**
     * The latest userMap from a rank response, kept so the event handler and the click listener
     * can read isFavor.
     */
    private var userMap: RankInfo? = null

    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    fun addHotEvent(event: SpokesPersonAddHotEvent) {
        // If no response has arrived yet, userMap is null, the assignment is skipped, and
        // data2Header(null) shows the "99+" rank with the not-favored text.
        userMap?.isFavor = 1
        data2Header(userMap)
    }

    override fun initInjector() {
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // The non-null assertion throws if the fragment was created without arguments; newInstance
        // always sets them.
        type = arguments!!.getInt("type")
        spokesPersonDetail = arguments?.getParcelable("entity")
        initRV()
        // initRV runs first so the adapter and headers are attached before the first page request
        // goes out.
        initLoadMoreHelper()
    }

    private fun initRV() {
        val rvSpokesPersonRank = requireView().findViewById<RecyclerView>(R.id.rv_spokesPersonRank)
        rvSpokesPersonRank.layoutManager = LinearLayoutManager(mContext)
        rvSpokesPersonRank.adapter = rankAdapter

        // Date range of the current month: first day to last day
        val calendar1 = Calendar.getInstance()
        val monthMaxDays =
            DateHelper.getDaysInMonth(calendar1.get(Calendar.MONTH), calendar1.get(Calendar.YEAR))
        // calendar1 and calendar3 are separate instances, so moving calendar1 to day 1 leaves
        // calendar3 free to be set to the last day. In a 30-day month this yields a "first day to
        // day 30" range.
        calendar1.set(Calendar.DAY_OF_MONTH, 1)
        val calendar3 = Calendar.getInstance()
        calendar3.set(Calendar.DAY_OF_MONTH, monthMaxDays)

        // There is no else branch, so any other type leaves the date text at its layout default.
        when (type) {
            TYPE_MONTH -> {
                val spOnes = SpanUtils()
                    .append(
                        calendar1.format("MM/dd") + "-" + calendar3.format("MM/dd")
                    ).setForegroundColor(ContextCompat.getColor(mContext, R.color.black_heavy))
                    .setBold()
                    .setFontSize(16, true)
                    .setLineHeight(DisplayUtils.dp2px(26F))
                    .append("\n前99名且人气大于等于50将获赠下月免费健身")
                    .setForegroundColor(ContextCompat.getColor(mContext, R.color.black_heavy))
                    .setFontSize(12, true)
                    .setLineHeight(DisplayUtils.dp2px(26F))
                    .create()
                header1.findViewById<TextView>(R.id.tv_spokesPersonRank_date).text = spOnes
            }
            TYPE_HISTORY -> {
                header1.findViewById<TextView>(R.id.tv_spokesPersonRank_date).text =
                    "感谢各位代言人的付出"
            }
        }

        // If the shown person is the logged-in user, the button shares. Otherwise it sends at most
        // one favor request per isFavor state.
        tvEncourage.setOnClickListener {
            if (isMySelf()) {
                showShareDialog()
            } else {
                if (userMap?.isFavor == 1) {
                    ToastUtils.showToast("每天只能加一次哦，喵~")
                } else {
                    encourage()
                }
            }
        }
        // Headers are added in this order: the personal header only when a detail was passed, then
        // the date header, then the whole-rank header.
        if (spokesPersonDetail != null)
            rankAdapter.addHeaderView(header2)
        rankAdapter.addHeaderView(header1)
        val header3 =
            LayoutInflater.from(mContext).inflate(R.layout.header_spokespersonwholerank, null)
        rankAdapter.addHeaderView(header3)
        // Opens the detail screen for the clicked row's userId.
        rankAdapter.setOnItemClickListener { adapter, view, position ->
            SpokesPersonDetailActivity.launch(mContext, rankAdapter.getItem(position).userId.toString())
        }
    }

    private fun showShareDialog() {
        lifecycleScope.launch {
            // The avatar bitmap is loaded on the IO dispatcher. The share text and dialog are
            // built back on the main thread, and the work is cancelled with the fragment's
            // lifecycle.
            val bitmap = withContext(Dispatchers.IO) {
                CommonUtils.getBitmapFromUrl(spokesPersonDetail?.avatar)
            }
            val url = Constant.AppUrl.getSpokesPersonUrl(spokesPersonDetail?.userId.toString())
            val message = "「${spokesPersonDetail?.shopName}」公益代言人"
            val desc = "我是${spokesPersonDetail?.realName}：${spokesPersonDetail?.comment}"
            val webpage =
                WeixinShareManager.ShareContentWebpage(message, desc, url, bitmap)
            val fragment = BottomShareDialogFragment(mActivity, webpage)
            fragment.show()
        }
    }

    private fun isMySelf(): Boolean {
        // Both sides are compared as strings. With a null detail the left side is the text "null".
        return spokesPersonDetail?.userId.toString() == SPUtils.getUserId()
    }

    private fun encourage() {
        // The request runs on the IO scheduler, delivers on the main thread and is bound to the
        // fragment lifecycle through bindToLife.
        courseApi.addSpokesmanFavor(spokesPersonDetail?.userId.toString(), SPUtils.getUserId())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({
                if (it.isSuccess) {
                    // The posted event comes back to addHotEvent, which flips the button to its
                    // favored state.
                    SpokesPersonAddHotEvent(spokesPersonDetail?.userId.toString()).post()
                } else {
                    ToastUtils.showToast(it.messages)
                }
            }, {
                ToastUtils.showToast(it.message)
            })
    }

    override fun attachLayoutRes(): Int = R.layout.fragment_spokesperson

    fun refreshCommentList() {
        // Restarts paging from the first page.
        loadMoreHelper.firstLoad()
    }

    private fun initLoadMoreHelper() {
        // The helper calls this block with page and pageSize. The result is reported by assigning
        // loadMoreHelper.data, and null marks a failed load.
        loadMoreHelper.requestBlock = { page, pageSize -> loadRankList(page, pageSize) }
        loadMoreHelper.firstLoad()
    }

    /**
     * Both branches differ only in the endpoint. A missing detail sends an empty user id.
     */
    private fun loadRankList(page: Int, pageSize: Int) {
        when (type) {
            TYPE_MONTH -> {
                courseApi.selectSpokesmanMonthRank(
                    page.toString(),
                    pageSize.toString(),
                    if (spokesPersonDetail != null) spokesPersonDetail?.userId?.toString() else "",
                    SPUtils.getUserId()
                )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindToLife<DataResponse<SpokesPersonRankInfo>>())
                    .subscribe({
                        if (it.isSuccess) {
                            // The header is refreshed from every successful page, not just the
                            // first.
                            data2Header(it.data.userMap)
                            // The helper expects DataResponse<List<SpokesPersonRank>>, so rankList
                            // is rewrapped and marked SUCCESS by hand.
                            val response = DataResponse<List<SpokesPersonRank>>()
                            response.data = it.data.rankList
                            response.status = NetCode.SUCCESS
                            loadMoreHelper.data = response
                        } else {
                            // Both a failed response and a thrown error report null so the helper
                            // can end the load.
                            loadMoreHelper.data = null
                        }
                    }, {
                        loadMoreHelper.data = null
                    })
            }
            TYPE_HISTORY -> {
                courseApi.selectSpokesmanHistoryRank(
                    page.toString(),
                    pageSize.toString(),
                    if (spokesPersonDetail != null) spokesPersonDetail?.userId?.toString() else "",
                    SPUtils.getUserId()
                )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindToLife<DataResponse<SpokesPersonRankInfo>>())
                    .subscribe({
                        if (it.isSuccess) {
                            data2Header(it.data.userMap)
                            val response = DataResponse<List<SpokesPersonRank>>()
                            response.data = it.data.rankList
                            response.status = NetCode.SUCCESS
                            loadMoreHelper.data = response
                        } else {
                            loadMoreHelper.data = null
                        }
                    }, {
                        loadMoreHelper.data = null
                    })
            }
        }
    }

    /**
     * The avatar and name always come from spokesPersonDetail, while the rank and favor state come
     * from the response map.
     */
    private fun data2Header(userMapInfo: RankInfo?) {
        userMap = userMapInfo
        val civAvatar: ImageView = header2.findViewById(R.id.civ_spokesPersonRank_avatar)
        civAvatar.setImageData(spokesPersonDetail?.avatar)
        header2.findViewById<TextView>(R.id.tv_spokesPersonRank_nickname).text = spokesPersonDetail?.realName
        header2.findViewById<TextView>(R.id.tv_spokesPersonRank_rank).text =
            "暂居排名：NO" + (userMapInfo?.userRank ?: "99+")
        if (isMySelf()) {
            // For the user's own entry, the button is never selected and always offers the share
            // action.
            tvEncourage.isSelected = false
            tvEncourage.text = "拉人气"
        } else {
            tvEncourage.isSelected = userMapInfo?.isFavor == 1
            tvEncourage.text = if (userMapInfo?.isFavor == 1) "已为TA打气" else "为TA加人气"
        }
    }

    companion object {
        /**
         * TYPE_MONTH is also the field default before arguments are read.
         */
        const val TYPE_MONTH = 1
        const val TYPE_HISTORY = 2
        @JvmStatic
        fun newInstance(type: Int, spokesPersonDetail: SpokesPersonDetail?): SpokesPersonRankFragment {
            val args = Bundle()
            args.putInt("type", type)
            args.putParcelable("entity", spokesPersonDetail)
            val fragment = SpokesPersonRankFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Loading is driven by the load-more helper, not by this hook.
     */
    override fun updateViews(isRefresh: Boolean) {

    }

    /**
     * Registers with the event bus so addHotEvent receives SpokesPersonAddHotEvent.
     */
    override fun isRegistEventBus() = true
}
