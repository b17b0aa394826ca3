/*
 * Shows the list of student cases for one teacher and opens a case's details when it is tapped.
 * The teacher id arrives as the "teacher_id" intent extra and is stored in teachId. updateViews
 * fetches the list through ICourseApi and loads it into a StuTrainAdapter. Tapping an item passes
 * that item and the same teacher id on to StuCaseInfoActivity.
 */
package com.ixnoro.module.home.personal

import android.content.Context
import android.content.Intent
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.framwork.base.IBasePresenter
import com.framwork.utils.ToastUtils
import com.framwork.utils.helper.recyleview.RecyclerViewHelper
import com.ixnoro.R
import com.ixnoro.adapter.home.StuTrainAdapter
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.exception.ErrorHandle
import com.ixnoro.api.model.home.teach.StuTrain
import com.ixnoro.api.server.ICourseApi
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.module.home.StuCaseInfoActivity
import com.ixnoro.utils.StatusBarUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class StuTrainActivity: BaseActivity<IBasePresenter>() {

    private val TAG = StuTrainActivity::class.java.simpleName

    companion object{
        /**
         * Callers start this screen here; the "teacher_id" key must match the one initInjector
         * reads back.
         */
        fun goStuTrain(context: Context, teachId: String){
            val intent = Intent(context, StuTrainActivity::class.java)
            intent.putExtra("teacher_id", teachId)
            context.startActivity(intent)
        }
    }

    private val adapter by lazy { StuTrainAdapter() }
    private val mApi by lazy { RetrofitService.getAPIService(ICourseApi::class.java) }
    /**
     * Becomes null if the intent lacks the extra, and that value goes unchanged to the API call
     * and to the detail screen.
     */
    private var teachId: String?=""

    override fun attachLayoutRes(): Int {
        return R.layout.activity_stu_train
    }

    override fun initInjector() {
        teachId = intent.getStringExtra("teacher_id")
    }

    override fun initViews() {
        StatusBarUtil.setLightMode(this@StuTrainActivity)
        initToolBar(findViewById(R.id.toolbar), true, "")
        findViewById<TextView>(R.id.title_tv)?.text = "学员案例列表"

        RecyclerViewHelper.initRecyclerViewV(this,findViewById<RecyclerView>(R.id.rv),adapter)
        // The item is cast to StuTrain, so the adapter must hold only StuTrain entries.
        adapter?.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as StuTrain
            val intent = Intent(this, StuCaseInfoActivity::class.java)
            intent.putExtra("stu_case", item)
            intent.putExtra("teacher_id", teachId)
            startActivity(intent)
        }
    }

    override fun updateViews(isRefresh: Boolean) {
        // isRefresh is forwarded, but getStuCase never reads it.
        getStuCase(isRefresh)
    }

    private fun getStuCase(isRefresh: Boolean) {
        // The request runs on an IO thread, results are handled on the main thread, and bindToLife
        // ties the subscription to the activity's lifecycle.
        mApi.studentCase(teachId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLife())
                .subscribe(
                        {
                            hideLoading()
                            // A null response only hides the loading view and leaves the list as
                            // it was.
                            if(it!=null){
                                if (it.isSuccess) {
                                    if(it.data.isNullOrEmpty()){
                                        ToastUtils.showToast("还没有学员案例")
                                    }
                                    // This still runs on empty or null data, so the adapter
                                    // receives it after the toast.
                                    adapter.setList(it.data)
                                } else {
                                    // A failure reported by the server is shown like a network
                                    // error, plus the server's message.
                                    showNetError()
                                    ToastUtils.showToast(it.messages)
                                }
                            }
                        },
                        {
                            hideLoading()
                            showNetError()
                            // The throwable is converted to the app's base error to get a
                            // displayable message.
                            ToastUtils.showToast(ErrorHandle.throwableTransform2BaseError(it).message)
                        }
                )
    }
}
