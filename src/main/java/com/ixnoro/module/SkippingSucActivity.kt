/*
 * Displays the result of a finished skipping session. launch packs five string values into intent
 * extras, and initInjector copies each extra that is present into the matching nullable field.
 * initViews then fills the toolbar, the cached user's avatar and nickname, and the session
 * statistics from those fields.
 */
package com.ixnoro.module

import android.content.Context
import android.content.Intent
import android.graphics.Color
import com.ixnoro.R
import com.ixnoro.base.IBasePresenter
import com.ixnoro.ext.setImageData
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.utils.KTUtils
import com.ixnoro.utils.StatusBarUtil
import com.ixnoro.utils.account.UserInfoCache
import de.hdodenhof.circleimageview.CircleImageView
import kotlinx.android.synthetic.main.activity_skipping_suc.*

/**
 * Description:  跳绳完成页面
 */
class SkippingSucActivity : BaseActivity<IBasePresenter>() {

    // Each field stays null unless the starting intent carried the matching extra.
    var skipCount: String? = null
    var endTime: String? = null
    var totalTime: String? = null
    var continuousMax: String? = null
    var breakCount: String? = null

    companion object {
        fun launch(context: Context, skipCount: String, endTime: String, totalTime: String, continuousMax: String, breakCount: String) {
            val intent = Intent(context, SkippingSucActivity::class.java)
            intent.putExtra("skipCount", skipCount)
            intent.putExtra("endTime", endTime)
            intent.putExtra("totalTime", totalTime)
            intent.putExtra("continuousMax", continuousMax)
            intent.putExtra("breakCount", breakCount)
            context.startActivity(intent)
        }
    }

    override fun initInjector() {
        // A missing extra leaves its field null instead of failing here.
        if (intent.hasExtra("skipCount")) {
            skipCount = intent.getStringExtra("skipCount")
        }
        if (intent.hasExtra("endTime")) {
            endTime = intent.getStringExtra("endTime")
        }
        if (intent.hasExtra("totalTime")) {
            totalTime = intent.getStringExtra("totalTime")
        }
        if (intent.hasExtra("continuousMax")) {
            continuousMax = intent.getStringExtra("continuousMax")
        }
        if (intent.hasExtra("breakCount")) {
            breakCount = intent.getStringExtra("breakCount")
        }
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_skipping_suc
    }

    override fun initViews() {
        StatusBarUtil.setLightMode(this)
        iv_default_toolbar_back.setImageResource(R.drawable.back_left_white_36dp)
        iv_default_toolbar_back.setOnClickListener {
            finish()
        }
        tv_default_toolbar_title.text = "跳绳完成"
        // The title is turned white to match the white back icon set above.
        tv_default_toolbar_title.setTextColor(resources.getColor(R.color.white))
        // The toolbar background disappears behind the white title and back icon.
        ll_default_toolbar.setBackgroundColor(Color.TRANSPARENT)

        // user may be null; the safe calls then give no avatar and an empty nickname.
        val user = UserInfoCache.getInstance().user

        val circleImageView = findViewById<CircleImageView>(R.id.iv_user_avatar)

        circleImageView.setImageData(user?.avatar)
        tv_user_name.text = user?.nickname

        tv_user_time.text = endTime

        tv_skipping_count.text = skipCount
        // totalTime must be a non-null integer string, which is passed to formatDuration2MMss as a
        // number.
        tv_skipping_duration.text = KTUtils.formatDuration2MMss(totalTime!!.toInt())
        // Calories are the skip count divided by ten using integer division, so 95 skips show 9.
        tv_skipping_kcal.text = (skipCount!!.toInt() / 10).toString()
        tv_skipping_continuous.text = continuousMax
        // With zero skips the break count shows "0", whatever value the breakCount extra holds.
        if (skipCount == "0") {
            tv_skipping_break.text = "0"
        } else {
            tv_skipping_break.text = breakCount
        }
    }

    override fun updateViews(isRefresh: Boolean) {

    }

}
