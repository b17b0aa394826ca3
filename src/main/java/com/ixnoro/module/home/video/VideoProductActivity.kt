/*
 * Runs a screen for booking a video course. The injected presenter loads the course types, which
 * fill up to six type tabs, and the introduction for the chosen type. The user then picks a store
 * and a time slot and submits a booking. Results come back through the view callbacks:
 * videoClassTypeSuc, videoCourseSuc and insertVideoCourseSuc, or their Fail counterparts. The
 * selected videoCourseType and store are shared by the click listeners and these callbacks, and
 * both feed the booking request.
 */
package com.ixnoro.module.home.video

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.bigkoo.pickerview.view.TimePickerView
import com.framwork.rxbus.RxBus
import com.framwork.utils.DateUtils
import com.framwork.utils.ToastUtils
import com.ixnoro.R
import com.ixnoro.api.model.home.Area
import com.ixnoro.api.model.home.Store
import com.ixnoro.api.model.home.video.VideoCourseIntroduction
import com.ixnoro.api.model.home.video.VideoCourseType
import com.ixnoro.injector.components.home.video.DaggerVideoProductComponent
import com.ixnoro.injector.modules.home.video.VideoProductModule
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.module.view.home.IVideoCourseProductView
import com.ixnoro.presenter.home.IVideoProductPresenter
import com.ixnoro.utils.LogAppUtil
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.StatusBarUtil

import io.reactivex.disposables.CompositeDisposable

import java.util.ArrayList
import java.util.Calendar

class VideoProductActivity : BaseActivity<IVideoProductPresenter>(), IVideoCourseProductView {
    private var area: Area? = null
    /**
     * Currently chosen course type, set to the first loaded type and then by tab clicks; booking
     * is refused while it is null.
     */
    private var videoCourseType: VideoCourseType? = null
    /**
     * The six type tabs in layout order, so tab i stands for videoCourseTypeList[i].
     */
    private val tvList: MutableList<TextView> = ArrayList()
    /**
     * Stores from the "store" intent extra; the store picker's selected position indexes into this
     * list.
     */
    var storeList: ArrayList<Store>? = null
    /**
     * Chosen store, set either by the picker or by an RxBus Store event; its shopId and nums go
     * into the booking.
     */
    var store: Store? = null
    private val videoCourseTypeList: MutableList<VideoCourseType> = ArrayList()
    /**
     * Rebuilt on every time tap, while optionsPickerView is built once and reused.
     */
    var timePickerView: TimePickerView? = null
    var optionsPickerView: OptionsPickerView<Store>? = null
    /**
     * Read from preferences key "user_id", falling back to an empty string, and passed unchanged
     * to the booking call.
     */
    private var userId = ""
    /**
     * Holds the RxBus subscription so onDestroy can dispose it.
     */
    private val compositeDisposable = CompositeDisposable()

    override fun attachLayoutRes(): Int {
        return R.layout.activity_video_product
    }

    override fun initInjector() {
        // Extras are read only when present, so the fields stay null otherwise.
        if (intent.hasExtra("area")) {
            area = intent.getParcelableExtra("area")
        }
        if (intent.hasExtra("store")) {
            storeList = intent.getParcelableArrayListExtra("store")
        }
        userId = SPUtils.get("user_id", "") as String
        // Injection supplies mPresenter, which every later listener and updateViews call depends
        // on.
        DaggerVideoProductComponent.builder().applicationComponent(appComponent)
                .videoProductModule(VideoProductModule(this)).build().inject(this)
    }

    /**
     * Highlights the tab at index and resets every other tab; an index outside 0..5 leaves all
     * tabs unselected.
     */
    private fun setSelectedTv(index: Int) {
        for ((i, tv) in tvList.withIndex()) {
            if (i == index) {
                tv.setBackgroundResource(R.drawable.video_course_type_selected_bg)
                tv.setTextColor(ContextCompat.getColor(applicationContext, R.color.white))
            } else {
                tv.setBackgroundResource(R.drawable.video_course_type_unselected_bg)
                tv.setTextColor(ContextCompat.getColor(applicationContext, R.color.home_info_hint_content))
            }
        }
    }

