/*
 * Shows the confirmation screen after a purchase and routes the user onward. initInjector copies
 * the purchase type, type name and course name from the launching Intent into fields, and
 * initViews reads those fields to build the message text, post an RxBus event and wire the two
 * buttons, so the extras must be read before the views are set up. The type constants in the
 * companion object select both the message wording and the screen the main button opens.
 */
package com.ixnoro.module.home

import android.content.Context
import android.content.Intent
import android.os.Parcelable
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.framwork.base.IBasePresenter
import com.framwork.rxbus.RxBus
import com.ixnoro.R
import com.ixnoro.api.model.home.Area
import com.ixnoro.module.MainActivity
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.module.home.fitness.FitnessActivity
import com.ixnoro.module.home.mini.MiniActivity
import com.ixnoro.module.home.personal.MyTeachListActivity
import com.ixnoro.rxbus.event.MessageEvent
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.StatusBarUtil
import kotlinx.android.synthetic.main.activity_pay_suc.*

class PaySucActivity : BaseActivity<IBasePresenter>() {

    private val TAG = PaySucActivity::class.java.simpleName

    // The -1 default matches no type constant, so a launch without this extra gets the course
    // message and event, and its main button only closes this screen.
    private var payType: Int ?= -1
    private var payTypeName: String ?= ""
    private var courseName: String ?= ""

    override fun initInjector() {
        if (intent.hasExtra(PAY_TYPE)) {
            payType = intent.getIntExtra(PAY_TYPE, -1)
        }

        if (intent.hasExtra(PAY_NAME)) {
            payTypeName = intent.getStringExtra(PAY_NAME)
        }

        if (intent.hasExtra(COURSE_NAME)) {
            courseName = intent.getStringExtra(COURSE_NAME)
        }
    }

    override fun initViews() {
        StatusBarUtil.setLightMode(this)
        initToolBar(toolbar, true, "")
        title_tv.text = getString(R.string.title_activity_pay_status)
        right_title_tv.visibility = View.GONE
        var payDetail: String
        // Only the member type gets the member wording; types 2, 3, 4 and the -1 default all take
        // the course branch.
        if (payType == PAY_TYPE_MEMBER) {
            payDetail = getString(R.string.pay_suc_start) + payTypeName + "”。您可在“我的”查看会员信息了"
            // The event is posted as soon as the views are built, so subscribers hear of the
            // purchase whether or not either button is tapped.
            RxBus.getDefault().post(MessageEvent("message_vip_pay", null))
        } else {
            // Pieces join in the order start, type name, line, course name, center, type name
            // again, end.
            payDetail = getString(R.string.pay_suc_start) + payTypeName + getString(R.string.pay_suc_line) + courseName + getString(R.string.pay_suc_center) + payTypeName + getString(R.string.pay_suc_end)
            RxBus.getDefault().post(MessageEvent("message_course_pay", null))
        }
        pay_detail_tv.text = payDetail
        pay_order_course_btn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Opens the page matching the purchased item, then closes this screen
                if (payType == PAY_TYPE_MINI_COURSE) {
                    // Saved preferences supply the area, with defaults of 1, 2 and the chang_sha
                    // string when nothing is stored; the casts assume the stored values have these
                    // same types.
                    val areaId = SPUtils.get("areaId", 1) as Int
                    val level = SPUtils.get("level", 2) as Int
                    val city = SPUtils.get("city", getString(R.string.chang_sha)) as String
                    val area = Area(areaId, city, level, false)
                    val intent = Intent(this@PaySucActivity, MiniActivity::class.java)
                    intent.putExtra("area", area)
                    startActivity(intent)
                } else if (payType == PAY_TYPE_COURSE) {
                    val intent = Intent(this@PaySucActivity, MyTeachListActivity::class.java)
                    startActivity(intent)
                } else if (payType == PAY_TYPE_FITNESS_COURSE) {
                    val areaId = SPUtils.get("areaId", 1) as Int
                    val level = SPUtils.get("level", 2) as Int
                    val city = SPUtils.get("city", getString(R.string.chang_sha)) as String
                    val area = Area(areaId, city, level, false)
                    val intent = Intent(this@PaySucActivity, FitnessActivity::class.java)
                    intent.putExtra("area", area)
                    startActivity(intent)
                }
                // Runs for every type, so for the member type this button only closes the screen.
                finish()
            }
        })
        finish_tv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The secondary button always returns to MainActivity, whatever the purchase type.
                val intent = Intent(this@PaySucActivity, MainActivity::class.java)
                startActivity(intent)
                finish()
            }
        })
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_pay_suc
    }

    override fun updateViews(isRefresh: Boolean) {
    }

    companion object {

        const val PAY_TYPE = "pay_type"// 购买类型 1:会员  2:课程
        const val PAY_TYPE_MEMBER = 1
        const val PAY_TYPE_COURSE = 2
        /**
         * Types 3 and 4 both rebuild an Area from preferences before opening their screen; type 2
         * opens its screen without one.
         */
        const val PAY_TYPE_MINI_COURSE = 3
        const val PAY_TYPE_FITNESS_COURSE = 4
        const val PAY_NAME = "pay_name"
        const val COURSE_NAME = "course_name"
    }
}
