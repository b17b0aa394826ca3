/*
 * Collects a birth date as separate year, month and day inputs, checks it, and saves it before
 * opening WeightActivity. Each VerifyEditText reports its text through an input-complete listener
 * that overwrites one string field, so a field stays empty until that input is finished. On next,
 * the strings are joined, range-checked, parsed strictly and compared with the current time. Only
 * a date that passes every check is written to SPUtils under "birthday". Skip opens the same
 * screen without saving.
 */
package com.ixnoro.module.user.info

import android.content.Intent
import android.text.TextUtils
import android.view.View
import butterknife.BindView
import butterknife.OnClick
import com.framwork.base.IBasePresenter
import com.framwork.utils.ToastUtils
import com.ixnoro.R
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.StatusBarUtil
import com.ixnoro.widget.VerifyEditText
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * 填写年龄
 */
class AgeActivity : BaseActivity<IBasePresenter>() {
    @BindView(R.id.age_day_vet)
    lateinit var dayVet: VerifyEditText
    @BindView(R.id.age_mouth_vet)
    lateinit var mouthVet: VerifyEditText
    @BindView(R.id.age_year_vet)
    lateinit var yearVet: VerifyEditText
    /**
     * Raw text from the inputs. An empty value makes the toInt calls below throw, which ends in
     * the format hint toast.
     */
    private var year:String = ""
    private var mouth:String = ""
    private var day:String = ""

    override fun attachLayoutRes(): Int {
        return R.layout.activity_age
    }

    override fun initViews() {
        StatusBarUtil.setTransparentStatusAndNav(this)
        yearVet.setInputCompleteListener(object : VerifyEditText.inputCompleteListener{
            override fun inputComplete(text: VerifyEditText?, s: String?) {
                year = s!!
            }
        })
        mouthVet.setInputCompleteListener(object : VerifyEditText.inputCompleteListener{
            override fun inputComplete(text: VerifyEditText?, s: String?) {
                mouth = s!!
            }
        })
        dayVet.setInputCompleteListener(object : VerifyEditText.inputCompleteListener{
            override fun inputComplete(text: VerifyEditText?, s: String?) {
                day = s!!
            }
        })
    }

    override fun initInjector() {
    }

    override fun updateViews(isRefresh: Boolean) {
    }

    @OnClick(R.id.age_back, R.id.age_skip, R.id.age_next_btn)
    fun OnClickEvent(v: View) {
        when (v.id) {
            R.id.age_back -> finish()
            R.id.age_skip -> {
                startActivity(Intent(this, WeightActivity::class.java))
                overridePendingTransition(R.anim.slide_right_entry, R.anim.hold)
            }
            R.id.age_next_btn -> {
                //验证年龄是否正确
                if (TextUtils.isEmpty(year) || year.length < 4) {
                    ToastUtils.showToast("")
                }
                // The parts are joined without padding, so 1990, 5 and 7 give 1990-5-7. The strict
                // parser still accepts single-digit fields, and this exact string is what gets
                // stored.
                val s = year + "-" + mouth + "-" + day
                //判断日期格式是否正确
                try {
                    val currentYear = year.toInt()
                    val currentMonth = mouth.toInt()
                    val currentDay = day.toInt()
                    val calendar = Calendar.getInstance()
                    val thisYear = calendar.get(Calendar.YEAR)
                    val thisWeek = calendar.get(Calendar.WEEK_OF_YEAR)
                    val thisDay = calendar.get(Calendar.DATE)
                    // The year must lie between 1900 and the current year inclusive. Month and day
                    // are only capped from above here, and values such as 0 are left to the strict
                    // parse.
                    if (currentYear < 1900 || currentYear > thisYear) {
                        ToastUtils.showToast(R.string.age_ymd_hint)
                        return
                    }
                    if (currentMonth > 12) {
                        ToastUtils.showToast(R.string.age_ymd_hint)
                        return
                    }
                    if (currentDay > 31) {
                        ToastUtils.showToast(R.string.age_ymd_hint)
                        return
                    }
                    val sf = SimpleDateFormat("yyyy-MM-dd")
                    // With leniency off, impossible dates such as 2001-02-30 or month 0 throw
                    // instead of rolling over, and end in the catch block.
                    sf.setLenient(false)
                    val d = sf.parse(s)
                    val selectTime = d.time
                    val currentTime = System.currentTimeMillis()
                    // The parsed time is local midnight of the chosen day, so today passes while a
                    // later day of the current year is rejected.
                    if (selectTime > currentTime) {
                        ToastUtils.showToast(R.string.age_time_out_hint)
                        return
                    }

                    SPUtils.put("birthday", s)
                    startActivity(Intent(this, WeightActivity::class.java))
                    overridePendingTransition(R.anim.slide_right_entry, R.anim.hold)

                } catch (e: Exception) {
                    ToastUtils.showToast(R.string.age_ymd_hint)
                    e.printStackTrace()
                }

            }
        }
    }
}
