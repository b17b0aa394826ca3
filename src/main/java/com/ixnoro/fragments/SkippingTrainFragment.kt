/*
 * Runs one jump-rope training screen in one of three modes, chosen by the "type" argument: a timed
 * countdown, a target-count mode and a free mode. Button clicks post SkippingDataEvent commands,
 * but timing only begins when a SkippingstartEvent with a matching type arrives. While isGoing is
 * set, SkippingBackEvent feeds the live jump count into that mode's views. When a session ends,
 * goSucc reads the results back out of the text views, submits them through IExerciseApi, resets
 * the screen and opens SkippingSucActivity. State is shared through the fields and through the
 * button labels, which onClick reads as its own state.
 */
package com.ixnoro.fragments

import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.bigkoo.pickerview.view.TimePickerView
import com.ixnoro.R
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.server.IExerciseApi
import com.ixnoro.base.IBasePresenter
import com.ixnoro.event.SkippingBackEvent
import com.ixnoro.event.SkippingDataEvent
import com.ixnoro.event.SkippingstartEvent
import com.ixnoro.ext.setGone
import com.ixnoro.ext.setVisible
import com.ixnoro.module.SkippingActivity
import com.ixnoro.module.SkippingSucActivity
import com.ixnoro.module.base.BaseFragment
import com.ixnoro.utils.DateFormatUtils
import com.ixnoro.utils.JasonTimer
import com.ixnoro.utils.KTUtils
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.ToastUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Calendar
import java.util.Date
import kotlinx.android.synthetic.main.fragment_skipping_train.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 跳绳时间模式、个数模式
 *   1 为时长
 *   2 为个数
 */
class SkippingTrainFragment : BaseFragment<IBasePresenter>(), View.OnClickListener {
    override fun attachLayoutRes(): Int = R.layout.fragment_skipping_train

    override fun initInjector() {}

    /**
     * Lazy, so the Retrofit service is only built on the first result submission.
     */
    private val exerciseApi by lazy {
        RetrofitService.getAPIService(IExerciseApi::class.java)
    }

    /**
     * 计时器工具
     */
    private val timer = JasonTimer.newInstance()
    /**
     * Target length in milliseconds, including one extra second added by the time picker; zero
     * means unset and blocks starting.
     */
    private var totalTime:Long = 0L
    /**
     * Target jump count for count mode, set from the picker; zero blocks starting, and the
     * remaining-count display is computed against it.
     */
    private var count = 0
    /**
     * Gates skippingBackEvent, so jump counts only reach the views while a session is running and
     * not paused.
     */
    private var isGoing = false
    /**
     * Set when a session starts; goSucc dereferences it with !!, so a session must have started
     * before submitting.
     */
    private var startTime:String? = null
    private var endTime:String? = null
    /**
     * Overwritten in initViews from the fragment arguments.
     */
    private var type = 1

