/*
 * Shows one student case passed in as a parcelable extra: a before-training photo list and an
 * after-training photo list, each parsed from a JSON string, plus the content text and a button
 * whose label follows the case's state. A click while the state is "0" opens a confirmation
 * dialog. Confirming sends the case's notice text id and picture id to the course API. On success
 * the local state becomes "1" and updateStatus relabels the button, so later clicks do nothing.
 * The dialog is built on the first click and reused after that.
 */
package com.ixnoro.module.home

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.framwork.base.IBasePresenter
import com.framwork.utils.ToastUtils
import com.framwork.utils.helper.recyleview.RecyclerViewHelper
import com.ixnoro.R
import com.ixnoro.adapter.home.StuCaseAdapter
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.model.home.teach.StuCase
import com.ixnoro.api.server.ICourseApi
import com.ixnoro.module.BigPhotoActivity
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.utils.GsonUtil
import com.ixnoro.utils.LogAppUtil
import com.ixnoro.utils.StatusBarUtil
import com.ixnoro.widget.dialog.CommonDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class StuCaseActivity : BaseActivity<IBasePresenter>() {
    private val mApi: ICourseApi = RetrofitService.getAPIService(ICourseApi::class.java)
    private var beforeAdapter: StuCaseAdapter? = null
    private var afterAdapter: StuCaseAdapter? = null
    /**
     * Single source for everything shown here; its state field is changed locally after a
     * successful request rather than reloaded.
     */
    private var stuCase: StuCase? = null
    /**
     * Stays null until showHint first runs, then is reused for every later click and cancelled in
     * onDestroy.
     */
    var commonDialog: CommonDialog? = null

    override fun initInjector() {
        stuCase = intent.getParcelableExtra(EXTRAL_STU_CASE)
    }

    override fun initViews() {
        StatusBarUtil.setLightMode(this)
        initToolBar(findViewById(R.id.toolbar), true, "")
        findViewById<TextView>(R.id.title_tv)?.text = "学员案例"
        initTrainerAdapter()
        // no_price_url feeds the before list and price_url feeds the after list; both are JSON
        // array strings parsed with the raw List type, then cast to List<String> for the adapters.
        val beforeList = GsonUtil.fromJson(stuCase?.no_price_url, List::class.java)
        LogAppUtil.d("TAG", "noList=$beforeList")
        val afterList = GsonUtil.fromJson(stuCase?.price_url, List::class.java)
        beforeAdapter?.setList(beforeList as List<String>?)
        afterAdapter?.setList(afterList as List<String>?)
        findViewById<TextView>(R.id.content_tv)?.text = stuCase?.content
        // Only states "1" and "0" change the label; any other value, or a null case, leaves the
        // layout's own text.
        updateStatus()
        findViewById<Button>(R.id.save_btn)?.let {
            it.setOnClickListener {
                // Only state "0" reacts; a null case or any other state makes the click a no-op.
                when (stuCase?.state) {
                    // already a student case, nothing to do
                    "1" -> {
                    }
                    "0" -> {
                        showHint()
                    }
                }
            }
        }
    }

    private fun showHint() {
        // The listener is attached only when the dialog is created, so reopening it does not stack
        // listeners.
        if (commonDialog == null) {
            commonDialog = CommonDialog(
                this,
                R.layout.common_dialog,
                intArrayOf(
                    R.id.tv_cancel, R.id.tv_Confirm
                ),
                "成为学员案例后，你训练前后的照片将会在APP上展示，是否确定"
            )
            commonDialog?.setOnCenterItemClickListener(object : CommonDialog.OnCenterItemClickListener {
                override fun OnCenterItemClick(dialog: CommonDialog, view: View) {
                    when (view.id) {
                        // The dialog was built with tv_cancel and tv_Confirm as its clickable ids;
                        // cancel closes the dialog without sending the request.
                        R.id.tv_cancel -> commonDialog?.dismiss()
                        R.id.tv_Confirm -> {
                            // If stuCase is null, both checks see null and this branch returns.
                            // The return leaves the dialog open, because dismiss below is skipped.
                            if (stuCase?.noticeTextId.isNullOrEmpty() || stuCase?.pic_id.isNullOrEmpty()) {
                                ToastUtils.showToast("学员信息缺失")
                                return
                            }
                            // Both values passed the check above, so toString yields the real ids
                            // and never the text "null".
                            toStuCase(stuCase?.noticeTextId.toString(), stuCase?.pic_id.toString())
                            // The dialog closes right after the request is sent, without waiting
                            // for the response.
                            commonDialog?.dismiss()
                        }
                    }
                }
            })
        }
        commonDialog?.show()
    }

    private fun updateStatus() {
        when (stuCase?.state) {
            "1" -> {
                findViewById<Button>(R.id.save_btn)?.text = "已是学员案例"
            }
            "0" -> {
                findViewById<Button>(R.id.save_btn)?.text = "成为教练学员案例"
            }
        }
    }

    private fun initTrainerAdapter() {
        beforeAdapter = StuCaseAdapter()
        afterAdapter = StuCaseAdapter()
        RecyclerViewHelper.initRecyclerViewH(this, findViewById(R.id.before_recycler_view), beforeAdapter)
        RecyclerViewHelper.initRecyclerViewH(this, findViewById(R.id.after_recycler_view), afterAdapter)
        // A tap opens the photo viewer with the adapter's whole list, starting at the tapped
        // position.
        beforeAdapter!!.setOnItemClickListener { _, _, position ->
            BigPhotoActivity.launch(this@StuCaseActivity, beforeAdapter!!.data as ArrayList<String>, position)
        }
        afterAdapter!!.setOnItemClickListener { _, _, position ->
            BigPhotoActivity.launch(this@StuCaseActivity, afterAdapter!!.data as ArrayList<String>, position)
        }
        // The lists cannot take focus, and with nested scrolling off they dispatch no nested
        // scroll events to a parent.
        findViewById<RecyclerView>(R.id.before_recycler_view)?.isFocusable = false
        findViewById<RecyclerView>(R.id.after_recycler_view)?.isFocusable = false
        findViewById<RecyclerView>(R.id.before_recycler_view)?.isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.after_recycler_view)?.isNestedScrollingEnabled = false
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_stu_case
    }

    /**
     * Left empty because all data comes from the intent extra, so nothing is fetched here.
     */
    override fun updateViews(isRefresh: Boolean) {

    }

    private fun toStuCase(noticeTextId: String, pic_id: String) {
        // Failures reported through the error channel go to ToStuCaseErrorConsumer; server-side
        // failures arrive in the success lambda and are split below.
        mApi.toBecomeTeacherStudent(noticeTextId, pic_id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(this.bindToLife())
            .subscribe({
                if (it.isSuccess) {
                    // Marking the case locally makes the next click ignored and lets updateStatus
                    // switch the label.
                    stuCase?.state = "1"
                    updateStatus()
                } else {
                    // A token failure gets a fixed toast; any other failure shows the server's
                    // messages text.
                    if (it.isTokenFailure) {
                        ToastUtils.showToast("token失效")
                    } else ToastUtils.showToast(it.messages)
                }
            }, ToStuCaseErrorConsumer)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closes the dialog if it is still showing so it does not outlive the activity's window.
        commonDialog?.cancel()
    }

    companion object {
        /**
         * Key the caller must use for the StuCase parcelable read in initInjector.
         */
        const val EXTRAL_STU_CASE = "stu_case"
    }
}
