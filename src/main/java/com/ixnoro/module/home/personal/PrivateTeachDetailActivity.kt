/*
 * Shows a private coach's detail page as one mixed list in a grid RecyclerView, with a TabLayout
 * whose tabs jump to its sections. initInjector reads the intent extras, runs Dagger injection and
 * subscribes to CommentTypeEvent. updateViews asks the presenter for the detail. getDetailSuccess
 * builds the rows, records where each section starts in positions, then asks for comments. The
 * comment callbacks swap the comment rows and the footer. The scroll listener and the tab listener
 * share positions, isScrolled, mShouldScroll and mToPosition to keep the selected tab and the
 * scroll offset in step.
 */
package com.ixnoro.module.home.personal

import android.content.Intent
import android.graphics.BitmapFactory
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.framwork.rxbus.RxBus
import com.framwork.utils.ToastUtils
import com.framwork.utils.helper.recyleview.RecyclerViewHelper
import com.google.android.material.tabs.TabLayout
import com.ixnoro.R
import com.ixnoro.adapter.home.teach.PrivateTeachDetailAdapter
import com.ixnoro.api.model.home.teach.CommentTitleItem
import com.ixnoro.api.model.home.teach.PrivateCoachDetail
import com.ixnoro.api.model.home.teach.PrivateTeachComment
import com.ixnoro.api.model.home.teach.PrivateTeachItem
import com.ixnoro.api.model.home.teach.PrivateTeachTitleItem
import com.ixnoro.injector.components.home.privateteach.DaggerPrivateTeachDetailComponent
import com.ixnoro.injector.modules.home.privateteach.PrivateTeachDetailModule
import com.ixnoro.module.BigPhotoActivity
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.module.view.home.IPrivateTeachDetailView
import com.ixnoro.presenter.home.IPrivateTeachDetailPresenter
import com.ixnoro.rxbus.event.CommentTypeEvent
import com.ixnoro.utils.LogAppUtil
import com.ixnoro.utils.StatusBarUtil
import com.ixnoro.utils.WeixinShareManager
import com.ixnoro.widget.dialog.BottomShareDialog

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer

import java.util.ArrayList

import javax.inject.Inject

import kotlinx.android.synthetic.main.activity_private_teach_detail.*

class PrivateTeachDetailActivity : BaseActivity<IPrivateTeachDetailPresenter>(), IPrivateTeachDetailView {
    // Stays 0 when the intent has no TEACHER_ID extra, and is sent to the presenter as a string.
    private var teachId: Int = 0
    @Inject
    lateinit var adapter: PrivateTeachDetailAdapter
    private val TAG = PrivateCourseDetailActivity::class.java.simpleName
    // Rows handed to the adapter: the detail header, text items, titles, courses and the comment
    // filter row, rebuilt by getDetailSuccess.
    private val teachDetailList: ArrayList<MultiItemEntity> = ArrayList()
    private var detail: PrivateCoachDetail? = null
    private var emptyView: View? = null
    var footerView: View? = null
    var moreTv: TextView? = null
    // The comment rows now in the adapter, kept so the next comment result can remove exactly
    // these before adding its own.
    private val mutableList = mutableListOf<PrivateTeachComment>()
    // Shop received from the launching screen, forwarded unchanged to the course detail and buy
    // screens.
    private var teacherShopName: PrivateCoachDetail.TeacherShopName? = null
    private var bottomShareDialog: BottomShareDialog? = null

    companion object {
        const val TEACHER_ID = "teacherId"
    }

    override fun initInjector() {
        if (intent.hasExtra(TEACHER_ID)) {
            teachId = intent.getIntExtra(TEACHER_ID, 0)
        }
        if (intent.hasExtra("teacher_shop_name")) {
            teacherShopName = intent.getParcelableExtra("teacher_shop_name")
        }
        // Fills the @Inject adapter; as a lateinit property, reading it before this call throws
        // UninitializedPropertyAccessException.
        DaggerPrivateTeachDetailComponent
                .builder()
                .applicationComponent(appComponent)
                .privateTeachDetailModule(PrivateTeachDetailModule(this))
                .build()
                .inject(this)
        // The subscription goes into compositeDisposable, which onDestroy disposes, so events stop
        // reaching this screen once it is destroyed; the property initializer has already run in
        // the constructor, so it exists here.
        RxBus.getDefault()
                .register(CommentTypeEvent::class.java, Consumer {
                    getDataBySelect(it)
                })
                .apply {
                    compositeDisposable.add(this)
                }
    }