    override fun initViews(savedInstanceState: Bundle?) {
        // The !! requires the fragment to be created through getInstance, which always sets this
        // argument.
        type = arguments!!.getInt("type")
        when (type) {
            TYPE_TIME -> { //按时间模式
                time_ll.setVisible()
                count_ll.setGone()
                free_ll.setGone()
            }
            TYPE_COUNT_DOWN -> { //按跳绳个数模式
                time_ll.setGone()
                count_ll.setVisible()
                free_ll.setGone()
                // The local count shadows the field; this fills countLists with "0" to "999", 1000
                // entries in order, so a picker index equals its value.
                var count = 0
                do {
                    countLists.add(count++.toString())
                } while (count <= 999)
            }
            TYPE_FREE -> { //自由模式
                time_ll.setGone()
                count_ll.setGone()
                free_ll.setVisible()
            }
        }


        //下划线
        tv_set_time.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        //抗锯齿
        tv_set_time.paint.isAntiAlias = true

        // All four buttons share onClick, which dispatches on the view id.
        tv_skipping_start.setOnClickListener(this@SkippingTrainFragment)
        tv_set_time.setOnClickListener(this@SkippingTrainFragment)
        tv_set_count.setOnClickListener(this@SkippingTrainFragment)
        tv_skipping_suspend.setOnClickListener(this@SkippingTrainFragment)
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    fun SkippingstartEvent(event: SkippingstartEvent) {
        // Every registered instance receives this event, so the type filter lets only the fragment
        // of the matching mode start.
        if (event.type != type) return
        if (event.type == TYPE_TIME) {
            // Counts down from totalTime with a 1000 ms tick; the display subtracts one second to
            // cancel the extra second added by the picker, and finishing ends the session through
            // goSucc.
            timer.startCountDownTimer(totalTime, 1000, { mill ->
                tv_time_countdown.text = KTUtils.formatDuration2MMss((mill / 1000).toInt() - 1)
            }) {
                isGoing = false
                goSucc()
            }
        }else if (event.type == TYPE_COUNT_DOWN) {
            // Count mode counts up from zero, and it ends when skippingBackEvent sees the target
            // reached.
            timer.startTimer { mill ->
                tv_count_time.text = KTUtils.formatDuration2MMss((mill / 1000).toInt())
            }
        }else if(event.type == TYPE_FREE) {
            timer.startTimer { mill ->
                tv_free_time.text = KTUtils.formatDuration2MMss((mill / 1000).toInt() - 1)
            }
        }
        // Set only after the timer is running, so jump updates arriving earlier are ignored.
        isGoing = true
        startTime = DateFormatUtils.long2Str(Calendar.getInstance().timeInMillis, "yyyy-MM-dd HH:mm:ss")
        tv_skipping_suspend.visibility = View.VISIBLE
        tv_skipping_start.visibility = View.VISIBLE
        tv_skipping_start.text = "停止"
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_set_time -> {
                showTimePicker()
            }
            R.id.tv_set_count -> {
                showTheDialog(2, countLists)
            }
            R.id.tv_skipping_start -> {
                // Every start or stop action is refused while SkippingActivity reports no
                // connection.
                if (!SkippingActivity.isConnect()){
                    ToastUtils.showToast("蓝牙尚未连接")
                    return
                }
                // The label text is the state here, so these literals must match the texts set
                // elsewhere exactly.
                if (tv_skipping_start.text == "开始") {
                    if (type == TYPE_TIME) {
                        if (totalTime.toInt() == 0) {
                            ToastUtils.showToast("请设置开始时间")
                            return
                        }
                        // The third argument is whole seconds, e.g. totalTime 151000 gives 151.
                        SkippingDataEvent(3, 0, (totalTime/1000).toInt(), false).post()
                    }else if(type == TYPE_COUNT_DOWN){
                        if (count == 0) {
                            ToastUtils.showToast("请设置训练次数")
                            return
                        }
                        SkippingDataEvent(4, count, 0, false).post()
                    }else if (type == TYPE_FREE){
                        SkippingDataEvent(5, 0, 0, false).post()
                    }
                } else if(tv_skipping_start.text == "停止") {
                    // Cleared first, so jump updates arriving during the stop no longer change the
                    // views.
                    isGoing = false
                    // Only free mode submits a result on a manual stop; the other modes reset
                    // their views and discard the session.
                    if (type == TYPE_FREE) {
                        SkippingDataEvent(1, 0, 0, false).post()
                        goSucc()
                    }else {
                        SkippingDataEvent(1, 0, 0, false).post()
                        timer.releaseAll()
                        tv_skipping_suspend.visibility = View.GONE
                        tv_skipping_start.visibility = View.VISIBLE
                        tv_skipping_start.text = "开始"
                        tv_skipping_suspend.text = "暂停"
                        when (type) {
                            TYPE_TIME -> {
                                totalTime = 0
                                tv_time_countdown.text = "00:00"
                                tv_time_count.text = "0"
                                tv_time_kcal.text = "0"
                                // Time mode only: a 1500 ms countdown with a 1000 ms tick posts an
                                // event flagged true when it finishes and then releases the timer.
                                timer.startCountDownTimer(1500, 1000, {}) {
                                    SkippingDataEvent(5, 0, 0, true).post()
                                    timer.releaseAll()
                                }
                            }
                            TYPE_COUNT_DOWN -> {
                                count = 0
                                tv_count_time.text = "00:00"
                                tv_count_countdown.text = "0"
                                tv_count_kcal.text = "0"
                            }
                            TYPE_FREE -> {
                                tv_free_time.text = "00:00"
                                tv_free_count.text = "0"
                                tv_free_kcal.text = "0"
                            }
                        }
                    }
                }
            }
            R.id.tv_skipping_suspend -> {
                // Pause and resume toggle on the label text, like the start button.
                if (tv_skipping_suspend.text == "暂停") {
                    isGoing = false
                    if (type == TYPE_TIME) {
                        // Time mode runs on the countdown timer, so it needs the countdown pause;
                        // the other modes run the count-up timer.
                        timer.pauseCountDownTimer()
                    }else {
                        timer.pauseTimer()
                    }
                    tv_skipping_suspend.text = "继续"
                    SkippingDataEvent(2, 0, 0, false).post()
                }else if (tv_skipping_suspend.text == "继续"){
                    // Set again so that skippingBackEvent resumes updating the views.
                    isGoing = true
                    if (type == TYPE_TIME) {
                        timer.resumeCountDownTimer()
                    } else {
                        timer.resumeTimer()
                    }
                    tv_skipping_suspend.text = "暂停"
                    SkippingDataEvent(1, 0, 0, false).post()
                }
            }
        }
    }

