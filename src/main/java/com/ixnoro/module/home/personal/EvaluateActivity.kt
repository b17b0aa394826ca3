/*
 * Lists PrivateTeachComment entries with paging for the teacher given by the teacherId extra.
 * initInjector injects the adapter and puts the teacher id into requestMap. initViews wires the
 * list so load-more requests reuse that map. getDataBySelect adds filter keys and reloads the
 * first page. The presenter reports back through the ILoadDataView callbacks, which replace or
 * extend the list and manage the empty footer and the load-more state.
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
import com.ixnoro.adapter.home.teach.EvaluateAdapter
import com.ixnoro.api.model.home.teach.PrivateTeachComment
import com.ixnoro.injector.components.home.privateteach.DaggerEvaluateComponent
import com.ixnoro.injector.modules.home.privateteach.EvaluateModule
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.presenter.impl.home.privateteach.EvaluatePresenter
import com.ixnoro.utils.LogAppUtil
import com.ixnoro.utils.StatusBarUtil

import io.reactivex.disposables.CompositeDisposable

import javax.inject.Inject

class EvaluateActivity : BaseActivity<IBasePresenter>(), ILoadDataView<List<PrivateTeachComment>> {
    private val TAG: String = EvaluateActivity::class.java.simpleName
    override fun attachLayoutRes(): Int {
        return R.layout.activity_evaluate
    }

    /**
     * Set by Dagger in initInjector; initViews and every load callback depend on it.
     */
    @Inject
    lateinit var adpater: EvaluateAdapter

    /**
     * Footer shown after a failed load and removed by loadData.
     */
    private var emptyView: View? = null
    /**
     * Shared by getData and getMoreData; filter keys persist until case 7 clears the map.
     */
    private val requestMap = ArrayMap<String, String?>()
    private var teachId: String? = "" //私教
    private var id2 = -1

    override fun initInjector() {
        DaggerEvaluateComponent
            .builder()
            .applicationComponent(appComponent)
            .evaluateModule(EvaluateModule(this))
            .build()
            .inject(this)
        // A missing or null extra leaves teachId empty once the check below runs; the log above
        // that check may print null.
        if(intent.hasExtra("teacherId")){
            teachId = intent.getStringExtra("teacherId")
        }
        LogAppUtil.d(TAG,"teachId="+teachId)
        if(teachId==null){
            teachId = ""
        }
        // Seeds the query before any load, so the first getData already filters by teacher.
        requestMap[EvaluatePresenter.TEACHER_ID] = teachId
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
        // Inflated with no parent so it can be added later as an adapter footer.
        emptyView = layoutInflater.inflate(R.layout.layout_evaluate_empty, null)
        RecyclerViewHelper.initRecyclerViewV(this, findViewById<RecyclerView>(R.id.rv), adpater)
        // Paging sends the same requestMap, so later pages keep the current filter.
        adpater.loadMoreModule.setOnLoadMoreListener({
            mPresenter.getMoreData(requestMap)
        })
    }

    /**
     * Types 2 to 5 send the number as ASSESS (type 5 sends "5"), 6 sends STU_PIC_FLAG "havePic",
     * and 7 clears every filter and keeps only the teacher id. Other values are logged and send no
     * request. Each case asks for a first page, not a refresh.
     */
    fun getDataBySelect(type: Int) {
        when (type) {
            2 -> {
                // Keys from earlier choices stay, so choosing 6 and then 2 sends both the picture
                // flag and ASSESS "2".
                requestMap[EvaluatePresenter.TEACHER_ID] = teachId
                requestMap[EvaluatePresenter.ASSESS] = type.toString()
                mPresenter.getData(false, requestMap)
            }
            3 -> {
                requestMap[EvaluatePresenter.TEACHER_ID] = teachId
                requestMap[EvaluatePresenter.ASSESS] = type.toString()
                mPresenter.getData(false, requestMap)
            }
            4 -> {
                requestMap[EvaluatePresenter.TEACHER_ID] = teachId
                requestMap[EvaluatePresenter.ASSESS] = type.toString()
                mPresenter.getData(false, requestMap)
            }
            5 -> {
                requestMap[EvaluatePresenter.TEACHER_ID] = teachId
                requestMap[EvaluatePresenter.ASSESS] = type.toString()
                mPresenter.getData(false, requestMap)
            }
            6 -> {
                requestMap[EvaluatePresenter.TEACHER_ID] = teachId
                requestMap[EvaluatePresenter.STU_PIC_FLAG] = "havePic"
                mPresenter.getData(false, requestMap)
            }
            7 -> {
                // clear() drops TEACHER_ID as well, so it is put back before the request.
                requestMap.clear()
                requestMap[EvaluatePresenter.TEACHER_ID] = teachId
                mPresenter.getData(false, requestMap)
            }
            else -> LogAppUtil.e(TAG,"error comment type="+type)
        }
    }

    /**
     * Loads with the current requestMap and the given refresh flag.
     */
    override fun updateViews(isRefresh: Boolean) {
        mPresenter.getData(isRefresh, requestMap)
    }

    /**
     * Empties the list and adds emptyView as the footer only when no footer is attached yet, so
     * repeated failures don't stack it.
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
     * Marks the last page, ending further load-more calls.
     */
    override fun loadNoData() {
        adpater.loadMoreModule.loadMoreEnd()
    }

    /**
     * Shows the message and leaves the loaded items in place.
     */
    override fun loadMoreFailed(msg: String?) {
        ToastUtils.showToast(msg)
        adpater.loadMoreModule.loadMoreFail()
    }

    /**
     * Replaces the list with the new first page and removes the failure footer; data must be
     * non-null because of !!.
     */
    override fun loadData(data: List<PrivateTeachComment>?) {
        adpater.setList(data!!)
        adpater.loadMoreModule.loadMoreComplete()
        emptyView?.let {
            adpater.removeFooterView(it)
        }
    }

    /**
     * Appends a page without touching the footer.
     */
    override fun loadMoreData(data: List<PrivateTeachComment>?) {
        adpater.addData(data!!)
        adpater.loadMoreModule.loadMoreComplete()
    }

    private val compositeDisposable = CompositeDisposable()


}
