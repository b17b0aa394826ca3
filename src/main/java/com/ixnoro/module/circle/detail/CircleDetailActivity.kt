/*
 * Shows one circle (coterie): a collapsing header with its logo, name, owner, introduction, member
 * count, member avatars and a join/leave button, above two swipeable tabs of posts. The circle
 * arrives as a Parcelable in the launching intent, so the header is drawn from that data first in
 * initViews, and updateViews then replaces it with a fresh copy from coterieInfoPre. Joining or
 * leaving changes the shared circle field locally, redraws the header at once and then fetches the
 * detail again. Every network call runs on the io scheduler and is handled on the main thread, and
 * every handler updates the views and the same circle field.
 */
package com.ixnoro.module.circle.detail

import android.content.Intent
import android.os.Bundle
import android.util.ArrayMap
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.framwork.base.IBasePresenter
import com.framwork.utils.ImageLoader
import com.framwork.utils.ToastUtils
import com.google.android.material.appbar.AppBarLayout
import com.ixnoro.R
import com.ixnoro.api.DataResponse
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.exception.ErrorHandle
import com.ixnoro.api.model.ClassifyResponse
import com.ixnoro.api.model.circle.Circle
import com.ixnoro.api.model.circle.CircleMember
import com.ixnoro.api.model.circle.CoterieUser
import com.ixnoro.api.server.ICircleApi
import com.ixnoro.ext.bindViewPager2
import com.ixnoro.ext.goActivity
import com.ixnoro.ext.init
import com.ixnoro.ext.initTransparentClose
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.module.circle.foren.ForenActivity
import com.ixnoro.module.circle.list.CircleMemberActivity
import com.ixnoro.module.circle.person.PersonDetailActivity
import com.ixnoro.utils.LogAppUtil
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.StatusBarUtil
import com.makeramen.roundedimageview.RoundedImageView
import io.bugtags.ui.view.rounded.CircleImageView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import net.lucode.hackware.magicindicator.MagicIndicator

/**
 * 圈子信息
 */
class CircleDetailActivity : BaseActivity<IBasePresenter>() {
    private val TAG: String = CircleDetailActivity::class.java.getSimpleName()
    /**
     * Set from the intent in initInjector, swapped for the server copy in getCircleDetail (which
     * can set it to null), and changed in place by join; every header view is drawn from this one
     * object.
     */
    private var circle: Circle? = null
    /**
     * Written on each AppBarLayout offset callback with the current totalScrollRange, so it is
     * zero until the first callback arrives.
     */
    private var total = 0
    private var alpha = 0f
    /**
     * Pages for the ViewPager2, in the same order as the titles in mDataList.
     */
    var fragments: ArrayList<Fragment> = ArrayList()
    /**
     * Tab titles. Index 0 matches the fragment created with type 0, and index 1 matches type 1.
     */
    var mDataList: ArrayList<String> = arrayListOf("动态", "精华")
    override fun attachLayoutRes(): Int {
        return R.layout.activity_circle_detail
    }

    /**
     * Reads the circle from the Bundle stored under the "bundle" extra, key "item". If either is
     * missing, circle stays null, and later calls such as circle?.coterieId.toString() produce the
     * string "null".
     */
    override fun initInjector() {
        val intent: Intent? = getIntent()
        if (null != intent) {
            val bundle = intent.getBundleExtra("bundle")
            if (bundle != null && bundle.containsKey("item")) {
                circle = bundle.getParcelable("item")
            }
        }
        LogAppUtil.d(TAG, "circle=$circle")
    }

