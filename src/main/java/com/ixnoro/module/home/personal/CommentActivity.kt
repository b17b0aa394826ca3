/*
 * Lists GroupComment entries with paging, filtered by the teacherId and classId extras.
 * initInjector injects the adapter and seeds requestMap, and initViews wires the list and its
 * load-more callback. getDataBySelect rewrites requestMap and asks the presenter for a fresh first
 * page. The presenter answers through the ILoadDataView callbacks: loadData replaces the list,
 * loadMoreData appends to it, and the failure and end callbacks set the footer and the load-more
 * state.
 */
package com.ixnoro.module.home.personal

import android.util.ArrayMap
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView

import com.framwork.base.IBasePresenter
import com.framwork.base.ILoadDataView
import com.framwork.utils.ToastUtils
import com.framwork.utils.helper.recyleview.RecyclerViewHelper
import com.ixnoro.R
import com.ixnoro.adapter.home.group.GroupCommentAdapter
import com.ixnoro.api.model.home.group.GroupComment
import com.ixnoro.injector.components.home.group.DaggerGroupCommentComponent
import com.ixnoro.injector.modules.home.group.GroupCommentModule
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.presenter.impl.home.group.GroupCommentPresenter.Companion.CLASS_ID
import com.ixnoro.presenter.impl.home.privateteach.EvaluatePresenter.Companion.ASSESS
import com.ixnoro.presenter.impl.home.privateteach.EvaluatePresenter.Companion.STU_PIC_FLAG
import com.ixnoro.presenter.impl.home.privateteach.EvaluatePresenter.Companion.TEACHER_ID
import com.ixnoro.utils.LogAppUtil
import com.ixnoro.utils.StatusBarUtil

import io.reactivex.disposables.CompositeDisposable

import javax.inject.Inject

class CommentActivity : BaseActivity<IBasePresenter>(), ILoadDataView<List<GroupComment>> {
    private val TAG: String = CommentActivity::class.java.simpleName
    override fun attachLayoutRes(): Int {
        return R.layout.activity_evaluate
    }

    /**
     * Filled by Dagger in initInjector and used by initViews and all load callbacks, so it can't
     * be used before injection.
     */
    @Inject
    lateinit var adpater: GroupCommentAdapter

    private var headerView: View? = null
    /**
     * Inflated once in initViews and reused as the footer shown after a failed load; loadData
     * removes it again.
     */
    private var emptyView: View? = null
    /**
     * The one query sent by getData and getMoreData. Keys stay until case 7 clears them, so paging
     * always uses the filter currently set.
     */
    private val requestMap = ArrayMap<String, String?>()
    private var teachId: String? = "" //私教
    private var classId: String? = ""//小班
    private var id2 = -1

    override fun initInjector() {
        DaggerGroupCommentComponent
            .builder()
            .applicationComponent(appComponent)
            .groupCommentModule(GroupCommentModule(this))
            .build()
            .inject(this)
        // getStringExtra can still return null; teachId is turned into an empty string below, but
        // classId is not, so CLASS_ID may be stored as null.
        if(intent.hasExtra("teacherId")){
            teachId = intent.getStringExtra("teacherId")
        }
        if(intent.hasExtra("classId")){
            classId = intent.getStringExtra("classId")
        }
        // Logged before the null check, so it can print null.
        LogAppUtil.d(TAG,"teachId="+teachId)
        if(teachId==null){
            teachId = ""
        }
        requestMap[TEACHER_ID] = teachId
        requestMap[CLASS_ID] = classId
    }

