/*
 * Shows one private course's details. It reads a course id and an optional shop from the launching
 * intent, injects a presenter, and asks that presenter for the course detail keyed by "course_id".
 * The result comes back through loadData, which fills the views and stores it in courseDetail. The
 * share, call and purchase handlers all read courseDetail, so until loading ends they see null:
 * shared text contains "null", calling shows the empty-phone toast, and purchase toasts and
 * returns. The purchase button sends the user to one of two buy screens, chosen by product id.
 */
package com.ixnoro.module.home.personal

import android.Manifest
import android.content.Intent
import android.graphics.BitmapFactory
import android.text.TextUtils
import android.util.ArrayMap
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.framwork.base.IBasePresenter
import com.framwork.base.ILoadDataView
import com.framwork.utils.AppUtil
import com.framwork.utils.ImageLoader
import com.framwork.utils.ToastUtils
import com.ixnoro.R
import com.ixnoro.api.model.home.teach.PrivateCoachDetail.TeacherClass
import com.ixnoro.api.model.home.teach.PrivateCoachDetail.TeacherShopName
import com.ixnoro.api.model.home.teach.PrivateCourseDetail
import com.ixnoro.injector.components.home.privateteach.DaggerPrivateCourseDetailComponent
import com.ixnoro.injector.modules.home.privateteach.PrivateCourseDetailModule
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.utils.LogAppUtil
import com.ixnoro.utils.StatusBarUtil
import com.ixnoro.utils.WeixinShareManager
import com.ixnoro.widget.dialog.BottomShareDialog
import com.tbruyelle.rxpermissions2.RxPermissions

import java.util.ArrayList

class PrivateCourseDetailActivity : BaseActivity<IBasePresenter>(), ILoadDataView<PrivateCourseDetail> {
    private val TAG = PrivateCourseDetailActivity::class.java.simpleName
    /**
     * Starts as "" and stays so when neither id extra is present; that empty id is then sent as
     * "course_id" by updateViews.
     */
    var courseId: String? = ""
    var teacherClass: TeacherClass? = null
    var courseDetail: PrivateCourseDetail? = null
    val callPhonePermission = Manifest.permission.CALL_PHONE
    private var teacherShopName: TeacherShopName? = null
    private var bottomShareDialog: BottomShareDialog? = null
    override fun attachLayoutRes(): Int {
        return R.layout.activity_private_course_detail
    }