    // Maps a filter type to presenter arguments: 2 to 5 pass the type as the second argument, 6
    // passes "havePic" as the third, 7 passes both empty as the first load does, and any other
    // type is only logged. For example typeId 4 calls teacherComment(id, "4", "").
    private fun getDataBySelect(it: Any?) {
        if (it is CommentTypeEvent) {
            when (it.typeId) {
                2, 3, 4, 5 -> mPresenter.teacherComment(teachId.toString(), it.typeId.toString(), "")
                //有图评价
                6 -> mPresenter.teacherComment(teachId.toString(), "", "havePic")
                //全部评价
                7 -> mPresenter.teacherComment(teachId.toString(), "", "")
                else -> LogAppUtil.e(TAG, "")
            }
        }
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_private_teach_detail
    }

    override fun initViews() {
        StatusBarUtil.setLightMode(this)
        initToolBar(toolbar, true, "")
        // One tab per array entry; changeHead maps tab i to positions[i + 1].
        val list = resources.getStringArray(R.array.private_teach_detail).toList()
        for (i in list) {
            tabLayout.addTab(tabLayout.newTab().setText(i))
        }
        // Builds web-page share content from the loaded detail, with the launcher icon as the
        // thumbnail, and keeps the dialog so onDestroy can cancel it.
        share_iv.setOnClickListener {
            val title = getString(R.string.share_title)
            val describe = "私教：${detail?.nickname}"
            val webpageUrl = "http://share.example:8000/activity/coachDetails.html?teacherId=${detail?.teacherId.toString()}"
            val bitmap = BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher)
            val share = WeixinShareManager.ShareContentWebpage(title, describe, webpageUrl, bitmap)
            bottomShareDialog = BottomShareDialog(this, share);
            bottomShareDialog?.show();
        }
        // The scroll listener casts rv's layout manager to GridLayoutManager, so this setup must
        // install one.
        RecyclerViewHelper.initRecyclerViewG(this, rv, adapter, 2)
        rv.adapter = adapter
        // Passing rv as parent without attaching gives the footer matching layout params; this one
        // footer view is reused by every successful comment load.
        footerView = layoutInflater.inflate(R.layout.footer_goup_detail, rv, false)
        emptyView = layoutInflater.inflate(R.layout.layout_evaluate_empty, null)
        moreTv = footerView?.findViewById(R.id.group_detail_more_tv)
        moreTv?.setOnClickListener {
            val intent = Intent(this@PrivateTeachDetailActivity, EvaluateActivity::class.java)
            // Unlike the incoming TEACHER_ID extra, the id goes out here as a String.
            intent.putExtra("teacherId", teachId.toString())
            startActivity(intent)
        }

