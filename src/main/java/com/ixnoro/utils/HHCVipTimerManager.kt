/*
 * Runs a countdown tied to a CardTimeInfo record kept as JSON in SPUtils under "vip_card_time".
 * requestGetCoBrandCardInfo fetches the configured length in dict_value and stores or updates that
 * record. On a first run, configTime stamps two times: ten minutes ahead, and three hours after
 * that. On later runs with isHasLimit set, it turns the time left before the first stamp into
 * minutes and seconds, and clears the limit once the second stamp passes. startCountDownTimer
 * marks the limit and runs an Android CountDownTimer that posts CardCoBrandTimerEvent on each
 * tick; ON_DESTROY of a registered owner stops it.
 */
package com.ixnoro.utils

import android.os.CountDownTimer
import android.text.TextUtils
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.google.gson.reflect.TypeToken
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.model.act.CardTimeInfo
import com.ixnoro.api.server.IActApi
import com.ixnoro.event.CardCoBrandTimerEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class HHCVipTimerManager private constructor() : LifecycleObserver {

    private var isTimerStarted = false
    private var isPauseTimer = false

    /**
     * Guards startCountDownTimer so a second call while running does nothing; stopTimer clears it.
     */
    private var isCountDownTimerStarted = false
    private var isPauseCountDownTimer = false

    /**
     * True from the first tick until onFinish or stopTimer, so callers can ask whether a countdown
     * is running.
     */
    var isCounting = false

    private var countDownTimer: ExecutorManager? = null
    private var countTimer: CountDownTimer? = null

    private val countDownInterval = 1L
    private var futureTimeMill: Long = 0
    private var leftTime = 0L
    /**
     * Countdown length, 10 minutes 0 seconds by default; configTime replaces minutes and seconds
     * from the stored record before startCountDownTimer reads them.
     */
    private var minutes = 10L
    private var seconds = 0L
    private var milInterval = 1L
    private var milliseconds = 0L

    /**
     * Each call builds a separate manager, so the fields are per instance while the stored record
     * is shared by all of them.
     */
    companion object {
        @JvmStatic
        fun newInstance(): HHCVipTimerManager =
            HHCVipTimerManager()
    }

    fun startCountDownTimer() {
        if (isCountDownTimerStarted){
            return
        }
        // Marks the stored record as limited before starting, so the next configTime measures time
        // left against the saved stamps instead of stamping new ones.
        val timeInfo = getCardCoBrandTimeInfo()
        timeInfo.isHasLimit = 1
        saveCoBrandCardInfo(timeInfo)
        // For example, minutes 7 and seconds 20 give 440000 ms.
        val futureTime2 = minutes * 60 * 1000 + seconds * 1000
        isCountDownTimerStarted = true
        futureTimeMill = futureTime2
        leftTime = futureTime2

        // onTick forwards the remaining milliseconds on an event flagged true; onFinish posts 0
        // flagged false.
        countTimer = object : CountDownTimer(futureTime2, countDownInterval) {
            override fun onTick(millisUntilFinished: Long) {
                CardCoBrandTimerEvent(millisUntilFinished, true).post()
                isCounting = true
            }

            override fun onFinish() {
                CardCoBrandTimerEvent(0L, false).post()
                countDownTimer?.shutdownAll()
                isCounting = false

            }
        }
        countTimer?.start()
    }

    /**
     * Registers this object so releaseAll runs when the owner reaches ON_DESTROY.
     */
    fun addLifecyclerOwner(owner: LifecycleOwner){
        owner.lifecycle.addObserver(this)
    }

    fun resumeTimer() {
        isPauseTimer = false
    }

    fun resumeCountDownTimer() {
        isPauseCountDownTimer = false
    }

    fun pauseTimer() {
        isPauseTimer = true
    }

    fun pauseCountDownTimer() {
        isPauseCountDownTimer = true
    }

    /**
     * Resets every flag and cancels the running CountDownTimer so startCountDownTimer can start a
     * fresh one; the stored record is left as it is.
     */
    fun stopTimer() {
        isTimerStarted = false
        isPauseTimer = false
        isCounting = false

        isCountDownTimerStarted = false
        isPauseCountDownTimer = false


        countDownTimer?.shutdownAll()
        countTimer?.cancel()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun releaseAll(){
        stopTimer()
    }


    fun isSaveTimeInfo() : Boolean {
        return !TextUtils.isEmpty(SPUtils.get("vip_card_time", ""))
    }

    /**
     * Falls back to a default record with dict_value "0" and all numbers 0 when GsonUtil returns
     * null; that fallback is not saved.
     */
    fun getCardCoBrandTimeInfo() : CardTimeInfo {
        val storeStr = SPUtils.get("vip_card_time", "")
        return GsonUtil.fromJson<CardTimeInfo>(storeStr,
            object : TypeToken<CardTimeInfo?>() {}.type) ?: CardTimeInfo("0", 0, 0, 0, 0, 0, 0, "", "")
    }

    fun saveCoBrandCardInfo(timeInfo: CardTimeInfo) {
        SPUtils.put("vip_card_time", GsonUtil.toJson(timeInfo))
    }

    fun removeCoBrandCardInfo(){
        SPUtils.remove("vip_card_time")
    }

    fun configTime() {
        // Without a stored record nothing changes, so minutes and seconds keep their previous
        // values.
        if (!isSaveTimeInfo()){
            return
        }
        val timeInfo = getCardCoBrandTimeInfo()
        minutes = 0
        seconds = 0
        milliseconds = 0
        // dict_value is read as whole minutes, defaulting to 10 when empty; non-numeric text
        // throws NumberFormatException.
        var configTime = 10L
        if (!TextUtils.isEmpty(timeInfo.dict_value)) {
            configTime = timeInfo.dict_value!!.toLong()
        }
        minutes = configTime
        if (timeInfo.isHasLimit == 1){
            val now = Date()
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val nowStartdate = sdf.format(now)
            // With no ten-minute stamp it returns before setting isInnerTenMin or saving, leaving
            // minutes at the configured length and seconds at 0.
            if (TextUtils.isEmpty(timeInfo.dateAfterTenMin)){
                return
            }
            val afterTenMinDate = DateFormatUtils.getStringToDate(timeInfo.dateAfterTenMin, "yyyy-MM-dd HH:mm:ss")
            val afterThreeHoursDate = DateFormatUtils.getStringToDate(timeInfo.dateAfterThreeHours, "yyyy-MM-dd HH:mm:ss")

            timeInfo.isInnerTenMin = 0
            // Inside the first window, the time left replaces the configured length only when it
            // is shorter: 7 min 20 s left with dict_value 10 gives minutes 7, seconds 20 and
            // isInnerTenMin 1.
            if (now.compareTo(afterTenMinDate) < 0) { //当前在十分钟之内
               val minutesBetween = DateHelper.minutesBetween(nowStartdate, timeInfo.dateAfterTenMin)
               val leftMiuntesBetween = DateHelper.secondsLeftBetween(nowStartdate, timeInfo.dateAfterTenMin)
                if (minutesBetween < configTime) {
                    minutes = minutesBetween
                    seconds = leftMiuntesBetween
                    timeInfo.isInnerTenMin = 1
                }
            }
            // Once now is past the second stamp, isShow and isHasLimit are reset to 0, so the next
            // configTime stamps a new pair.
            if (now.compareTo(afterThreeHoursDate) > 0) { //当前在3小时之外
               val hoursBetween = DateHelper.hoursBetween(nowStartdate, timeInfo.dateAfterThreeHours)
                if (hoursBetween >= 0) {
                    timeInfo.isShow = 0
                    timeInfo.isHasLimit = 0
                }
            }
            saveCoBrandCardInfo(timeInfo)
            return
        }else{
            // Not yet limited: stamps now plus 10 minutes and that plus 3 hours (12:00 gives 12:10
            // and 15:10) and saves them without changing isHasLimit.
            val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val current = Date()
            val c = Calendar.getInstance()
            c.time = current
            c.add(Calendar.MINUTE, 10)
            val tenMinDate = c.time
            c.add(Calendar.HOUR, 3)
            val threeHourDate = c.time
             timeInfo.dateAfterTenMin = format.format(tenMinDate)
             timeInfo.dateAfterThreeHours = format.format(threeHourDate)
            saveCoBrandCardInfo(timeInfo)
        }
    }

    /**
     * True only when a record exists with isShow 0 and fewer than two showings; the isShow change
     * is not saved, so it keeps returning true until setShowNumAction runs.
     */
    fun getIsShowAlert(): Boolean {
        if (isSaveTimeInfo()) {
            val timeInfo = getCardCoBrandTimeInfo()
            if (timeInfo.isShow == 0) {
                if (timeInfo.showNumber < 2) {
                    timeInfo.isShow = 1
                    return true
                }
            }
        }
        return false
    }

    fun getShowAlertNumber() : Int {
        if (!isSaveTimeInfo()){
            return 0;
        }
        return getCardCoBrandTimeInfo().showNumber
    }

    /**
     * Counts one showing and saves isShow 1; after two calls getIsShowAlert returns false for this
     * record.
     */
    fun setShowNumAction(){
        if (!isSaveTimeInfo()){
            return;
        }
        val timeInfo = getCardCoBrandTimeInfo()
        timeInfo.showNumber = timeInfo.showNumber + 1
        timeInfo.isShow = 1
        saveCoBrandCardInfo(timeInfo)
    }

    /**
     * Limited records count only inside the ten-minute window, unlimited ones always count, and no
     * record means no count.
     */
    fun isShouldCountTime(): Boolean {
        if (!isSaveTimeInfo()){
            return false;
        }

        val timeInfo = getCardCoBrandTimeInfo()
        if (timeInfo.isHasLimit == 1) {
            if (timeInfo.isInnerTenMin == 1) {
                return true
            } else {
                return false
            }
        } else {
            return true
        }
    }

    fun getTimeIsInnerTenMin() : Boolean {
        if (!isSaveTimeInfo()){
            return false;
        }
        return getCardCoBrandTimeInfo().isInnerTenMin == 1
    }

    /**
     * With no record this reads the default record and returns false.
     */
    fun getIsHasLimit(): Boolean {
        return getCardCoBrandTimeInfo().isHasLimit == 1
    }

    //获取cobrand card 时间设置数据并更新model
    fun requestGetCoBrandCardInfo() {
        // Results arrive on the main thread. An empty dict_value deletes the record, an existing
        // record takes only the new dict_value and keeps its stamps and counters, and with no
        // record the server data is stored whole. The empty error handler drops failures.
        val apiService = RetrofitService.getAPIService(IActApi::class.java)
        apiService.selectJointPopContent(SPUtils.getUserId().toString())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it.isSuccess) {
                    if (TextUtils.isEmpty(it.data.dict_value)) {
                        removeCoBrandCardInfo()
                    }else{
                        if (isSaveTimeInfo()){
                            val timeInfo = getCardCoBrandTimeInfo()
                            timeInfo.dict_value = it.data.dict_value
                            saveCoBrandCardInfo(timeInfo)
                        }else{
                            saveCoBrandCardInfo(it.data)
                        }
                    }
                }
            }, { })
    }
}