    override fun initViews() {
        StatusBarUtil.setLightMode(this)
        initToolBar(findViewById<Toolbar>(R.id.toolbar), true, "")
        val title = findViewById<TextView>(R.id.title_tv)
        title.text = getString(R.string.comment_detail_title)
        val right_title_tv = findViewById<TextView>(R.id.right_title_tv)
        right_title_tv.visibility = View.GONE
        val stars: ArrayList<Int> = ArrayList<Int>()
        var i = 7
        while (i > 1) {
            stars.add(i)
            i--
        }
        // Inflated with no parent so the adapter can attach it later as a footer.
        emptyView = layoutInflater.inflate(R.layout.layout_evaluate_empty, null)
        RecyclerViewHelper.initRecyclerViewV(this, findViewById<RecyclerView>(R.id.rv), adpater)
        // Each page request reuses requestMap, so the next page follows the current filter.
        adpater.loadMoreModule.setOnLoadMoreListener({
            mPresenter.getMoreData(requestMap)
        })
    }

    /**
     * Turns a filter choice into request parameters and reloads with isRefresh false. Types 2 to 5
     * store the number itself as ASSESS (type 4 sends "4"), 6 sets STU_PIC_FLAG to "havePic", 7
     * resets to teacher and class only, and any other value is logged and sends no request.
     */
    fun getDataBySelect(type: Int) {
        when (type) {
            2 -> {
                // Earlier keys are not removed, so choosing 6 and then 3 sends both STU_PIC_FLAG
                // "havePic" and ASSESS "3".
                requestMap[TEACHER_ID] = teachId
                requestMap[ASSESS] = type.toString()
                mPresenter.getData(false, requestMap)
            }
            3 -> {
                requestMap[TEACHER_ID] = teachId
                requestMap[ASSESS] = type.toString()
                mPresenter.getData(false, requestMap)
            }
            4 -> {
                requestMap[TEACHER_ID] = teachId
                requestMap[ASSESS] = type.toString()
                mPresenter.getData(false, requestMap)
            }
            5 -> {
                requestMap[TEACHER_ID] = teachId
                requestMap[ASSESS] = type.toString()
                mPresenter.getData(false, requestMap)
            }
            6 -> {
                requestMap[TEACHER_ID] = teachId
                requestMap[STU_PIC_FLAG] = "havePic"
                mPresenter.getData(false, requestMap)
            }
            7 -> {
                // clear() also drops CLASS_ID, so it is put back together with the teacher id.
                requestMap.clear()
                requestMap[TEACHER_ID] = teachId
                requestMap[CLASS_ID] = classId
                mPresenter.getData(false, requestMap)
            }
            else -> LogAppUtil.e(TAG,"error comment type="+type)
        }
    }

    /**
     * Reloads with whatever filter requestMap holds at the time.
     */
    override fun updateViews(isRefresh: Boolean) {
        mPresenter.getData(isRefresh, requestMap)
    }

    /**
     * Shows the message, empties the list and attaches emptyView as the footer. The
     * hasFooterLayout check stops a second failure from adding another footer.
     */
    override fun loadDataFailure(msg:String?) {
        ToastUtils.showToast(msg)
        adpater.setList(null)
        if (adpater.hasFooterLayout()) {

        } else {
            //置于尾布局
            emptyView?.let {
                adpater.addFooterView(it)
            }
        }
    }

    /**
     * loadMoreEnd marks the last page, so no further load-more requests are made.
     */
    override fun loadNoData() {
        adpater.loadMoreModule.loadMoreEnd()
    }

    /**
     * Keeps the items already shown and sets the load-more row to its failed state.
     */
    override fun loadMoreFailed(msg: String?) {
        ToastUtils.showToast(msg)
        adpater.loadMoreModule.loadMoreFail()
    }

    /**
     * Replaces the list with the first page and drops the failure footer if present. A null list
     * throws because of !!.
     */
    override fun loadData(data: List<GroupComment>?) {
        adpater.setList(data!!)
        adpater.loadMoreModule.loadMoreComplete()
        emptyView?.let {
            adpater.removeFooterView(it)
        }
    }

    /**
     * Appends the next page; the footer is left as it is.
     */
    override fun loadMoreData(data: List<GroupComment>?) {
        adpater.addData(data!!)
        adpater.loadMoreModule.loadMoreComplete()
    }

    private val compositeDisposable = CompositeDisposable()


}