        // Only course rows open the course detail; taps on other row types do nothing.
        adapter.setOnItemClickListener(OnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position)
            if (item is PrivateCoachDetail.TeacherClass) {
                val intent = Intent(this@PrivateTeachDetailActivity, PrivateCourseDetailActivity::class.java)
                intent.putExtra("teacher_class", item)
                intent.putExtra("teacher_shop_name", teacherShopName)
                startActivity(intent)
            }
        })
        adapter.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.getItem(position)
            when (view.id) {
                R.id.apply_for_course_iv -> {
                    if (item is PrivateCoachDetail.TeacherClass) {
                        // Courses whose product_id equals 41005 go to ExperienceBuyActivity, and
                        // the return skips the general TeachBuyActivity path below.
                        if (item.product_id == 41005) {
                            val intent = Intent(this, ExperienceBuyActivity::class.java)
                            intent.putExtra("teach_info", item)
                            intent.putExtra("teach_name", detail?.nickname)
                            // The list holds at most the single shop this screen received, and is
                            // empty when none was passed.
                            val arrayListOf = arrayListOf<PrivateCoachDetail.TeacherShopName>()
                            if (teacherShopName != null)
                                arrayListOf.add(teacherShopName!!)
                            intent.putParcelableArrayListExtra("teach_shop_name_list", arrayListOf)
                            startActivity(intent)
                            return@setOnItemChildClickListener
                        }
                        val intent = Intent(this, TeachBuyActivity::class.java)
                        intent.putExtra("teach_info", item)
                        val arrayListOf = arrayListOf<PrivateCoachDetail.TeacherShopName>()
                        if (teacherShopName != null)
                            arrayListOf.add(teacherShopName!!)
                        intent.putParcelableArrayListExtra("teach_shop_name_list", arrayListOf)
                        intent.putExtra("teach_name", detail?.nickname)
                        intent.putExtra("class_num", item.class_num)
                        startActivity(intent)
                    }
                }
                R.id.trainee_photo_iv -> {
                    // These child views belong to the header row, whose item is the
                    // PrivateCoachDetail itself.
                    if (item is PrivateCoachDetail) {
                        StuTrainActivity.goStuTrain(this, item.teacherId.toString())
                    }
                }
                R.id.trainee_certificate_iv -> {
                    if (item is PrivateCoachDetail) {
                        val teacherCert = item.teacherCert
                        // Certificate URLs are collected in list order and the viewer opens at the
                        // first; a null or empty list opens nothing.
                        if (!teacherCert.isNullOrEmpty()) {
                            val imageList = arrayListOf<String>().apply {
                                teacherCert.forEach { cert ->
                                    this.add(cert.cert_url)
                                }
                            }
                            BigPhotoActivity.launch(this, imageList, 0)
                        }
                    }
                }
                R.id.coach_photo_iv -> {
                    if (item is PrivateCoachDetail) {
                        val teacherAlbum = item.teacherAlbum
                        // Same as certificates, using album picture URLs.
                        if (!teacherAlbum.isNullOrEmpty()) {
                            val imageList = arrayListOf<String>().apply {
                                teacherAlbum.forEach { album ->
                                    this.add(album.pic_url)
                                }
                            }
                            BigPhotoActivity.launch(this, imageList, 0)
                        }
                    }
                }
            }
        }
        rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val locationY = IntArray(2)
                tabLayout.getLocationOnScreen(locationY)
                // Tabs follow the list only while a scroll is in progress, as tracked by
                // onScrollStateChanged.
                if (isScrolled) {
                    //得到当前界面第一个可见item的位置
                    val layoutManager = rv.layoutManager as GridLayoutManager?
                    top = layoutManager!!.findFirstVisibleItemPosition()
                    //得到当前界面最后一个可见item和最后一个完全可见item的位置
                    val lastCompletelyVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
                    val lastCompletely = layoutManager.findLastCompletelyVisibleItemPosition()
                    var tabPosition = 0
                    // Picks the last section whose start minus one is at or above the first
                    // visible row. With positions [0, 1, 5, 9] and top 6, size 2 gives 6 >= 4 so
                    // tab 1, and size 3 fails 6 >= 8, leaving tab 1.
                    for (size in 1 until positions.size) {
                        if (top >= positions[size] - 1) {
                            tabPosition = size - 1
                        }
                    }
                    // At the very top the current tab is left as it is.
                    if (top != 0) {
                        tabLayout.getTabAt(tabPosition)?.select()
                        // When the last visible row is also fully visible, the list has reached
                        // its end, so the tab for the last recorded section is chosen; with four
                        // positions that is tab 2, the comments.
                        if (lastCompletelyVisibleItemPosition == lastCompletely) {
                            if (positions.size >= 2) {
                                tabLayout.getTabAt(positions.size - 2)?.select()
                            }
                        }
                    }
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                //判断是不是因为点击而需要滑动
                if (mShouldScroll && RecyclerView.SCROLL_STATE_IDLE == newState) {
                    mShouldScroll = false
                    smoothMoveToPosition(recyclerView, mToPosition)
                }
                //RecyclerView是否正在滑动
                isScrolled = newState != RecyclerView.SCROLL_STATE_IDLE
            }
        })
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                if (tab != null)
                    changeHead(tab, tabLayout, false)
            }
        })
    }


    /**
     * 指定位置滑动smoothMoveToPosition
     */
    private fun smoothMoveToPosition(mRecyclerView: RecyclerView, position: Int) {
        // Three cases. A target above the screen uses smoothScrollToPosition. A visible target is
        // scrolled by its child's top so it lands at the top, e.g. first 3, last 8, target 5 uses
        // child 2. A target below the screen scrolls until visible and arms mShouldScroll to
        // finish on idle.
        val firstItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(0))
        val lastItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(mRecyclerView.childCount - 1))
        if (position < firstItem) {
            mRecyclerView.smoothScrollToPosition(position)
        } else if (position <= lastItem) {
            val movePosition = position - firstItem
            if (movePosition in 0..(mRecyclerView.childCount - 1)) {
                val top = mRecyclerView.getChildAt(movePosition)?.top ?: 0
                mRecyclerView.smoothScrollBy(0, top)
            }

        } else {
            mRecyclerView.smoothScrollToPosition(position)
            mToPosition = position
            mShouldScroll = true
        }
    }

    // Tab i scrolls to positions[i + 1]; if that index is missing, for example before the detail
    // has loaded, the exception is caught and row 1 is used.
    private fun changeHead(it: TabLayout.Tab, tabLayout: TabLayout, b: Boolean) {
        if (!isScrolled) {
            var smoothCurrentPosition = 1
            try {
                smoothCurrentPosition = positions[it.position + 1]
            } catch (e: Exception) {
                e.printStackTrace()
            }
            smoothMoveToPosition(rv, smoothCurrentPosition)
            tabLayout.getTabAt(it.position)!!.select()
        }
    }

    // Shows loading and requests the detail; the reply arrives in getDetailSuccess or
    // getDetailFailure.
    override fun updateViews(isRefresh: Boolean) {
        showLoading()
        mPresenter.getDetail(teachId.toString())
    }

    private var isScrolled = false //是否正在滚动

    private var top: Int = 0 //第一个可见item的位置

    private var mToPosition: Int = 0 //将要跳转的位置

    private var mShouldScroll: Boolean = false //是否需要跳转

    private val size = 3 //评价列表

    // Row order: header, self introduction, expertise, optional venues, course title, courses,
    // comment title, filter row. positions gets the header, the first text row, the first course
    // and the filter row. With venues and three courses that gives [0, 1, 5, 9], and without
    // venues [0, 1, 4, 8].
    override fun getDetailSuccess(data: PrivateCoachDetail) {
        detail = data
        hideLoading()
        teachDetailList.clear()
        //基本信息
        var startPosition = 0
        positions.add(startPosition)            //0
        teachDetailList.add(data)
        startPosition += 1
        positions.add(startPosition)            //1
        //自我介绍
        val comment = data.comment
        val teachSelf = PrivateTeachItem("自我介绍", comment)
        teachDetailList.add(teachSelf)
        startPosition += 1
        val ability = data.ability
        val parts = PrivateTeachItem(getString(R.string.areas_of_expertise), ability)
        teachDetailList.add(parts)
        startPosition += 1
        //教练场馆信息
        val teacherShopName = data.teacherShopName
        if (!teacherShopName.isNullOrEmpty()) {
            val string = getString(R.string.service_venues_start) + data.shopNum.toString() + getString(
                R.string.course_taught_end
            )
            // Joins shop names with commas and no spaces, so shops A and B give "A,B".
            val stringBuffer = StringBuffer()
            var index = 0
            for (shopName in data.teacherShopName) {
                if (index == 0) {
                    stringBuffer.append(shopName.shop_name)
                } else {
                    stringBuffer.append("," + shopName.shop_name)
                }
                index++
            }
            val string1 = stringBuffer.toString()
            val venues = PrivateTeachItem(string, string1)
            teachDetailList.add(venues)
            startPosition += 1
        }
        val classNum = data.classNum
        // Course title text is the start string, the class count and the end string joined
        // together.
        val titleTaught = PrivateTeachTitleItem(getString(R.string.course_taught_start) + classNum + getString(R.string.course_taught_end))
        teachDetailList.add(titleTaught)
        startPosition += 1
        positions.add(startPosition)
        //教授的课程
        val teacherClassList = data.teacherClassList
        teachDetailList.addAll(teacherClassList)
        startPosition += data.teacherClassList.size
        //评价
        val evaluationTitle = PrivateTeachTitleItem(getString(R.string.student_comment))
        teachDetailList.add(evaluationTitle)
        startPosition += 1
        positions.add(startPosition)    //evaluation positions
        val commentType = arrayListOf<Int>()
        // Filter types run 7, 6, 5, 4, 3, 2, the same values getDataBySelect handles.
        for (i in 7 downTo 2) {
            commentType.add(i)
        }
        val selectTitle = CommentTitleItem(commentType)
        teachDetailList.add(selectTitle)
        // Replaces the adapter contents; comments are appended later, so they follow the filter
        // row.
        adapter.setList(teachDetailList)
        // First comment load with no filter, the same call as type 7.
        mPresenter.teacherComment(teachId.toString(), "", "")
    }

    override fun getDetailFailure(message: String?) {
        ToastUtils.showToast(message)
        hideLoading()
        showNetError()
    }

    override fun buySuccess() {


    }

    override fun buyFailure(message: String) {
        ToastUtils.showToast(message)
    }

    // Removing the previous comment rows first makes a new filter replace the shown comments
    // rather than add to them; footerView is set in initViews, before any result can arrive.
    override fun teacherCommentSuccess(data: MutableList<PrivateTeachComment>) {
        mutableList.forEach {
            adapter.remove(it)
        }
        mutableList.clear()
        mutableList.addAll(data)
        adapter.addData(mutableList)
        adapter.removeAllFooterView()
        adapter.addFooterView(footerView!!)
    }

    // On failure the old comments are removed and the empty view becomes the footer in place of
    // the "more" footer.
    override fun teacherCommentFailure(message: String?) {
        ToastUtils.showToast(message)
        mutableList.forEach {
            adapter.remove(it)
        }
        mutableList.clear()
        adapter.removeAllFooterView()
        adapter.addFooterView(emptyView!!)
    }

    // Stops RxBus delivery and closes a share dialog that may still be open.
    override fun onDestroy() {
        super.onDestroy()
        compositeDisposable.dispose()
        bottomShareDialog?.cancel()
    }

    // Section start indices in adapter order, filled by getDetailSuccess and read by the scroll
    // listener and changeHead; entry 0 is the header and tab i uses entry i + 1.
    val positions: MutableList<Int> = mutableListOf()
    private val compositeDisposable = CompositeDisposable()
}