    /**
     * Gathers the session result from the visible text views, so it must run before any reset of
     * those views.
     */
    private fun goSucc() {
        endTime = DateFormatUtils.long2Str(Calendar.getInstance().timeInMillis, "yyyy-MM-dd HH:mm:ss")

        var skipCount: String
        var time:Int
        when (type) {
            TYPE_TIME -> {
                tv_time_countdown.text = "00:00"
                skipCount = tv_time_count.text.toString()
                // Removes the picker's extra second, e.g. 151000 ms gives 150 s, the length that
                // was picked.
                time = (totalTime / 1000).toInt() - 1
            }
            TYPE_COUNT_DOWN -> {
                // Jumps done equal target minus remaining, e.g. target 100 with "0" remaining
                // gives "100".
                skipCount = (count - tv_count_countdown.text.toString().toInt()).toString()
                val timeStr = tv_count_time.text
                val mss = timeStr.split(":")
                tv_count_time.text = "00:00"
                // Parses the "mm:ss" display, e.g. "02:05" gives 2*60+5 = 125 seconds.
                time = mss[0].toInt() * 60 + mss[1].toInt()
                // Returns without submitting and without resetting the buttons.
                if (time == 0 && skipCount == "0") {
                    ToastUtils.showToast("跳绳个数为0且时间为0")
                    return
                }
            }
            else -> {
                skipCount = tv_free_count.text.toString()
                val timeStr = tv_free_time.text
                val mss = timeStr.split(":")
                tv_free_time.text = "00:00"
                time = mss[0].toInt() * 60 + mss[1].toInt()
                if (time == 0 && skipCount == "0") {
                    ToastUtils.showToast("跳绳个数为0且时间为0")
                    return
                }
            }
        }

        // The score is a tenth of the jump count as a decimal string, e.g. "125" gives "12.5".
        val score = if (skipCount.isNotEmpty()) (skipCount.toDouble()/10).toString() else ""
        SkippingDataEvent(1, 0, 0, false).post()
        showLoadingDialog()
        // Both timestamps are required non-null; the mode number is sent as the type string.
        exerciseApi.addSkipUser(startTime!!, endTime!!, score, skipCount, time.toString(), type.toString(), SPUtils.getUserId(), SPUtils.getNickName(), "1")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({ t ->
                if (t.isSuccess) {
                    hideLoadingDialog()
                    ToastUtils.showToast("跳绳成绩提交成功")
                    // Reset happens only after a successful submission, so a failed one leaves the
                    // results on screen.
                    timer.releaseAll()
                    tv_skipping_suspend.visibility = View.GONE
                    tv_skipping_start.visibility = View.VISIBLE
                    tv_skipping_start.text = "开始"
                    tv_skipping_suspend.text = "暂停"
                    when (type) {
                        TYPE_TIME -> {
                            totalTime = 0
                            tv_time_countdown.text = "00:00"
                            tv_time_count.text = "0"
                            tv_time_kcal.text = "0"
                        }
                        TYPE_COUNT_DOWN -> {
                            count = 0
                            tv_count_time.text = "00:00"
                            tv_count_countdown.text = "0"
                            tv_count_kcal.text = "0"
                        }
                        TYPE_FREE -> {
                            tv_free_time.text = "00:00"
                            tv_free_count.text = "0"
                            tv_free_kcal.text = "0"
                        }
                    }

                    // The success screen also gets the running streak maximum and break count kept
                    // by SkippingActivity.
                    SkippingSucActivity.launch(mActivity, skipCount, endTime!!, time.toString(), SkippingActivity.continuousMax.toString(), SkippingActivity.breakCount.toString())

                    //跳转   清空界面
                    SkippingDataEvent(5, 0, 0, true).post()
                }else {
                    // On a failure response or an error, only the dialog is hidden and a message
                    // shown; the buttons keep their current labels.
                    hideLoadingDialog()
                    ToastUtils.showToast(t.messages)
                }
            }, {
                hideLoadingDialog()
                ToastUtils.showToast(it.message)
            })
    }

