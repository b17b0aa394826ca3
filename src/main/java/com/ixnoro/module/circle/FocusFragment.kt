/*
 * Shows a feed of posts from followed members in a two-column list, with a header that holds a
 * horizontal row of circles and a horizontal row of recommended members. Loading starts in
 * updateViews through getPost, which sends three presenter requests; their results come back
 * through the ICircleView callbacks, which fill circleAdapter, findCircleAdapter and focusAdapter.
 * Before calling the presenter, follow, like and delete taps store the tapped row in pos, and
 * follow taps also set focusFromPost to mark which adapter was tapped. The success callbacks read
 * those fields to update that row. A bus event for post updates and an OK result from the topic
 * screen both reload all three lists.
 */
package com.ixnoro.module.circle

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.framwork.rxbus.RxBus
import com.framwork.utils.ToastUtils
import com.framwork.utils.helper.recyleview.RecyclerViewHelper
import com.framwork.utils.helper.recyleview.divider.StaggeredDividerItemDecoration
import com.ixnoro.R
import com.ixnoro.adapter.circle.CircleAdapter
import com.ixnoro.adapter.circle.FindCircleAdapter
import com.ixnoro.adapter.circle.FocusAdapter
import com.ixnoro.api.model.circle.Circle
import com.ixnoro.api.model.circle.CircleHead
import com.ixnoro.api.model.circle.MemberPost
import com.ixnoro.api.model.circle.RecommendMember
import com.ixnoro.ext.goActivity
import com.ixnoro.ext.goActivityForResult
import com.ixnoro.module.base.BaseFragment
import com.ixnoro.module.circle.detail.CircleDetailActivity
import com.ixnoro.module.circle.foren.ForenActivity
import com.ixnoro.module.circle.list.CircleListActivity
import com.ixnoro.module.circle.topic.TopicActivity
import com.ixnoro.module.view.circle.ICircleView
import com.ixnoro.presenter.circle.ICirclePresenter
import com.ixnoro.presenter.impl.circle.CirclePresenter
import com.ixnoro.rxbus.event.MessageEvent
import com.ixnoro.utils.SPUtils
import com.ixnoro.widget.SpaceItemDecoration
import com.ixnoro.widget.dialog.CommonDialog

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer

class FocusFragment : BaseFragment<ICirclePresenter>(), ICircleView<List<MemberPost>> {

    companion object {
        /**
         * The argument bundle is created empty, so the fragment reads no arguments.
         */
        fun newInstance() = FocusFragment().apply {
            arguments = Bundle().apply {
            }
        }
    }

    override fun attachLayoutRes(): Int {
        return R.layout.fragment_focus
    }

    override fun initInjector() {
        // The first constructor argument is null, and this fragment is passed as the view that
        // receives every presenter callback.
        mPresenter = CirclePresenter(null, this)
    }

    /**
     * Left empty because all view wiring happens in onViewCreated, after the fragment's view
     * exists.
     */
    override fun initViews(savedInstanceState: Bundle?) {

    }

    /**
     * Holds the bus subscription made in initListener so that onDestroy can dispose it.
     */
    private val compositeDisposable = CompositeDisposable()