    override fun initInjector() {
        intent.let {
            // When both extras are present, the teacher class wins over the plain course id.
            if (it.hasExtra(EXTRAL_TEACHER_CLASS)) {
                teacherClass = it.getParcelableExtra(EXTRAL_TEACHER_CLASS)
                // If the parcel comes back null, the safe call plus toString() yields the text
                // "null", not a null id.
                courseId = teacherClass?.class_Id.toString()
            } else if (it.hasExtra(EXTRAL_CURSE_ID)) {
                courseId = it.getStringExtra(EXTRAL_CURSE_ID)
            }

            if (it.hasExtra(EXTRA_SHOP_NAME)) {
                teacherShopName = it.getParcelableExtra(EXTRA_SHOP_NAME)
            }
        }

        // The module receives this activity, which implements ILoadDataView<PrivateCourseDetail>,
        // so results can reach loadData and loadDataFailure.
        DaggerPrivateCourseDetailComponent.builder()
                .applicationComponent(appComponent)
                .privateCourseDetailModule(PrivateCourseDetailModule(this))
                .build().inject(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels any open share dialog so it is not left attached to a destroyed window.
        bottomShareDialog?.cancel()
    }

    override fun initViews() {
        StatusBarUtil.setLightMode(this)
        initToolBar(findViewById<Toolbar>(R.id.toolbar), true, "")
        val titleTv = findViewById<TextView>(R.id.title_tv)
        titleTv.text = getString(R.string.course_detail)

        val shareIv = findViewById<ImageView>(R.id.share_iv)
        shareIv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val shareTitle = getString(R.string.share_title)
                val shareDescription = "定制课：${courseDetail?.name}"
                val shareTargetUrl = "http://www.coursesite.example:8000/activity/courseDetails.html?classId=${courseDetail?.class_id}&type=1"
                val shareContent = WeixinShareManager.ShareContentWebpage(shareTitle, shareDescription, shareTargetUrl,
                        BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher))
                // Each tap builds a new dialog and overwrites the field, so onDestroy cancels only
                // the most recent one.
                bottomShareDialog = BottomShareDialog(this@PrivateCourseDetailActivity, shareContent)
                bottomShareDialog?.show()
            }
        })

        // Looked up as nullable, so a layout without this view simply gets no listener; the other
        // lookups assume their view exists.
        val coachRuleDetailTv: TextView? = findViewById(R.id.coach_rule_detail_tv)
        coachRuleDetailTv?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(this@PrivateCourseDetailActivity, CoachRuleDetailActivity::class.java)
                startActivity(intent)
            }
        })

        val callPhoneTv = findViewById<TextView>(R.id.store_reset_tv)
        callPhoneTv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val phone = courseDetail?.link_phone
                // Covers both a null detail and a missing or empty phone number.
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showToast(getString(R.string.phone_empty))
                    return
                }

                // A denied permission emits false and nothing happens; the error callback only
                // fires if the request stream itself fails.
                RxPermissions(this@PrivateCourseDetailActivity)
                        .request(callPhonePermission)
                        .subscribe(
                                {
                                    if (it) {
                                        AppUtil.callPhone(phone, this@PrivateCourseDetailActivity)
                                    }
                                }, {
                            ToastUtils.showToast(getString(R.string.need_request_permission))
                        })
            }
        })

        val storeCheckTv = findViewById<TextView>(R.id.store_check_tv)
        storeCheckTv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (courseDetail == null) {
                    ToastUtils.showToast("course information is null")
                    return
                }

                // Product 41005 goes through the experience purchase screen
                if (courseDetail?.product_id == 41005) {
                    // This path passes the course and class count but, unlike the other branch, no
                    // shop list.
                    val intent = Intent(this@PrivateCourseDetailActivity, ExperienceBuyActivity::class.java)
                    intent.putExtra("teach_info", TeacherClass(courseDetail!!.class_id, courseDetail!!.name, courseDetail!!.class_pic,
                            courseDetail!!.product_price, courseDetail!!.product_id, "1"))
                    intent.putExtra("class_num", courseDetail?.class_num)
                    startActivity(intent)
                } else {
                    val intent = Intent(this@PrivateCourseDetailActivity, TeachBuyActivity::class.java)
                    intent.putExtra("teach_info", TeacherClass(courseDetail!!.class_id, courseDetail!!.name, courseDetail!!.class_pic,
                            courseDetail!!.product_price, courseDetail!!.product_id, "1"))
                    intent.putExtra("class_num", courseDetail?.class_num)

                    // Holds zero or one shop, depending on whether the intent carried
                    // EXTRA_SHOP_NAME.
                    val shops = ArrayList<TeacherShopName>()
                    teacherShopName?.let {
                        shops.add(it)
                    }

                    intent.putParcelableArrayListExtra("teach_shop_name_list", shops)
                    startActivity(intent)
                }
            }
        })
    }

    override fun updateViews(isRefresh: Boolean) {
        // The value type is nullable because getStringExtra can return null for courseId.
        val param = ArrayMap<String, String?>()
        param["course_id"] = courseId
        // isRefresh is ignored; false is always passed.
        mPresenter.getData(false, param)
    }

    /**
     * A null detail is stored as well, which returns the click handlers to their not-loaded
     * behaviour.
     */
    override fun loadData(data: PrivateCourseDetail?) {
        this.courseDetail = data
        ImageLoader.load(applicationContext, data?.class_pic, findViewById<ImageView>(R.id.iv))
        val nameTv = findViewById<TextView>(R.id.course_name_tv)
        nameTv.text = data?.name

        val groupOrderTv = findViewById<TextView>(R.id.group_order_tv)
        // Example: class_num 10 and class_sold 3 give "10" + the start string + "3" + the end
        // string; with null data both numbers appear as "null".
        groupOrderTv.text = "${data?.class_num}${getString(R.string.course_now_count_start)}${data?.class_sold}${getString(R.string.course_now_count_end)}"

        val priceTv = findViewById<TextView>(R.id.price_tv)
        // A null price gives "￥null", because toString() on a null receiver returns "null".
        priceTv.text = "￥${data?.product_price.toString()}"

        val groupCourseContentTv = findViewById<TextView>(R.id.group_course_content_tv)
        groupCourseContentTv.text = data?.class_context

        val groupCourseSuitContentTv = findViewById<TextView>(R.id.group_course_suit_content_tv)
        groupCourseSuitContentTv.text = data?.class_people

        val groupCourseTimeContentTv = findViewById<TextView>(R.id.group_course_time_content_tv)
        groupCourseTimeContentTv.text = data?.class_times

        val groupCourseAdviseContentTv = findViewById<TextView>(R.id.group_course_advise_content_tv)
        groupCourseAdviseContentTv.text = data?.class_sug
    }

    override fun loadDataFailure(msg: String?) {
        LogAppUtil.d(TAG, "loadDataFailure, msg=null")
        // A null or empty message shows no toast.
        if (TextUtils.isEmpty(msg)) {
            return
        }
        ToastUtils.showToast(msg)
    }

    override fun loadMoreData(data: PrivateCourseDetail?) {
        TODO("Not yet implemented")
    }

    override fun loadNoData() {
        TODO("Not yet implemented")
    }

    override fun loadMoreFailed(msg: String?) {
        TODO("Not yet implemented")
    }

    companion object {
        /**
         * Intent extra keys that callers use when launching this screen; initInjector checks them
         * in the order teacher class, course id, then shop.
         */
        const val EXTRAL_TEACHER_CLASS = "teacher_class"
        const val EXTRAL_CURSE_ID = "course_id"
        const val EXTRA_SHOP_NAME = "teacher_shop_name"
    }
}