    /**
     * Rebuilt on every tap of the count setter instead of being reused.
     */
    private var optionDialog: OptionsPickerView<Any>? = null
    private val countLists:ArrayList<String> = ArrayList()
    private fun showTheDialog(type: Int, arrayList: ArrayList<String>) {
        optionDialog = OptionsPickerBuilder(mActivity, OnOptionsSelectListener { option1, option2, option3, v ->
            count = arrayList[option1].toInt()
            tv_count_countdown.text = count.toString()
        })
            .setContentTextSize(20)
            .setDividerColor(0xffd5d5d5.toInt())
            .setSelectOptions(0)
            .setBgColor(0xffffffff.toInt())
            .setTitleBgColor(0xfff5f5f5.toInt())
            .setTitleColor(0xff0000ff.toInt())
            .setCancelColor(0xff057dff.toInt())
            .setSubmitColor(0xff057dff.toInt())
            .setTextColorCenter(0xff057dff.toInt()) //设置被选中项的颜色
            .isRestoreItem(true) //切换时，是否还原之前滚动位置
            .isCenterLabel(false) //取消选中时的label
            .setOptionsSelectChangeListener { options1, option2, options3 ->
                //当item选中时回调
            }
            .build<Any>()
        // An unchecked cast, so the picker receives the strings as plain items.
        optionDialog!!.setPicker(arrayList as List<Any>)
        optionDialog!!.show(view)
    }

    private var timePickerView: TimePickerView? = null
    private fun showTimePicker() {
        // Dismisses and drops any previous picker, so only one is shown at a time.
        if (null != timePickerView) {
            if (timePickerView!!.isShowing)
                timePickerView!!.dismiss()
            timePickerView = null
        }
        val calendar = Calendar.getInstance()
        // Range start; only the minute and second columns are enabled below, and the choice is
        // read back as "mm:ss".
        calendar.set(1910, 0, 1)//规定起始时间
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        //结束时间为当前时间
        val nextMonth = Calendar.getInstance()
        timePickerView = TimePickerBuilder(mContext, OnTimeSelectListener { date, v ->
            val timeStr = DateFormatUtils.date2str(date, "mm:ss")
            val mss = timeStr.split(":")
            // Adds one second, e.g. picking 02:30 gives (2*60+30+1)*1000 = 151000 ms, which the
            // countdown display and goSucc then subtract.
            totalTime = (mss[0].toInt()*60+mss[1].toInt()+1)*1000L
            tv_time_countdown.text = timeStr
        })
            .setRangDate(calendar, nextMonth)
            .setType(booleanArrayOf(false, false, false, false, true, true))
            .build()
        timePickerView?.show()
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    fun skippingBackEvent(event: SkippingBackEvent) {
        // Ignored while stopped or paused, so paused jumps never change the counts.
        if (!isGoing) return
        // Integer division, e.g. 125 jumps shows 12 kcal.
        val kacl = event.count/10
        when (type) {
            TYPE_TIME -> {
                tv_time_count.text = event.count.toString()
                tv_time_kcal.text = kacl.toString()
            }
            TYPE_COUNT_DOWN -> {
                // coerceAtLeast keeps the remaining count from going negative when updates
                // overshoot the target.
                tv_count_countdown.text = (count - event.count).coerceAtLeast(0).toString()
                tv_count_kcal.text = kacl.toString()
                // Reaching or passing the target ends the session and submits the result.
                if (event.count >= count) {
                    // Cleared before goSucc, so further updates cannot run goSucc a second time.
                    isGoing = false
                    SkippingDataEvent(1, 0, 0, false).post()
                    goSucc()
                }
            }
            TYPE_FREE -> {
                tv_free_count.text = event.count.toString()
                tv_free_kcal.text = kacl.toString()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the timer so tick callbacks stop touching views after the fragment is
        // destroyed.
        timer.releaseAll()
    }

    override fun isRegistEventBus(): Boolean = true

    override fun updateViews(isRefresh: Boolean) {
    }

    companion object {
        /**
         * 时间模式
         */
        const val TYPE_TIME = 1

        /**
         * 个数模式
         */
        const val TYPE_COUNT_DOWN = 2

        /**
         * 自由模式
         */
        const val TYPE_FREE = 3

        /**
         * The only construction path that sets the "type" argument that initViews requires.
         */
        fun getInstance(type: Int): SkippingTrainFragment {
            return SkippingTrainFragment()
                .apply {
                    arguments = Bundle().apply {
                        putInt("type", type)
                    }
                }
        }
    }
}