    override fun initViews() {
        StatusBarUtil.setTranslucentForCoordinatorLayout(this, 0)
        findViewById<Toolbar>(R.id.toolbar)?.initTransparentClose("") { finish() }
        findViewById<TextView>(R.id.title_tv)?.setText(circle?.coterieName)
        // verticalOffset is 0 when the header is fully expanded and falls to -totalScrollRange
        // when it is collapsed. Only those two ends change the look: a white icon and hidden title
        // at 0, a dark title, light status bar and black icon at the bottom. For example, with
        // total 300, an offset of -150 matches neither branch, so the bar keeps whichever style it
        // last had.
        findViewById<AppBarLayout>(R.id.appBarLayout)?.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            total = appBarLayout.totalScrollRange
            alpha = (1 - Math.abs(verticalOffset / total)).toFloat()
            if (verticalOffset == 0) {
                StatusBarUtil.setDarkMode(this@CircleDetailActivity)
                StatusBarUtil.setTranslucentForCoordinatorLayout(this@CircleDetailActivity, 0)
                findViewById<TextView>(R.id.title_tv).setTextColor(ContextCompat.getColor(
                        applicationContext, R.color.white))
                findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.back_left_white_36dp)
                findViewById<TextView>(R.id.title_tv)?.visibility = View.GONE
            } else {
                if (Math.abs(verticalOffset) >= total) { //上下滑动距离大于等于总共滑动范围
                    findViewById<TextView>(R.id.title_tv)?.visibility = View.VISIBLE
                    StatusBarUtil.setLightMode(this@CircleDetailActivity)
                    findViewById<TextView>(R.id.title_tv).setTextColor(ContextCompat.getColor(
                            applicationContext, R.color.title))
                    findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.back_left_black_36dp)
                }
            }
        })
        findViewById<ViewPager2>(R.id.view_pager)?.init(this, fragments, false)
        // Both tabs use the same fragment type for the same circle. The second argument (0 or 1)
        // picks which list the tab shows, matching the "动态" and "精华" titles.
        fragments.add(CircleDynamicFragment.newInstance(circle?.coterieId, 0))
        fragments.add(CircleDynamicFragment.newInstance(circle?.coterieId, 1))
        // The indicator gets an empty ClassifyResponse list and takes its labels from mDataList.
        // The click callback is left empty.
        findViewById<MagicIndicator>(R.id.magic_indicator)?.bindViewPager2(findViewById<ViewPager2>(R.id.view_pager),
                ArrayList<ClassifyResponse>(), mDataList) {
        }
        // The pages and titles are filled in after the pager and indicator are bound, so both are
        // told to refresh here.
        findViewById<MagicIndicator>(R.id.magic_indicator)?.navigator?.notifyDataSetChanged()
        findViewById<ViewPager2>(R.id.view_pager)?.adapter?.notifyDataSetChanged()
        // With a limit of 2 (the page count), both tabs stay created while the user swipes between
        // them.
        findViewById<ViewPager2>(R.id.view_pager)?.offscreenPageLimit = fragments.size
        findViewById<TextView>(R.id.user_center_tv)?.setOnClickListener(View.OnClickListener {
            // 1 when the current user owns this circle, otherwise 2
            val type: Int = if (circle?.userId.toString() == userId) {
                1
            } else {
                2
            }
            val bundle = Bundle()
            bundle.putInt("type", type)
            // "user_id" is added only when the owner id is known. Without it, PersonDetailActivity
            // gets only the type.
            circle?.userId?.let { bundle.putInt("user_id", it) }
            goActivity(PersonDetailActivity::class.java, bundle)
        })
        findViewById<ImageView>(R.id.fab_iv)?.setOnClickListener(View.OnClickListener {
            val bundle = Bundle()
            // Passes type 2 together with the whole circle to the next screen.
            bundle.putInt("type", 2)
            bundle.putParcelable("item", circle)
            goActivity(ForenActivity::class.java, bundle)
        })
        findViewById<TextView>(R.id.join_tv)?.setOnClickListener(View.OnClickListener { join() })
        findViewById<TextView>(R.id.join_count_tv)?.setOnClickListener(View.OnClickListener {
            val bundle = Bundle()
            // The id is sent as a string. A missing circle sends "null".
            bundle.putString("id", circle?.coterieId.toString())
            goActivity(CircleMemberActivity::class.java, bundle)
        })
        // Draws the header from the intent data right away; getCircleDetail later redraws it with
        // server data.
        updateHeaderView()
    }

    /**
     * Builds the header only from the circle field, so it is safe to call again after any change
     * to that field. The member label is the count plus the suffix: coterieUsers 12 gives
     * "12人已加入", and a null circle gives "null人已加入".
     */
    private fun updateHeaderView() {
        ImageLoader.load(this, circle?.coteriePic, findViewById<RoundedImageView>(R.id.logo_iv))
        findViewById<TextView>(R.id.circle_name_tv)?.text = circle?.coterieName
        findViewById<TextView>(R.id.name_tv)?.text = circle?.userName
        findViewById<TextView>(R.id.content_tv)?.text = circle?.coterieIntroduce
        findViewById<TextView>(R.id.join_count_tv)?.text = circle?.coterieUsers.toString() + "人已加入"
        // Compares against SPUtils.getUserId() directly, not the lazy userId property. The owner
        // never sees the join button.
        if (circle?.userId.toString() == SPUtils.getUserId()) {
            findViewById<TextView>(R.id.join_tv)?.visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.join_tv)?.visibility = View.VISIBLE
        }
        // Only isJoin == 0 counts as not joined. Any other value, or a null circle, shows the
        // joined style.
        if (circle?.isJoin == 0) {
            findViewById<TextView>(R.id.join_tv)?.text = "加入"
            findViewById<TextView>(R.id.join_tv)?.setTextColor(ContextCompat.getColor(applicationContext, R.color.white))
            findViewById<TextView>(R.id.join_tv)?.setBackgroundResource(R.drawable.hot_yellow_rd_bg)
        } else {
            findViewById<TextView>(R.id.join_tv)?.text = "已加入"
            findViewById<TextView>(R.id.join_tv)?.setTextColor(ContextCompat.getColor(applicationContext, R.color.group_empty_hint))
            findViewById<TextView>(R.id.join_tv)?.setBackgroundResource(R.drawable.hot_white_rd_bg)
        }
    }

    /**
     * Ignores isRefresh; every call fetches the circle detail again.
     */
    override fun updateViews(isRefresh: Boolean) {
        // 获取圈子详情
        getCircleDetail()
    }

    /**
     * 加入圈子
     */
    private fun join() {
        // Sends the opposite of the current state: "1" asks to join when isJoin is 0, and "0" asks
        // to leave otherwise.
        val isJoin = if (circle?.isJoin == 0) "1" else "0"
        api.addCoterie(circle?.coterieId.toString(), isJoin, userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLife())
                .subscribe({ response: DataResponse<Any?>? ->
                    if (null == response) {
                        ToastUtils.showToast("无数据")
                        return@subscribe
                    }
                    // On success the local state is flipped and the header redrawn before the
                    // detail request returns. getCircleDetail then replaces these local values
                    // with the server's values.
                    if (response!!.isSuccess()) {
                        if (circle != null) {
                            if (circle!!.isJoin == 0) {
                                circle!!.isJoin = 1
                                circle!!.coterieUsers += 1
                            } else {
                                circle!!.isJoin = 0
                                circle!!.coterieUsers -= 1
                                // Keeps the shown count from going below zero. Leaving with
                                // coterieUsers 0 gives -1, which is reset to 0.
                                if (circle!!.coterieUsers < 0) {
                                    circle!!.coterieUsers = 0
                                }
                            }
                            updateHeaderView()
                            // 获取圈子详情
                            getCircleDetail()
                        }
                    } else {
                        // A token failure goes to tokenFailure(), and any other failure shows the
                        // server message as a toast.
                        if (response!!.isTokenFailure()) {
                            tokenFailure()
                        } else {
                            ToastUtils.showToast(response!!.getMessages())
                        }
                    }
                }) { throwable: Throwable? ->
                    ToastUtils.showToast(ErrorHandle.throwableTransform2BaseError(throwable!!).message)
                }
    }

    /**
     * 更新盒子成员头像视图
     */
    private fun updateCircleView(coterieUserList: List<CoterieUser>?) {
        // Fills the three avatar slots in list order. Slots with no matching member are loaded
        // with an empty path, so they are reset rather than left showing an earlier avatar. For
        // example, 2 members fill slots one and two and reset slot three.
        if (null == coterieUserList || coterieUserList.isEmpty()) {
            ImageLoader.load(this, "", findViewById<CircleImageView>(R.id.head_one_iv))
            ImageLoader.load(this, "", findViewById<CircleImageView>(R.id.head_two_iv))
            ImageLoader.load(this, "", findViewById<CircleImageView>(R.id.head_three_iv))
        } else if (coterieUserList.size == 1) {
            ImageLoader.load(this, coterieUserList[0].avatar, findViewById<CircleImageView>(R.id.head_one_iv))
            ImageLoader.load(this, "", findViewById<CircleImageView>(R.id.head_two_iv))
            ImageLoader.load(this, "", findViewById<CircleImageView>(R.id.head_three_iv))
        } else if (coterieUserList.size == 2) {
            ImageLoader.load(this, coterieUserList[0].avatar, findViewById<CircleImageView>(R.id.head_one_iv))
            ImageLoader.load(this, coterieUserList[1].avatar, findViewById<CircleImageView>(R.id.head_two_iv))
            ImageLoader.load(this, "", findViewById<CircleImageView>(R.id.head_three_iv))
        } else if (coterieUserList.size >= 3) {
            ImageLoader.load(this, coterieUserList[0].avatar, findViewById<CircleImageView>(R.id.head_one_iv))
            ImageLoader.load(this, coterieUserList[1].avatar, findViewById<CircleImageView>(R.id.head_two_iv))
            ImageLoader.load(this, coterieUserList[2].avatar, findViewById<CircleImageView>(R.id.head_three_iv))
        }
    }

    /**
     * 更新盒子成员头像视图
     */
    private fun updateCircleView(circleMember: CircleMember?) {
        // Unlike the list overload, this returns without touching the slots when the list is null
        // or empty. Slots beyond the member count also keep whatever they showed before.
        if (null != circleMember) {
            val coterieUserList = circleMember.coterieUserList
            if (coterieUserList.isNullOrEmpty()) {
                return
            } else if (coterieUserList!!.size == 1) {
                ImageLoader.load(this, coterieUserList[0].avatar, findViewById<CircleImageView>(R.id.head_one_iv))
            } else if (coterieUserList!!.size == 2) {
                ImageLoader.load(this, coterieUserList[0].avatar, findViewById<CircleImageView>(R.id.head_one_iv))
                ImageLoader.load(this, coterieUserList[1].avatar, findViewById<CircleImageView>(R.id.head_two_iv))
            } else if (coterieUserList!!.size >= 3) {
                ImageLoader.load(this, coterieUserList[0].avatar, findViewById<CircleImageView>(R.id.head_one_iv))
                ImageLoader.load(this, coterieUserList[1].avatar, findViewById<CircleImageView>(R.id.head_two_iv))
                ImageLoader.load(this, coterieUserList[2].avatar, findViewById<CircleImageView>(R.id.head_three_iv))
            }
        }
    }

    /**
     * 圈子信息
     */
    private fun getCircleDetail() {
        // Replaces circle with response.data, which can be null. The header and avatar row are
        // then redrawn from that new object, with the avatars taken from its coterieList.
        api.coterieInfoPre(circle?.coterieId.toString(), userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLife())
                .subscribe({ response: DataResponse<Circle?>? ->
                    if (null == response) {
                        ToastUtils.showToast("无数据")
                        return@subscribe
                    }
                    if (response!!.isSuccess()) {
                        circle = response.data
                        updateHeaderView()
                        updateCircleView(circle?.coterieList)
                    } else {
                        if (response.isTokenFailure()) {
                            tokenFailure()
                        } else {
                            ToastUtils.showToast(response.getMessages())
                        }
                    }
                }) { throwable: Throwable? ->
                    ToastUtils.showToast(ErrorHandle.throwableTransform2BaseError(throwable!!).message)
                }
    }

    /**
     * 圈子成员列表
     */
    private fun getCircleUserList() {
        // Asks for page 1 with a page size of 3, which matches the three avatar slots filled by
        // updateCircleView.
        val map = ArrayMap<String, String>()
        map["coterieId"] = circle?.coterieId.toString()
        map["currentPage"] = "1"
        map["pageSize"] = "3"
        map["userId"] = userId
        api.coterieUserList(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLife())
                .subscribe({ response: DataResponse<CircleMember>? ->
                    if (null == response) {
                        ToastUtils.showToast("无数据")
                        return@subscribe
                    }
                    if (response!!.isSuccess()) {
                        updateCircleView(response.data)
                    } else {
                        if (response!!.isTokenFailure()) {
                            tokenFailure()
                        } else {
                            ToastUtils.showToast(response!!.getMessages())
                        }
                    }
                }) { throwable: Throwable? ->
                    ToastUtils.showToast(ErrorHandle.throwableTransform2BaseError(throwable!!).message)
                }
    }

    /**
     * Read from SPUtils once, on first use, and kept for the life of the activity.
     */
    private val userId: String by lazy { SPUtils.getUserId() }
    /**
     * Created once, on first use, and shared by the join, detail and member-list requests.
     */
    private val api: ICircleApi by lazy { RetrofitService.getAPIService(ICircleApi::class.java) }
}