    override fun initViews() {
        StatusBarUtil.setLightMode(this)
        initToolBar(findViewById<Toolbar>(R.id.toolbar), true,
                "")
        findViewById<TextView>(R.id.title_tv).text = getString(R.string.title_activity_video_product)
        val rightTv = findViewById<TextView>(R.id.right_title_tv)
        rightTv.visibility = View.GONE

        tvList.add(findViewById(R.id.course_type_one_tv))
        tvList.add(findViewById(R.id.course_type_two_tv))
        tvList.add(findViewById(R.id.course_type_three_tv))
        tvList.add(findViewById(R.id.course_type_four_tv))
        tvList.add(findViewById(R.id.course_type_five_tv))
        tvList.add(findViewById(R.id.course_type_six_tv))

        // The index check ignores taps on tabs that have no loaded type, e.g. with four types a
        // tap on the fifth tab does nothing.
        for ((index, tv) in tvList.withIndex()) {
            tv.setOnClickListener {
                if (index < videoCourseTypeList.size) {
                    videoCourseType = videoCourseTypeList[index]
                    LogAppUtil.d("TAG", videoCourseType?.name)
                    mPresenter.videoCourse(
                            videoCourseType!!.product_id.toString()
                    )
                    setSelectedTv(index)
                }
            }
        }

        val selectShopTv = findViewById<TextView>(R.id.select_shop_tv)
        selectShopTv.setOnClickListener {
            // The picker is created lazily on the first tap and bound to storeList at that moment;
            // later taps only show it again.
            if (optionsPickerView == null) {
                optionsPickerView = OptionsPickerBuilder(
                        this,
                        OnOptionsSelectListener { options1, option2, options3, v ->
                            //返回的分别是三个级别的选中位置
                            store = storeList?.get(options1)
                            findViewById<TextView>(R.id.select_shop_tv)?.text = store?.shopName
                            // Shows the store's nums value followed by "人"; the booking check
                            // later reads this label.
                            findViewById<TextView>(R.id.select_people_num_tv)?.apply {
                                text = store?.nums.toString() + "人"
                            }
                        })
                        .setDecorView(findViewById<RelativeLayout>(R.id.product_rl))
                        .setTitleText("选择门店").build()
                optionsPickerView?.setPicker(storeList)
            }
            optionsPickerView?.show()
        }

        val selectTimeTv = findViewById<TextView>(R.id.select_time_tv)
        selectTimeTv.setOnClickListener {
            // Any previous picker is dismissed and dropped so each tap builds one whose range is
            // based on the current time.
            if (timePickerView != null) {
                if (timePickerView!!.isShowing) {
                    timePickerView?.dismiss()
                }
                timePickerView = null
            }
            val selectedDate = Calendar.getInstance()
            val startDate = Calendar.getInstance()
            val endDate = Calendar.getInstance()
            // Default selection and start are tomorrow, end is eight days ahead; on the 10th the
            // range is the 11th to the 18th.
            selectedDate.add(Calendar.DATE, +1)
            startDate.add(Calendar.DATE, +1)
            endDate.add(Calendar.DATE, +8)
            timePickerView = TimePickerBuilder(this,
                    OnTimeSelectListener { date, v ->
                        //选中事件回调
                        val dateStr = DateUtils.date2str(date, "yyyy-MM-dd HH:mm")
                        val selectTimeTv = findViewById<TextView>(R.id.select_time_tv)
                        selectTimeTv.text = dateStr
                    })
                    .setType(
                            booleanArrayOf(
                                    true,
                                    true,
                                    true,
                                    true,
                                    true,
                                    false
                            )
                    )
                    .setDate(selectedDate)
                    .setRangDate(startDate, endDate)//起始终止年月日设定
                    .setLabel("年", "月", "日", "时", "分", "")
                    .build()
            timePickerView?.show()
        }

        val productTv = findViewById<TextView>(R.id.course_detail_bottom_tv)
        productTv.text = getString(R.string.video_product)
        productTv.setOnClickListener {
            // Checks run in order: type, store, people label, time; the first failure shows its
            // toast and stops the booking.
            if (videoCourseType == null) {
                ToastUtils.showToast(getString(R.string.video_course_select_error))
                return@setOnClickListener
            }
            if (store == null) {
                ToastUtils.showToast(getString(R.string.video_course_select_shop_hint))
                return@setOnClickListener
            }
            val peopleTv = findViewById<TextView>(R.id.select_people_num_tv)
            if (TextUtils.isEmpty(peopleTv.text.toString())) {
                ToastUtils.showToast(getString(R.string.video_course_order_count_error))
                return@setOnClickListener
            }
            val selectTimeTv = findViewById<TextView>(R.id.select_time_tv)
            val bespeakTime = selectTimeTv.text.toString()
            if (TextUtils.isEmpty(bespeakTime)) {
                ToastUtils.showToast(getString(R.string.video_course_select_time_hint))
                return@setOnClickListener
            }
            // Arguments in order: time text, type name, store nums, shop id, product id, user id.
            mPresenter.insertVideoCourse(
                    bespeakTime,
                    videoCourseType!!.name,
                    store?.nums.toString(),
                    store!!.shopId.toString(),
                    videoCourseType!!.product_id.toString(),
                    userId
            )
        }

        // A Store posted on RxBus also becomes the chosen store, but only the shop name label is
        // refreshed, not the people count.
        val disposable = RxBus.getDefault().register(Store::class.java) { t ->
            if (t is Store) {
                store = t
                findViewById<TextView>(R.id.select_shop_tv)?.text = store?.shopName
            }
        }
        compositeDisposable.add(disposable)
    }