    private var findCircleRv: RecyclerView? = null
    private var focusRv: RecyclerView? = null
    private var moreCircleTv: TextView? = null
    private var headView: View? = null
    private var emptyLl: LinearLayout? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The order matters: initAdapter adds headView with !! and sets up the recycler views
        // found inside it, and initListener attaches a click listener to moreCircleTv, so the
        // header must be inflated first.
        initHeadView()
        initAdapter()
        initListener()
    }

    private fun initHeadView() {
        // The header is inflated with no parent and is only attached when it becomes
        // circleAdapter's header. The four views found in it are nullable, and every use goes
        // through ?.
        headView = layoutInflater.inflate(R.layout.header_focus, null)
        moreCircleTv = headView?.findViewById(R.id.more_tv)
        findCircleRv = headView?.findViewById(R.id.find_circle_rv)
        emptyLl = headView?.findViewById(R.id.empty_ll)
        focusRv = headView?.findViewById(R.id.focus_rv)
    }

    private val circleAdapter by lazy { CircleAdapter() }
    private val findCircleAdapter by lazy { FindCircleAdapter() }
    private val focusAdapter by lazy { FocusAdapter() }

    private fun initAdapter() {
        // The dp_15 dimension is used twice: as the main list's padding on all four sides and as
        // the spacing between items in focusRv.
        val marginLeft = resources.getDimension(R.dimen.dp_15).toInt()
        requireView().findViewById<RecyclerView>(R.id.rv)?.setPadding(marginLeft, marginLeft, marginLeft, marginLeft)
        // Sets up the main list R.id.rv with circleAdapter and a count of 2, which matches the 2
        // passed to the staggered divider below.
        RecyclerViewHelper.initRecyclerViewSV(
            mContext,
            requireView().findViewById<RecyclerView>(R.id.rv),
            circleAdapter,
            2
        )
        val marginTopSpace = resources.getDimension(R.dimen.dp_9).toInt()
        requireView().findViewById<RecyclerView>(R.id.rv)
            .addItemDecoration(StaggeredDividerItemDecoration(mContext, 2, marginTopSpace))
        // Because posts sit below this header, a post's adapter position is its data index plus
        // headerLayoutCount, and the notifyItemChanged calls further down add that offset.
        circleAdapter.addHeaderView(headView!!)
        circleAdapter.isFocus = true

        val space = resources.getDimension(R.dimen.dp_10).toInt()
        RecyclerViewHelper.initRecyclerViewH(
            mContext,
            findCircleRv,
            findCircleAdapter
        )
        findCircleRv?.addItemDecoration(
            SpaceItemDecoration(
                space,
                0,
                false
            )
        )
        // This layout is shown in the circle row whenever findCircleAdapter holds no items.
        findCircleAdapter.setEmptyView(R.layout.empty_my_circle)

        RecyclerViewHelper.initRecyclerViewH(
            mContext,
            focusRv,
            focusAdapter
        )

        focusRv?.addItemDecoration(
            SpaceItemDecoration(
                marginLeft,
                0,
                false
            )
        )

        requireView().findViewById<ImageView>(R.id.send_iv)?.visibility = View.VISIBLE
    }


    override fun onDestroy() {
        super.onDestroy()
        // Disposes the bus subscription only when the fragment itself is destroyed, not when its
        // view is.
        compositeDisposable.dispose()
    }

    private fun initListener() {

        val rxTop = RxBus.getDefault()
            .register(
                MessageEvent::class.java,
                Consumer<Any?> { o ->
                    if (o is MessageEvent) {
                        // Events with a null tag are dropped. Only "message_update_post" does
                        // anything: it reloads all three lists with the loading flag set to true.
                        val tag: String = o.tag ?: return@Consumer
                        when (tag) {
                            "message_update_post" -> {
                                getPost(true)
                            }
                        }
                    }
                })
        compositeDisposable.add(rxTop)

        moreCircleTv?.setOnClickListener {
            goActivity(CircleListActivity::class.java)
        }

        requireView().findViewById<ImageView>(R.id.send_iv)?.setOnClickListener {
            val bundle = Bundle().apply {
                putInt("type", 1)
            }
            goActivity(ForenActivity::class.java, bundle)
        }


        // Requests more posts with the loading flag set to false. The results are handled by
        // loadMoreData, loadNoData or loadMoreFailed, which end the footer's loading state.
        circleAdapter.loadMoreModule.setOnLoadMoreListener {
            mPresenter.selectPost(false, "1", SPUtils.getUserId())
        }

        circleAdapter.setOnItemClickListener { adapter, view, position ->
            val item = circleAdapter.getItem(position)
            val bundle = Bundle().apply {
                putInt("id", item.msgId)
            }
            // The request code 2001 is checked again in onActivityResult, where an OK result
            // reloads the feed.
            goActivityForResult(TopicActivity::class.java, bundle, 2001)

        }

        circleAdapter.setOnItemChildClickListener { adapter, view, position ->
            val item = circleAdapter.getItem(position)
            when (view.id) {
                R.id.continue_tv -> {
                    // pos and focusFromPost are set before any request because addFocusSuc,
                    // toFavorCommentSuc and toDeleteCommentSuc read them once the response
                    // arrives.
                    pos = position
                    focusFromPost = true
                    // 关注
                    if (item.userId.toString() == SPUtils.getUserId()) {
                        val commonDialog = CommonDialog(
                            mContext, R.layout.common_dialog,
                            intArrayOf(R.id.tv_cancel, R.id.tv_Confirm), "确定删除吗？"
                        )
                        commonDialog.setOnCenterItemClickListener { dialog, view ->
                            when (view.id) {
                                R.id.tv_Confirm -> {
                                    val commonDialog = CommonDialog(
                                        mContext, R.layout.common_dialog,
                                        intArrayOf(R.id.tv_cancel, R.id.tv_Confirm), "确定删除吗？"
                                    )
                                    commonDialog.setOnCenterItemClickListener { dialog, view ->
                                        when (view.id) {
                                            R.id.tv_Confirm -> {
                                                mPresenter.deleteComment(
                                                    item.msgId.toString(),
                                                    SPUtils.getUserId()
                                                )
                                            }
                                        }
                                    }
                                    commonDialog.show()
                                }
                            }
                        }
                        commonDialog.show()

                    } else if (item.isFavor == 0) {
                        // When isFavor is 0 this sends "1" straight away. Otherwise a confirmation
                        // dialog must be accepted before "0" is sent.
                        mPresenter.addFocus(
                            "1",
                            item.userId.toString(),
                            SPUtils.getUserId()
                        )
                    } else {
                        val commonDialog = CommonDialog(
                            mContext, R.layout.common_dialog,
                            intArrayOf(R.id.tv_cancel, R.id.tv_Confirm), "确定取消吗？"
                        )

                        commonDialog.setOnCenterItemClickListener { dialog, view ->
                            when (view.id) {
                                R.id.tv_Confirm -> {
                                    mPresenter.addFocus(
                                        "0",
                                        item.userId.toString(),
                                        SPUtils.getUserId()
                                    )
                                }
                            }
                        }


                        commonDialog.show()
                    }
                }
                R.id.item_post_praise_tv -> {
                    // focusFromPost is left unchanged here because toFavorCommentSuc always
                    // updates circleAdapter.
                    pos = position
                    mPresenter.toFavorComment(
                        item.msgId.toString(),
                        SPUtils.getUserId()
                    )
                }
            }
        }


        findCircleAdapter.setOnItemClickListener { adapter, view, position ->
            val item = findCircleAdapter.getItem(position)
            val bundle = Bundle().apply {
                // The whole Circle object is passed to the detail screen as a Parcelable under the
                // key "item".
                putParcelable("item", item)
            }
            goActivity(CircleDetailActivity::class.java, bundle)
        }


        focusAdapter.setOnItemChildClickListener { adapter, view, position ->
            val item = focusAdapter.getItem(position)
            when (view.id) {
                R.id.continue_tv -> {
                    // 关注
                    focusFromPost = false
                    if (item.isFocus == 0) {
                        pos = position
                        mPresenter.addFocus(
                            "1",
                            item.userId.toString(),
                            SPUtils.getUserId()
                        )
                    } else {
                        pos = position
                        mPresenter.addFocus(
                            "0",
                            item.userId.toString(),
                            SPUtils.getUserId()
                        )
                    }
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes, and results other than RESULT_OK, leave the feed as it is.
        if (requestCode == 2001 && resultCode == Activity.RESULT_OK) {
            getPost(true)
        }
    }


    override fun updateViews(isRefresh: Boolean) {
        // The refresh flag is passed on unchanged as the loading flag used by selectPost.
        getPost(isRefresh)
    }

    private fun getPost(isShowLoading: Boolean) {
        // The three requests are sent one after another without waiting for each other. Each
        // response updates only its own adapter, so the lists can finish in any order.
        mPresenter.coterieIndex(
            "1",
            "COTERIE",
            "3"
        )
        mPresenter.selectPost(isShowLoading, "1", SPUtils.getUserId())

        mPresenter.selectCoterieList("1", "1", "3", SPUtils.getUserId())
    }

    private fun updateEmpty() {
        emptyLl?.visibility = View.VISIBLE
        focusRv?.visibility = View.VISIBLE
    }

    override fun coterieIndexSuc(list: CircleHead) {

    }

    override fun coterieIndexFail(msg: String) {

    }

    override fun selectCoterieListSuc(list: List<Circle>) {
        findCircleAdapter.setList(list)
    }

    override fun selectCoterieListFail(msg: String) {
        ToastUtils.showToast(msg)
    }

    /**
     * A value of -1 means no row has been tapped yet. The same index is shared by follow, like and
     * delete, so whichever tap came last decides which row a success callback changes.
     */
    private var pos = -1
    private var focusFromPost = false
    override fun addFocusSuc() {
        // The row is looked up in the adapter that was tapped, and its follow state is flipped
        // only once the server has accepted the change.
        if (pos >= 0 && focusFromPost) {
            val post = circleAdapter.getItem(pos)
            post.isFavor = if (post.isFavor == 0) 1 else 0
            // The header offset is needed here: tapping the third post gives pos 2, and with one
            // header the changed adapter position is 3.
            circleAdapter.notifyItemChanged(pos + circleAdapter.headerLayoutCount)
        } else if (pos >= 0) {
            val memberPost = focusAdapter.getItem(pos)
            if (memberPost.isFocus == 0) {
                memberPost.isFocus = 1
                // focusAdapter has no header, so pos is already its adapter position.
                focusAdapter.notifyItemChanged(pos)
            } else {
                memberPost.isFocus = 0
                focusAdapter.notifyItemChanged(pos)
            }
        }

    }

    override fun addFocusFail(msg: String?) {
        ToastUtils.showToast(msg)
    }

    override fun toFavorCommentSuc() {
        // Checking pos against the current data size means that an index left over after the list
        // shrank, for example after a reload, is ignored.
        if (pos >= 0 && pos < circleAdapter.data.size) {
            val memberPost = circleAdapter.getItem(pos)
            if (memberPost.isFavor == 0) {
                memberPost.isFavor = 1
                // Liking flips isFavor and adjusts the count. For example, isFavor 0 with
                // favorCount 4 becomes isFavor 1 with favorCount 5, and tapping again returns it
                // to 0 and 4.
                memberPost.favorCount += 1
            } else {
                memberPost.isFavor = 0
                memberPost.favorCount -= 1
            }
            circleAdapter.notifyItemChanged(pos + circleAdapter.headerLayoutCount)
        }
    }

    override fun toFavorCommentFail(msg: String?) {
        ToastUtils.showToast(msg)
    }

    override fun toDeleteCommentSuc() {
        ToastUtils.showToast("删除成功")
        if (pos >= 0 && pos < circleAdapter.data.size) {
            // Removes the post by its data index, the same index that was stored when the delete
            // was confirmed.
            circleAdapter.remove(pos)
        }
    }

    override fun toDeleteCommentFail(msg: String?) {
        ToastUtils.showToast(msg)
    }

    override fun loadData(data: List<MemberPost>) {
        // A non-empty page hides the empty hint left by selectPostEmpty and replaces every post in
        // the list.
        emptyLl?.visibility = View.GONE
        requireView().findViewById<RecyclerView>(R.id.rv)?.visibility = View.VISIBLE
        circleAdapter.setList(data)
    }

    override fun loadDataFailure(msg: String) {
        ToastUtils.showToast(msg)
        // Passing null clears the list, so stale posts from an earlier load are not shown after a
        // failure.
        circleAdapter.setList(null)
    }

    override fun loadMoreData(data: List<MemberPost>?) {
        if (data != null) {
            circleAdapter.addData(data)
        }
        // The footer is completed even when data is null, so the next scroll can ask for another
        // page.
        circleAdapter.loadMoreModule.loadMoreComplete()
    }

    override fun loadNoData() {
        // Ends the footer so that no further pages are requested.
        circleAdapter.loadMoreModule.loadMoreEnd()
    }

    /**
     * The load is completed and then marked failed, so the footer ends in the failed state.
     */
    override fun loadMoreFailed(msg: String) {
        circleAdapter.loadMoreModule.loadMoreComplete()
        circleAdapter.loadMoreModule.loadMoreFail()
    }

    override fun selectPostEmpty() {
        // When the feed is empty, the empty hint is shown, the list is cleared, and recommended
        // members are requested to fill focusRv in the header.
        emptyLl?.visibility = View.VISIBLE
        circleAdapter.setList(null)
        mPresenter.selectBigVList()
    }


    override fun selectBigVListSuc(list: List<RecommendMember>) {
        focusAdapter.setList(list)
    }

    override fun selectBigVListFail(msg: String) {
        ToastUtils.showToast(msg)
        // A failure clears the recommended row instead of keeping earlier entries.
        focusAdapter.setList(null)
    }

}
