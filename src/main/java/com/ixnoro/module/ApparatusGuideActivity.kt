/*
 * Shows the equipment guide list. On creation it sets up the toolbar and binds GuideAdapter to the
 * RecyclerView, then fetches the list through IMineApi on the IO thread and fills the adapter on
 * the main thread. Tapping an entry opens GuideDetailActivity for that entry's device type.
 */
package com.ixnoro.module

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ixnoro.R
import com.ixnoro.adapter.my.GuideAdapter
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.server.IMineApi
import com.ixnoro.base.IBasePresenter
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.utils.StatusBarUtil
import com.ixnoro.utils.ToastUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ApparatusGuideActivity : BaseActivity<IBasePresenter>() {
    /**
     * Created lazily on first use, which is in initRv, before the data request.
     */
    private val guideAdapter: GuideAdapter by lazy {
        GuideAdapter()
    }
    override fun attachLayoutRes(): Int {
        return R.layout.activity_device_guide
    }

    override fun initViews() {
        StatusBarUtil.setLightMode(this)
        findViewById<TextView>(R.id.tv_default_toolbar_title).text = "器械指南"
        findViewById<ImageView>(R.id.iv_default_toolbar_back).setOnClickListener { finish() }
        // The adapter is attached before initData, so the response always has a list to fill.
        initRv()
        initData()
    }

    private fun initRv() {
        val rvApparatusGuide: RecyclerView = findViewById(R.id.rv_apparatusGuide)
        rvApparatusGuide.layoutManager = LinearLayoutManager(mContext)
        rvApparatusGuide.adapter = guideAdapter
        guideAdapter.setOnItemClickListener { _, _, position ->
            val item = guideAdapter.data[position]
            val intent = Intent(mContext, GuideDetailActivity::class.java)
            // device_type is passed as a String, converted with toString from whatever type the
            // item holds.
            intent.putExtra("device_type", item.device_type.toString())
            startActivity(intent)
        }
    }

    private fun initData() {
        val api = RetrofitService.getAPIService(IMineApi::class.java)
        // The request is tied to the activity lifecycle through bindToLife. A successful response
        // replaces the adapter's whole list; a failed response or an error only shows a toast and
        // leaves the list as it was.
        api.getGuideList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({ baseBean ->
                if (baseBean.isSuccess) {
                    guideAdapter.setList(baseBean.data)
                } else {
                    ToastUtils.showToast(baseBean.messages)
                }
            }, { throwable ->
                ToastUtils.showToast(throwable.message)
            })
    }

    /**
     * No injection or refresh logic is needed here, so both base hooks are left empty.
     */
    override fun initInjector() {

    }

    override fun updateViews(isRefresh: Boolean) {

    }
}