    /**
     * Loads course types whatever isRefresh is; the reply arrives in videoClassTypeSuc or
     * videoClassTypeFail.
     */
    override fun updateViews(isRefresh: Boolean) {
        mPresenter.videoClassType()
    }

    /**
     * The parameter shadows the field, so after the copy the unqualified name refers to the
     * incoming list.
     */
    override fun videoClassTypeSuc(videoCourseTypeList: MutableList<VideoCourseType>) {
        this.videoCourseTypeList.clear()
        this.videoCourseTypeList.addAll(videoCourseTypeList)
        // The first type is preselected without calling setSelectedTv, so no tab is highlighted
        // until the user taps one.
        videoCourseType = videoCourseTypeList[0]
        // With more types than tabs, only the first six get labels, e.g. eight types fill all six
        // tabs and the last two types cannot be picked.
        if (videoCourseTypeList.size > tvList.size) {
            var index = 0
            for (type in videoCourseTypeList) {
                if (index < 6) {
                    tvList[index].text = type.name
                    index++
                }
            }
        } else {
            // Unused tabs become INVISIBLE rather than GONE, so they keep their layout space; e.g.
            // three types hide tabs 3 to 5.
            for (index in videoCourseTypeList.size until tvList.size) {
                tvList[index].visibility = View.INVISIBLE
            }
            var index = 0
            for (type in videoCourseTypeList) {
                tvList[index].text = type.name
                index++
            }
        }
        // Loads the introduction for the preselected first type right away.
        mPresenter.videoCourse(
                videoCourseType?.product_id.toString()
        )

    }

    override fun videoClassTypeFail(msg: String) {
        ToastUtils.showToast(msg)
    }

    /**
     * Each item goes to the section matching its prod_item_dict code; unknown codes are skipped,
     * and a later item with the same code overwrites an earlier one.
     */
    override fun videoCourseSuc(videoCourseIntroductionList: MutableList<VideoCourseIntroduction>) {
        for (videoCourse in videoCourseIntroductionList) {
            when (videoCourse.prod_item_dict) {
                COURSE_INTRODUCTION -> {
                    findViewById<TextView>(R.id.course_info_one_title_tv).text = videoCourse.prodValue
                    findViewById<TextView>(R.id.course_info_one_tv).text = videoCourse.dictValue
                }
                COURSE_TARGET -> {
                    findViewById<TextView>(R.id.course_info_two_title_tv).text = videoCourse.prodValue
                    findViewById<TextView>(R.id.course_info_two_tv).text = videoCourse.dictValue
                }
                COURSE_FIT -> {
                    findViewById<TextView>(R.id.course_info_three_title_tv).text = videoCourse.prodValue
                    findViewById<TextView>(R.id.course_info_three_tv).text = videoCourse.dictValue
                }
            }
        }
    }

    override fun videoCourseFail(msg: String) {
        ToastUtils.showToast(msg)
    }

    override fun insertVideoCourseSuc() {
        ToastUtils.showToast(getString(R.string.video_product_suc))
        // RESULT_OK tells the calling screen that the booking succeeded before this screen closes.
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun insertVideoCourseFail(msg: String) {
        ToastUtils.showToast(msg)
    }

    companion object {
        /**
         * Codes compared against prod_item_dict in videoCourseSuc to place each introduction item.
         */
        const val COURSE_INTRODUCTION = 800003//课程介绍
        const val COURSE_TARGET = 800004
        const val COURSE_FIT = 800005
    }

    /**
     * Disposes the RxBus subscription and dismisses both pickers so they do not outlive the
     * activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        compositeDisposable.dispose()
        timePickerView?.dismiss()
        optionsPickerView?.dismiss()
    }
}
