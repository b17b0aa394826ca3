/*
 * Lists the signed-in user's training plans and opens a plan's detail screen when a row is tapped.
 * Plans come from IExerciseApi.getSportPlanByUser and fill the adapter. The detail screen is
 * started for a result with request code 273, and an OK result triggers a fresh fetch.
 */
package com.ixnoro.module.aiexercise

import android.app.Activity
import android.content.Intent
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.ixnoro.R
import com.ixnoro.adapter.HHCAIPlanAdapter
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.model.HHCAIPlanListModel
import com.ixnoro.api.server.IExerciseApi
import com.ixnoro.base.IBasePresenter
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.picselector.SpacesItemDecoration

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.hhc_activity_aiexerciseplan_list.*

class HHCAIExercisePlanListActivity : BaseActivity<IBasePresenter>() {

    // Created on first access and reused for every fetch in this activity.
    val exerciseApi: IExerciseApi by lazy { RetrofitService.getAPIService(IExerciseApi::class.java) }

    private val mAdapter by lazy { HHCAIPlanAdapter() }

    override fun attachLayoutRes(): Int {
        return R.layout.hhc_activity_aiexerciseplan_list
    }

    override fun initInjector() {
    }

    override fun initViews() {
        // Listeners are set before the first fetch, so rows delivered by that fetch already
        // respond to taps.
        initListener()

        rv_ai_plan_list.layoutManager = LinearLayoutManager(mContext)
        rv_ai_plan_list.adapter = mAdapter

        // Added once during setup, so repeated fetches don't stack another decoration.
        rv_ai_plan_list.addItemDecoration(SpacesItemDecoration(10))

        mAdapter.setEmptyView(R.layout.empty_no_data)

        getListData()
    }

    private fun getListData() {
        // The !! throws NullPointerException before any request is made if SPUtils.getUserId()
        // returns null.
        exerciseApi.getSportPlanByUser(SPUtils.getUserId()!!)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({
                // A response without success leaves the current list and empty view unchanged;
                // errors show a short message.
                if (it.isSuccess) {
                    mAdapter.setList(it.data)
                }
            }, {
                Toast.makeText(mContext, "加载失败，请稍后重试", Toast.LENGTH_SHORT).show()
            })
    }

    private fun initListener() {
        tv_default_toolbar_title.text = "训练计划"
        iv_default_toolbar_back.setOnClickListener {
            finish()
        }

        mAdapter.setOnItemClickListener { adapter, view, position ->
            val itemData = adapter.getItem(position) as HHCAIPlanListModel
            val intent = Intent(mContext, HHCAIExercisePlanDetailMainActivity::class.java)
            // The plan id is stored as a String extra, converted with toString(), under
            // "ai_plan_id".
            intent.putExtra("ai_plan_id", itemData.planId.toString())
            startActivityForResult(intent, 273)
        }
    }

    override fun updateViews(isRefresh: Boolean) {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 详情页返回成功后刷新计划列表
        if (requestCode == 273 && resultCode == Activity.RESULT_OK) {
            // Only request 273 with RESULT_OK refetches. A return by the back button comes back as
            // RESULT_CANCELED and leaves the list unchanged.
            getListData()
        }
    }
}
