/*
 * Shows a list of video courses and passes user actions to the injected presenter, which answers
 * through the IVideoCourseView callbacks below. initInjector reads the optional area extra, then
 * Dagger injects the adapter and presenter; initViews binds the adapter to the recycler view and
 * sets the click handlers. Buy-button taps either book a course or send a video report, depending
 * on the item's operate_flag. The right title text calls checkDustomer, and its success opens
 * VideoProductActivity for a result. A RESULT_OK return from that screen, or a successful booking,
 * reloads the list through getData(true, null).
 */
package com.ixnoro.module.home.video

import android.app.Activity
import android.content.Intent
import android.os.Parcelable
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.framwork.utils.ToastUtils
import com.framwork.utils.helper.recyleview.RecyclerViewHelper
import com.ixnoro.R
import com.ixnoro.adapter.home.video.VideoCourseAdapter
import com.ixnoro.api.model.home.Area
import com.ixnoro.api.model.home.Store
import com.ixnoro.api.model.home.video.VideoCourse
import com.ixnoro.injector.components.home.video.DaggerVideoCourseComponent
import com.ixnoro.injector.modules.home.video.VideoCourseModule
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.module.view.home.IVideoCourseView
import com.ixnoro.presenter.home.IVideoCoursePresenter
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.StatusBarUtil

import javax.inject.Inject

class VideoCourseActivity : BaseActivity<IVideoCoursePresenter>(), IVideoCourseView<List<VideoCourse>> {
    @Inject
    lateinit var adapter: VideoCourseAdapter
    private var area: Area? = null
    private var emptyView :View? = null
    override fun initInjector() {
        // area stays null when the extra is absent, and checkDustomerSuc forwards it unchanged.
        if (intent.hasExtra("area")) {
            area = intent.getParcelableExtra("area")
        }
        // adapter is lateinit, so reading it before this injection assigns it throws
        // UninitializedPropertyAccessException.
        DaggerVideoCourseComponent.builder().applicationComponent(appComponent)
            .videoCourseModule(VideoCourseModule(this)).build().inject(this)
    }

    override fun initViews() {
        StatusBarUtil.setLightMode(this);
        initToolBar(findViewById(R.id.toolbar), true, "")
        findViewById<TextView>(R.id.title_tv).text = getString(R.string.mine_video);
        findViewById<TextView>(R.id.right_title_tv).text = getString(R.string.video_product)
        val role: Int? = SPUtils.get("role", 0)
            findViewById<TextView>(R.id.right_title_tv).setTextColor(ContextCompat.getColor(applicationContext, R.color.colorPrimary))
        findViewById<TextView>(R.id.right_title_tv).setOnClickListener {
            // Role and user id are read at click time, so values stored after the screen opened
            // are the ones sent.
            val role = SPUtils.get("role", 0)
            val userId =  SPUtils.get("user_id", "") as String
            mPresenter.checkDustomer(role.toString(),userId)
        }
        if (role == 5 ||role == 8){
        }

        // The adapter shows this view whenever its list is empty or null, for example after
        // loadDataFailure clears it.
        emptyView = layoutInflater.inflate(R.layout.layout_group_empty, null)
        emptyView?.findViewById<TextView>(R.id.empty_tv)?.text = "暂无视频课程"
        RecyclerViewHelper.initRecyclerViewV(this, findViewById(R.id.rv), adapter)
        adapter.setEmptyView(emptyView!!)
        // Only buy_btn clicks are handled, and taps on other child views do nothing.
        adapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id ==R.id.buy_btn){
                val videoCourse:VideoCourse = adapter.getItem(position) as VideoCourse
                // Flags 0 and 3 both book with "0" and flag 1 books with "1". Flag 2 sends a video
                // report instead of booking, and any other value does nothing.
                when(videoCourse.operate_flag){
                    0->{
                        val role = SPUtils.get("role", 0)
                        val userId =  SPUtils.get("user_id", "") as String
                        mPresenter.courseBooking(videoCourse.class_id.toString(),videoCourse.shop_id.toString(),"0",role.toString(),userId)
                    }
                    1->{
                        val role = SPUtils.get("role", 0)
                        val userId =  SPUtils.get("user_id", "") as String
                        mPresenter.courseBooking(videoCourse.class_id.toString(),videoCourse.shop_id.toString(),"1",role.toString(),userId)
                    }
                    3->{
                        val role = SPUtils.get("role", 0)
                        val userId =  SPUtils.get("user_id", "") as String
                        mPresenter.courseBooking(videoCourse.class_id.toString(),videoCourse.shop_id.toString(),"0",role.toString(),userId)
                    }
                    2->{
                        val userId =  SPUtils.get("user_id", "") as String
                        mPresenter.updateVideoReport(videoCourse.class_id.toString(),userId)
                    }
                }
            }
        }

    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_video_course
    }

    companion object {
        const val REQUEST_CODE_VIDEO = 1001
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // The list reloads only when the screen started with REQUEST_CODE_VIDEO returns RESULT_OK,
        // so a cancelled return leaves the list as it was.
        if (requestCode ==  REQUEST_CODE_VIDEO &&resultCode == Activity.RESULT_OK){
            mPresenter.getData(true,null)
        }
    }
    override fun updateViews(isRefresh: Boolean) {
        // isRefresh is passed straight through, so the presenter decides between a first-page load
        // and a next page.
        mPresenter.getData(isRefresh,null)
    }

    override fun courseBookingSuccess(msg: String?) {
        ToastUtils.showToast("预约成功")
        // Booking success reloads from the start with the same call that onActivityResult uses.
        mPresenter.getData(true,null)
    }

    override fun courseBookingFailure(msg: String?) {
        ToastUtils.showToast(msg)
    }

    override fun loadData(data: List<VideoCourse>?) {
        adapter.setList(data)
    }

    override fun loadDataFailure(msg: String?) {
        // Setting null rather than keeping the old items lets the empty view replace stale rows.
        adapter.setList(null)
        ToastUtils.showToast(msg)
    }

    override fun loadMoreData(data: List<VideoCourse>?) {
        // A null page appends nothing but still marks load-more as complete, so further pages can
        // be requested.
        data?.let { adapter.addData(it) }
        adapter.loadMoreModule.loadMoreComplete()
    }

    override fun loadNoData() {
        // loadMoreEnd stops the adapter from asking for more pages.
        adapter.loadMoreModule.loadMoreEnd()
    }

    override fun loadMoreFailed(msg: String?) {
        adapter.loadMoreModule.loadMoreFail()
    }

    override fun updateVideoReportSuc() {
        ToastUtils.showToast("打卡成功")
    }

    override fun updateVideoReportFail(msg: String?) {
        ToastUtils.showToast(msg)
    }

    override fun checkDustomerSuc(list: List<Store>) {
        val intent = Intent(this, VideoProductActivity::class.java)
        intent.putExtra("area",area)
        // The cast needs list to be a java.util.ArrayList whose items are Parcelable at runtime,
        // or it throws ClassCastException.
        intent.putParcelableArrayListExtra("store", list as java.util.ArrayList<out Parcelable>)
        startActivityForResult(intent, REQUEST_CODE_VIDEO)
    }

    override fun checkDustomerFail(msg: String?) {
        ToastUtils.showToast(msg)
    }
}
