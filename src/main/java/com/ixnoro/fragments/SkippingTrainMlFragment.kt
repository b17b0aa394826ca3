package com.ixnoro.fragments

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.bigkoo.pickerview.view.TimePickerView
import com.ixnoro.R
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.server.IExerciseApi
import com.ixnoro.base.IBasePresenter
import com.ixnoro.event.SkippingMlCountDownEvent
import com.ixnoro.event.SkippingMlEvent
import com.ixnoro.event.SkippingMlstartEvent
import com.ixnoro.ext.setGone
import com.ixnoro.ext.setVisible
import com.ixnoro.module.SkippingMlActivity
import com.ixnoro.module.SkippingSucActivity
import com.ixnoro.module.base.BaseFragment
import com.ixnoro.utils.DateFormatUtils
import com.ixnoro.utils.FastClickUtils
import com.ixnoro.utils.JasonTimer
import com.ixnoro.utils.KTUtils
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.ToastUtils
import com.ralvadex.bluetoothlib.sdk.SkipSDKManager

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.Calendar

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SkippingTrainMlFragment : BaseFragment<IBasePresenter>(), View.OnClickListener {
    private var optionDialog: OptionsPickerView<String>? = null
    private var timePickerView: TimePickerView? = null
    private var count = 0
    private var totalTime = 0

    private var isGoing = false//是否运动中

    private var startTime: String? = null
    private var endTime: String? = null

    private val exerciseApi by lazy { RetrofitService.getAPIService(IExerciseApi::class.java) }
    @SuppressLint("CheckResult")
    override fun initViews(savedInstanceState: Bundle?) {
        type = arguments!!.getInt("type")
        if (type == TYPE_TIME) {//按时间
            view!!.findViewById<View>(R.id.time_ll).setVisible()
            view!!.findViewById<View>(R.id.count_ll).setGone()
            view!!.findViewById<View>(R.id.free_ll).setGone()

        }
        run {
            if (type == TYPE_COUNT_DOWN) {//按个数
                view!!.findViewById<View>(R.id.time_ll).setGone()
                view!!.findViewById<View>(R.id.count_ll).setVisible()
                view!!.findViewById<View>(R.id.free_ll).setGone()
                var i = 0
                // Builds the 1000 options for the count picker, 0 to 999. This happens only in
                // count-down mode, because only that mode opens the picker.
                while (i <= 999) {
                    countLists.add("$i")
                    i++
                }
            }
            if (type == TYPE_FREE) {//自由跳模式
                view!!.findViewById<View>(R.id.time_ll).setGone()
                view!!.findViewById<View>(R.id.count_ll).setGone()
                view!!.findViewById<View>(R.id.free_ll).setVisible()
            }
        }
        view!!.findViewById<TextView>(R.id.tv_set_time).paint.flags = Paint.UNDERLINE_TEXT_FLAG //下划线
        view!!.findViewById<TextView>(R.id.tv_set_time).paint.isAntiAlias = true//抗锯齿
        view!!.findViewById<TextView>(R.id.tv_skipping_start).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.tv_set_time).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.tv_set_count).setOnClickListener(this)
    }

    override fun updateViews(isRefresh: Boolean) {}

    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    fun SkippingMlstartEvent(event: SkippingMlstartEvent) {
        // Every mode's fragment receives this event, so only the one whose type matches reacts.
        // Timed and count-down modes start the SDK from the start button, so for them this only
        // flips the button state; free mode starts the SDK and the local timer here.
        if (event.type == type) {
            when (type) {
                TYPE_TIME -> {
                }
                TYPE_COUNT_DOWN -> {
                }
                TYPE_FREE -> {
                    SkipSDKManager.getInstance().goSkipFree { num2: Int, times: Int ->
                        mActivity.runOnUiThread {
                            view!!.findViewById<TextView>(R.id.tv_free_count).text ="$num2"
                            view!!.findViewById<TextView>(R.id.tv_free_kcal).text="${num2/10}"

                            // A streak grows by one for each callback whose total is higher than
                            // the last one seen; myCount2 holds that last total.
                            if (num2 > myCount2) {
                                myCount++
                            }
                            myCount2 = num2

                            // A false result from FastClickUtils.isFastClicked() is treated as an
                            // interruption: breakCount grows and the streak starts again from
                            // zero. Otherwise the longest streak is kept in continuousMax.
                            if (!FastClickUtils.isFastClicked()) {//中断
                                breakCount++
                                myCount = 0
                            } else if (myCount > continuousMax) {
                                continuousMax = myCount
                            }
                        }
                    }
                    // Free mode has no SDK countdown, so elapsed time comes from the local timer,
                    // given in milliseconds and shown as mm:ss.
                    timer.startTimer {
                        view!!.findViewById<TextView>(R.id.tv_free_time)
                            .text = KTUtils.formatDuration2MMss((it / 1000).toInt())
                    }                              //开启计时
                }
            }

            isGoing = true
            startTime = DateFormatUtils.long2Str(Calendar.getInstance().timeInMillis, "yyyy-MM-dd HH:mm:ss")
            view!!.findViewById<TextView>(R.id.tv_skipping_start).setVisible()
            view!!.findViewById<TextView>(R.id.tv_skipping_start).text = "停止"
        }
    }

    var myCount=0
    var myCount2=0
    var continuousMax=0//记录最大连续跳次(次数)
    var breakCount=0 //中断次数
    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_skipping_start -> {
                if (!SkippingMlActivity.isConnect()){
                    ToastUtils.showToast("蓝牙尚未连接")
                    return
                }
                // The button's text doubles as the run state: "开始" means idle and "停止" means
                // running. Any other text does nothing.
                if ((view!!.findViewById<TextView>(R.id.tv_skipping_start).text) == "开始") {
                    // Reset the per-run streak, break and guard counters before a new run begins.
                    isFirst=true
                    continuousMax=0
                    breakCount=0
                    myCount=0
                    myCount2=0
                    FastClickUtils.isFastClicked() // the run's start is the beat its first jump is timed from
                    if (type == TYPE_TIME) {
                        // totalTime is 0 until a time is picked, and it is cleared after each stop
                        // or submit, so a new run always needs a fresh pick.
                        if (totalTime == 0) {
                            ToastUtils.showToast("请设置开始时间")
                            return
                        }
                        // The number passed to the countdown event is the mode (1 timed, 2 count,
                        // 3 free), matching the TYPE_ constants.
                        SkippingMlCountDownEvent(1).post()//3…2…1…开始
                        SkipSDKManager.getInstance().goSkipTime(
                            totalTime
                        ) { num: Int, times: Int ->
                            mActivity.runOnUiThread {
                                if (isGoing) {
                                    view!!.findViewById<TextView>(R.id.tv_time_countdown)
                                        .text = KTUtils.formatDuration2MMss(times)
                                    view!!.findViewById<TextView>(R.id.tv_time_count).text ="$num"
                                    view!!.findViewById<TextView>(R.id.tv_time_kcal).text="${num/10}"
                                }

                                if (num > myCount2) {
                                    myCount++
                                }
                                myCount2 = num

                                if (!FastClickUtils.isFastClicked()) {//中断
                                    breakCount++
                                    myCount = 0
                                } else if (myCount > continuousMax) {
                                    continuousMax = myCount
                                }
                            }
                            // This check runs on the SDK callback thread, so the state change and
                            // the submit are posted to the UI thread.
                            if (times == 0) {
                                mActivity.runOnUiThread {
                                    isGoing=false
                                    // The SDK may report times == 0 more than once; isFirst lets
                                    // goSucc run only once per run. Start sets it back to true.
                                    if (isFirst){
                                        goSucc()
                                        isFirst=false
                                    }
                                }
                            }
                        }
                    } else if (type == TYPE_COUNT_DOWN) {
                        // count is 0 until a value is picked, and it is reset after each stop or
                        // submit.
                        if (count == 0) {
                            ToastUtils.showToast("请设置训练次数")
                            return
                        }
                        SkippingMlCountDownEvent(2).post()// 3...2...1..开始
                        SkipSDKManager.getInstance().goSkipCount(
                            count
                        ) { num: Int, times: Int ->
                            mActivity.runOnUiThread {
                                // Computed on every callback, even when isGoing is false, so the
                                // streak counters keep running until the SDK stops.
                                val later = count - num
                                if (isGoing) {
                                    view!!.findViewById<TextView>(R.id.tv_count_time)
                                        .text = KTUtils.formatDuration2MMss(times)
                                    view!!.findViewById<TextView>(R.id.tv_count_countdown).text ="$num"
                                    view!!.findViewById<TextView>(R.id.tv_count_kcal).text="${later/10}"
                                }
                                // In count-down mode the SDK reports num as jumps still left, so
                                // later is jumps done, e.g. count 100 and num 43 give later 57 and
                                // kcal 57/10 = 5 (integer division).
                                if (later > myCount2) {
                                    myCount++
                                }
                                myCount2 = later

                                if (!FastClickUtils.isFastClicked()) {//中断
                                    breakCount++
                                    myCount = 0
                                } else if (myCount > continuousMax) {
                                    continuousMax = myCount
                                }
                            }
                            // Same one-time guard as timed mode, fired when no jumps are left.
                            if (num == 0) {
                                mActivity.runOnUiThread {
                                    isGoing=false
                                    if (isFirst){
                                        goSucc()
                                        isFirst=false
                                    }
                                }
                            }
                        }
                    } else if (type == TYPE_FREE) {//3…2…1…开始
                        SkippingMlCountDownEvent(3).post()
                    }
                } else if ((view!!.findViewById<TextView>(R.id.tv_skipping_start).text) == "停止") {
                    isGoing = false
                    // In free mode, stopping submits the result at once and returns; the view
                    // reset and stopSkip() then happen only after a successful upload in goSucc.
                    if (type == TYPE_FREE) {
                        goSucc()
                        return
                    }

                    // Manual stop in timed and count-down modes throws the run away without
                    // uploading it.
                    timer.releaseAll()
                    view!!.findViewById<TextView>(R.id.tv_skipping_start).setVisible()
                    view!!.findViewById<TextView>(R.id.tv_skipping_start).text = "开始"
                    SkipSDKManager.getInstance().stopSkip()//结束跳绳
                    if (type == TYPE_TIME) {
                        totalTime = 0
                        view!!.findViewById<TextView>(R.id.tv_time_countdown).text = "00:00"
                        view!!.findViewById<TextView>(R.id.tv_time_count).text = "0"
                        view!!.findViewById<TextView>(R.id.tv_time_kcal).text = "0"
                    } else if (type == TYPE_COUNT_DOWN) {
                        count = 0
                        view!!.findViewById<TextView>(R.id.tv_count_time).text = "00:00"
                        view!!.findViewById<TextView>(R.id.tv_count_countdown).text = "0"
                        view!!.findViewById<TextView>(R.id.tv_count_kcal).text = "0"
                    } else if (type == TYPE_FREE) {
                        view!!.findViewById<TextView>(R.id.tv_free_time).text = "00:00"
                        view!!.findViewById<TextView>(R.id.tv_free_count).text = "0"
                        view!!.findViewById<TextView>(R.id.tv_free_kcal).text ="0"
                    }
                }
            }
            R.id.tv_set_count -> showTheDialog(2, countLists)
            R.id.tv_set_time -> showTimePicker()
            else -> {
            }
        }
    }

    private var isFirst=true

    @SuppressLint("CheckResult")
    private fun goSucc(){
        // endTime is taken at submit time. startTime must already be set by the start event, or
        // the !! below throws.
        endTime= DateFormatUtils.long2Str(Calendar.getInstance().timeInMillis, "yyyy-MM-dd HH:mm:ss")
        var splitTime=0
        var tempCount:String?=null
        if (type== TYPE_TIME) {//定时模式
            view!!.findViewById<TextView>(R.id.tv_time_countdown).text = "00:00"
            tempCount=view!!.findViewById<TextView>(R.id.tv_time_count).text.toString()
            splitTime=totalTime
        }else if (type== TYPE_COUNT_DOWN){
            // The finished count is the target minus the jumps left shown on screen.
            tempCount= (count-view!!.findViewById<TextView>(R.id.tv_count_countdown).text.toString().toInt()).toString()

            val times=view!!.findViewById<TextView>(R.id.tv_count_time).text

            val split=times.split(":")
            view!!.findViewById<TextView>(R.id.tv_count_time).text= "00:00"
            // The shown "mm:ss" text is turned into seconds, e.g. "02:15" gives 2*60+15 = 135.
            splitTime = split[0].toInt()*60+ split[1].toInt()
            // A run with no jumps and no time is not uploaded.
            if (splitTime==0&&tempCount=="0"){
                ToastUtils.showToast("跳绳个数为0且时间为0")
                return
            }
        }else {//自由跳模式
            tempCount= view!!.findViewById<TextView>(R.id.tv_free_count).text.toString()
            val times=view!!.findViewById<TextView>(R.id.tv_free_time).text
            val split=times.split(":")
            view!!.findViewById<TextView>(R.id.tv_free_time).text= "00:00"
            splitTime = split[0].toInt()*60+ split[1].toInt()
            if (splitTime==0&&tempCount=="0"){
                ToastUtils.showToast("跳绳个数为0且时间为0")
                return
            }
        }
        var kcal=""
        if (!tempCount.isNullOrEmpty()){
            // kcal is sent as a decimal string, e.g. "57" becomes "5.7", unlike the whole numbers
            // shown on screen.
            kcal=""+(tempCount.toDouble()/10)
        }
        showLoadingDialog()
        exerciseApi.addSkipUser(startTime!!,endTime!!,kcal,tempCount!!,splitTime.toString(),type.toString(),
            SPUtils.getUserId(),SPUtils.getNickName(),"2"
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({
                // The reset and the result screen happen only when the server accepts the record;
                // on failure the run's values stay on screen.
                if (it.isSuccess) {
                    hideLoadingDialog()
                    ToastUtils.showToast("跳绳成绩提交成功")
                    timer.releaseAll()
                    view!!.findViewById<TextView>(R.id.tv_skipping_start).setVisible()
                    view!!.findViewById<TextView>(R.id.tv_skipping_start).text = "开始"
                    SkipSDKManager.getInstance().stopSkip()//结束跳绳
                    if (type== TYPE_TIME) {//定时模式
                        totalTime = 0
                        view!!.findViewById<TextView>(R.id.tv_time_countdown).text = "00:00"
                        view!!.findViewById<TextView>(R.id.tv_time_count).text = "0"
                        view!!.findViewById<TextView>(R.id.tv_time_kcal).text = "0"
                    }else if (type== TYPE_COUNT_DOWN){
                        count = 0
                        view!!.findViewById<TextView>(R.id.tv_count_time).text = "00:00"
                        view!!.findViewById<TextView>(R.id.tv_count_countdown).text = "0"
                        view!!.findViewById<TextView>(R.id.tv_count_kcal).text = "0"
                    }else if (type== TYPE_FREE){//自由跳模式
                        view!!.findViewById<TextView>(R.id.tv_free_time).text = "00:00"
                        view!!.findViewById<TextView>(R.id.tv_free_count).text = "0"
                        view!!.findViewById<TextView>(R.id.tv_free_kcal).text ="0"
                    }

                    // continuousMax and breakCount are passed on as they stood when the run ended.
                    SkippingSucActivity.launch(mActivity,
                            tempCount,endTime!!, splitTime.toString(),continuousMax.toString(),breakCount.toString())
                } else {
                    hideLoadingDialog()
                    ToastUtils.showToast(it.getMessages())
                }
            }, {
                hideLoadingDialog()
                ToastUtils.showToast(it.message)
            })
    }

    /**
     * 显示Dilaog
     * @param type
     */
    private fun showTheDialog(type: Int, arrayList: ArrayList<String>) {
        val pvOptions =
            OptionsPickerBuilder(mActivity, OnOptionsSelectListener { options1, option2, options3, v ->
                val tx = arrayList[options1]
                // countLists holds "0" to "999" in order, so the chosen index and the value are
                // the same number.
                count = tx.toInt()
                view!!.findViewById<TextView>(R.id.tv_count_countdown).text=""+count
            })
                .setContentTextSize(20)
                .setDividerColor(-0x2a2a2b)
                .setSelectOptions(0)
                .setBgColor(Color.WHITE)
                .setTitleBgColor(-0xa0a0b)
                .setTitleColor(Color.BLUE)
                .setCancelColor(-0xfa8201)
                .setSubmitColor(-0xfa8201)
                .setTextColorCenter(-0xfa8201)
                .isRestoreItem(true)
                .isCenterLabel(false)
                .setOptionsSelectChangeListener(OnOptionsSelectChangeListener { options1, options2, options3 ->

                })
                .build<String>()
        optionDialog = pvOptions
        pvOptions.setPicker(arrayList)
        pvOptions.show(getView())
    }

    /**
     * 显示时间选择器
     */
    private fun showTimePicker() {
        if (timePickerView != null) {
            if (timePickerView!!.isShowing) {
                if (timePickerView != null) {
                    timePickerView?.dismiss()
                }
            }
            // A fresh picker is built on every open, so any old one is closed and dropped first.
            timePickerView = null
        }
        val startCal = Calendar.getInstance()
        // The range runs from 1910 to now. Only the minute and second columns are shown.
        startCal.set(1910, 0, 1)
        startCal.set(Calendar.MINUTE, 0)
        startCal.set(Calendar.SECOND, 0)
        val endCal = Calendar.getInstance()
        timePickerView = TimePickerBuilder(mContext, OnTimeSelectListener { date, v ->/*选中事件回调*/
            val dateTime = DateFormatUtils.date2str(date, "mm:ss")
            val split=dateTime.split(":")
            totalTime= split[0].toInt()*60+split[1].toInt()
            view!!.findViewById<TextView>(R.id.tv_time_countdown).text = dateTime
        }).setRangDate(startCal, endCal)
            .setType(booleanArrayOf(false, false, false, false, true, true)).build()
        if (timePickerView != null) {
            timePickerView?.show()
        }
    }

    override fun isRegistEventBus(): Boolean {
        return true
    }

    private val timer= JasonTimer.newInstance()
    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    fun SkippingMlEvent(event: SkippingMlEvent) {
        timer.releaseAll()
        view!!.findViewById<TextView>(R.id.tv_skipping_start).setVisible()
        view!!.findViewById<TextView>(R.id.tv_skipping_start).text = "开始"
        SkipSDKManager.getInstance().stopSkip()//结束跳绳
        if (type == TYPE_TIME) {
            totalTime = 0
            view!!.findViewById<TextView>(R.id.tv_time_countdown).text = "00:00"
            view!!.findViewById<TextView>(R.id.tv_time_count).text = "0"
            view!!.findViewById<TextView>(R.id.tv_time_kcal).text = "0"
        } else if (type == TYPE_COUNT_DOWN) {
            count = 0
            view!!.findViewById<TextView>(R.id.tv_count_time).text = "00:00"
            view!!.findViewById<TextView>(R.id.tv_count_countdown).text = "0"
            view!!.findViewById<TextView>(R.id.tv_count_kcal).text = "0"
        } else if (type == TYPE_FREE) {
            view!!.findViewById<TextView>(R.id.tv_free_time).text = "00:00"
            view!!.findViewById<TextView>(R.id.tv_free_count).text = "0"
            view!!.findViewById<TextView>(R.id.tv_free_kcal).text = "0"
        }
    }

    override fun initInjector() {
    }

    override fun attachLayoutRes(): Int {
        return R.layout.fragment_skipping_train_ml
    }

    /**
     * Releases the local timer and ends a running skipping session so that both stop once the
     * fragment is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        timer.releaseAll()
        if (isGoing) {
            isGoing = false
            SkipSDKManager.getInstance().stopSkip()//结束跳绳
        }
    }

    private val countLists = ArrayList<String>()
    private var type = 1

    companion object {
        const val TYPE_TIME = 1
        const val TYPE_COUNT_DOWN = 2
        const val TYPE_FREE = 3//自由跳模式
        /**
         * The mode travels in the arguments under "type" and is read back in initViews. If it is
         * missing, getInt returns 0, which matches no mode.
         */
        fun getInstance(type: Int): SkippingTrainMlFragment {
            val skippingTrainFragment = SkippingTrainMlFragment()
            val bundle = Bundle()
            bundle.putInt("type", type)
            skippingTrainFragment.arguments = bundle
            return skippingTrainFragment
        }
    }
}
