/*
 * Shows one small-group class, looked up by the class_id of the launching intent, and lets the
 * user phone the coach or go on to enrol. initInjector reads the id, updateViews asks the
 * presenter for the class, and smallClassInfoSuc fills the views and stores both the detail and
 * the coach's phone. Both buttons read that stored state. Before a successful load, the call
 * button only shows a toast and the enrol button passes null extras to SmallGroupBuyActivity.
 */
package com.ixnoro.module.home.small

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView

import androidx.core.content.PermissionChecker

import com.framwork.utils.AppUtil
import com.framwork.utils.ImageLoader
import com.framwork.utils.ToastUtils
import com.ixnoro.R
import com.ixnoro.api.model.home.small.SmallGroupDetail
import com.ixnoro.injector.components.home.small.DaggerSmallGroupDetailComponent
import com.ixnoro.injector.modules.home.small.SmallGroupDetailModule
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.module.view.home.ISmallCourseDetailView
import com.ixnoro.presenter.home.ISmallCourseDetailPresenter
import com.ixnoro.utils.LogAppUtil
import com.ixnoro.utils.StatusBarUtil
import com.tbruyelle.rxpermissions2.RxPermissions

import de.hdodenhof.circleimageview.CircleImageView

import java.io.Serializable

class SmallGroupDetailActivity :
    BaseActivity<ISmallCourseDetailPresenter>(),
    ISmallCourseDetailView {

    private var smallGroupDetail: SmallGroupDetail?=null
    private val TAG = SmallGroupDetailActivity::class.java.simpleName
    /**
     * Stays -1 when the intent has no class_id, and updateViews then requests the string "-1".
     */
    private var classId = -1
    /**
     * Empty until smallClassInfoSuc sets it from teacherPhone; the contact button checks it before
     * anything else.
     */
    var phone = ""
    override fun initInjector() {
        if (intent.hasExtra("class_id")){
            classId = intent.getIntExtra("class_id",-1)
        }
        DaggerSmallGroupDetailComponent.builder().applicationComponent(getAppComponent())
            .smallGroupDetailModule(SmallGroupDetailModule(this)).build().inject(this)
    }

    override fun initViews() {
        StatusBarUtil.setLightMode(this) //设置状态栏
        initToolBar(findViewById(R.id.toolbar), true, "")
        findViewById<TextView>(R.id.title_tv).text = getString(R.string.course_detail)
        findViewById<TextView>(R.id.right_title_tv).visibility = View.GONE
        findViewById<TextView>(R.id.group_contact_coach_tv).setOnClickListener {
            if (TextUtils.isEmpty(phone)){
                ToastUtils.showToast(getString(R.string.phone_empty))
                return@setOnClickListener
            }
            // CALL_PHONE is a runtime permission. If it is already granted, the call goes straight
            // through; otherwise RxPermissions asks the user, and the call happens only if the
            // user grants it.
            if ((PermissionChecker.checkSelfPermission(applicationContext,
                    Manifest.permission.CALL_PHONE)) != PackageManager.PERMISSION_GRANTED) {
                RxPermissions(this).request(Manifest.permission.CALL_PHONE)
                    .subscribe({ granted ->
                        if (granted) {
                            AppUtil.callPhone(phone,this@SmallGroupDetailActivity)
                        } else {
                            ToastUtils.showToast(getString(R.string.need_request_permission))
                        }
                    }) { throwable -> ToastUtils.showToast(getString(R.string.need_request_permission)) }

            } else {
                AppUtil.callPhone(phone,this@SmallGroupDetailActivity)
            }

        }
        findViewById<TextView>(R.id.course_detail_bottom_tv).setOnClickListener {
            LogAppUtil.d(TAG,"course_detail_bottom_tv")
            val intent = Intent(this@SmallGroupDetailActivity, SmallGroupBuyActivity::class.java)
            // smallGroupDetail is null until the detail has loaded, so tapping before then sends
            // every extra as null.
            intent.putExtra("class_name",smallGroupDetail?.class_name)
            intent.putExtra("class_num",smallGroupDetail?.class_num)
            // The casts make putExtra pick its Serializable overload, which accepts the nullable
            // value.
            intent.putExtra("payFee",smallGroupDetail?.class_price as Serializable?)
            intent.putExtra("product",smallGroupDetail?.product_id as Serializable?)
            intent.putExtra("shopId",smallGroupDetail?.shopId as Serializable?)
            intent.putExtra("shop_name",smallGroupDetail?.shop_name)
            startActivity(intent)
        }
    }

    override fun updateViews(isRefresh: Boolean) {
        // The id goes to the presenter as a string; the result comes back through
        // smallClassInfoSuc or smallClassInfoFail.
        mPresenter.smallClassInfo(classId.toString())
    }

    override fun smallClassInfoSuc(smallGroupDetail: SmallGroupDetail) {
        // Kept for the enrol button, which builds its intent from these fields.
        this.smallGroupDetail = smallGroupDetail
        ImageLoader.load(this,smallGroupDetail.show_pic,findViewById<ImageView>(R.id.header_iv))
        findViewById<TextView>(R.id.group_position_tv)?.text = smallGroupDetail.shop_addr
        findViewById<TextView>(R.id.course_name_tv).text = smallGroupDetail.class_name
        // Joins remaining and class_num around the two resource strings: with remaining 3 and
        // class_num 10, the text is the start string, then 3, then the end string, then ".10".
        val sb = getString(R.string.small_group_remainder_start) + smallGroupDetail.remaining +
            getString(R.string.small_group_remainder_end) + "." + smallGroupDetail.class_num
        findViewById<TextView>(R.id.group_order_tv).text = sb
        val sbPrice = "￥" + smallGroupDetail.class_price.toString()
        findViewById<TextView>(R.id.price_tv).text = sbPrice
        ImageLoader.load(this,smallGroupDetail.teacherAvatar,findViewById<CircleImageView>(R.id.group_coach_head_civ))
        findViewById<TextView>(R.id.coach_name_tv).text = smallGroupDetail.teacherName
        // RatingBar takes a float, so stars is converted before it is set.
        findViewById<RatingBar>(R.id.group_rating_bar).rating = smallGroupDetail.stars.toFloat()
        // From here on, the contact button uses this number instead of showing the empty-phone
        // toast.
        phone = smallGroupDetail.teacherPhone
        findViewById<TextView>(R.id.course_detail_bottom_tv).text = "立即报名"

    }

    override fun smallClassInfoFail(msg: String?) {
        // Only a toast: the views keep their layout defaults, and smallGroupDetail and phone keep
        // whatever value they had before.
        ToastUtils.showToast(msg)
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_small_group_detail
    }
}
