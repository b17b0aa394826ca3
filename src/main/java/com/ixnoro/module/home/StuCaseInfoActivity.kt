/*
 * Shows a student case loaded from the server. The StuTrain extra supplies the user id and the
 * "teacher_id" string extra supplies the teacher id. updateViews calls getStuCaseInfo, and its
 * response fills the before and after photo lists and replaces the content text. The content
 * carried in the extra is shown first, so the screen has text before the request returns.
 */
package com.ixnoro.module.home

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.framwork.base.IBasePresenter
import com.framwork.utils.ToastUtils
import com.framwork.utils.helper.recyleview.RecyclerViewHelper
import com.ixnoro.R
import com.ixnoro.adapter.home.StuCaseAdapter
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.model.home.teach.StuTrain
import com.ixnoro.api.server.ICourseApi
import com.ixnoro.module.BigPhotoActivity
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.utils.StatusBarUtil
import com.ixnoro.widget.dialog.CommonDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class StuCaseInfoActivity : BaseActivity<IBasePresenter>() {
    private val mApi: ICourseApi = RetrofitService.getAPIService(ICourseApi::class.java)
    private var beforeAdapter: StuCaseAdapter? = null
    private var afterAdapter: StuCaseAdapter? = null
    /**
     * Only user_id, sent as the second id in the request, and content, shown until the response
     * arrives, are read from it.
     */
    private var stuCase: StuTrain? = null
    var commonDialog: CommonDialog? = null
    /**
     * Replaced in initInjector by the "teacher_id" extra, which may be null if the caller omitted
     * it, and passed to the API as is.
     */
    private var teachId: String? = ""

    override fun initInjector() {
        stuCase = intent.getParcelableExtra(EXTRAL_STU_CASE)
        teachId = intent.getStringExtra("teacher_id")
    }

    override fun initViews() {
        StatusBarUtil.setLightMode(this)
        initToolBar(findViewById(R.id.toolbar), true, "")
        findViewById<TextView>(R.id.title_tv)?.text = "学员案例"
        initTrainerAdapter()
        // This is placeholder text; getStuCaseInfo overwrites it on success, even with null if the
        // response has no data.
        findViewById<TextView>(R.id.content_tv)?.text = stuCase?.content
    }

    private fun initTrainerAdapter() {
        beforeAdapter = StuCaseAdapter()
        afterAdapter = StuCaseAdapter()
        RecyclerViewHelper.initRecyclerViewH(this, findViewById(R.id.before_recycler_view), beforeAdapter)
        RecyclerViewHelper.initRecyclerViewH(this, findViewById(R.id.after_recycler_view), afterAdapter)
        // A tap opens the photo viewer at the tapped photo.
        beforeAdapter!!.setOnItemClickListener { _, _, position ->
            BigPhotoActivity.launch(this@StuCaseInfoActivity, beforeAdapter!!.data as ArrayList<String>, position)
        }
        afterAdapter!!.setOnItemClickListener { _, _, position ->
            BigPhotoActivity.launch(this@StuCaseInfoActivity, afterAdapter!!.data as ArrayList<String>, position)
        }
        // Same setup as the photo lists in StuCaseActivity: no focus and no nested scroll
        // dispatch.
        findViewById<RecyclerView>(R.id.before_recycler_view)?.isFocusable = false
        findViewById<RecyclerView>(R.id.after_recycler_view)?.isFocusable = false
        findViewById<RecyclerView>(R.id.before_recycler_view)?.isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.after_recycler_view)?.isNestedScrollingEnabled = false
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_stu_case_info
    }

    /**
     * Every call refetches the case; isRefresh is ignored.
     */
    override fun updateViews(isRefresh: Boolean) {
        getStuCaseInfo()
    }

    private fun getStuCaseInfo() {
        mApi.studentCaseInfo(teachId, stuCase?.user_id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(this.bindToLife())
            .subscribe({
                // hideLoading runs first on both the success and error paths, so a failed response
                // or an error still clears it.
                hideLoading()
                if (it.isSuccess) {
                    // Each list comes straight from the response; a null data object passes null
                    // to setList.
                    beforeAdapter?.setList(it.data?.beforeTrain)
                    afterAdapter?.setList(it.data?.afterTrain)
                    findViewById<TextView>(R.id.content_tv)?.text = it.data?.content
                } else {
                    // Same token-failure and server-message handling as StuCaseActivity.
                    if (it.isTokenFailure) {
                        ToastUtils.showToast("token失效")
                    } else ToastUtils.showToast(it.messages)
                }
            }, {
                // Transport or parsing errors show only the throwable's message.
                hideLoading()
                ToastUtils.showToast(it.message)
            })
    }

    override fun onDestroy() {
        super.onDestroy()
        commonDialog?.cancel()
    }

    companion object {
        const val EXTRAL_STU_CASE = "stu_case"
    }
}
