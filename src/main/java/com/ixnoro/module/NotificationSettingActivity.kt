/*
 * Shows eight notification switches, fills them from the cached user privacy settings, and sends
 * each switch the user flips to the server as a form post. initViews registers the listeners and
 * then loads the switch states. Each listener acts only when the switch is pressed, so setting the
 * states in code sends no request. A successful reply posts an UpdatePrivacySettingEvent, and the
 * cached settings are not changed here.
 */
package com.ixnoro.module

import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import com.ixnoro.R
import com.ixnoro.api.DataResponse
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.server.IMineApi
import com.ixnoro.base.IBasePresenter
import com.ixnoro.entity.UserPrivacySetting
import com.ixnoro.event.UpdatePrivacySettingEvent
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.StatusBarUtil
import com.ixnoro.utils.account.UserInfoCache
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import okhttp3.FormBody

class NotificationSettingActivity:BaseActivity<IBasePresenter>() {

    /**
     * Snapshot taken from UserInfoCache in data2View. When it is null, every switch shows off,
     * because null == 1 is false.
     */
    private var userPrivacySetting: UserPrivacySetting? = null

    /**
     * Switch type codes that updatePrivateSetting maps to form field names. Only their
     * distinctness matters.
     */
    companion object {
        const val TYPE_NEW_COURSE = 1
        const val TYPE_EXERCISE_CALENDAR = 2
        const val TYPE_VIP_EXPIRES = 3
        const val TYPE_RECEIVE_COMMENT = 4
        const val TYPE_RECEIVE_PRAISE = 5
        const val TYPE_RECEIVE_IM_MESSAGE = 6
        const val TYPE_NEW_FANS = 7
        const val TYPE_NEW_CONTENT = 8
    }

    /**
     * Created lazily, so the Retrofit service is built on the first toggle rather than when the
     * activity starts.
     */
    private val mineApi by lazy { RetrofitService.getAPIService(IMineApi::class.java) }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_notification_setting
    }

    override fun initInjector() {
    }

    override fun initViews() {
        StatusBarUtil.setLightMode(this)
        findViewById<TextView>(R.id.tv_default_toolbar_title).setText("通知")
        // Listeners are attached before data2View sets the checked states. The isPressed guard in
        // each listener keeps those initial assignments from firing requests.
        initListener()
        data2View()
    }

    override fun updateViews(isRefresh: Boolean) {
    }

    private fun data2View() {
        userPrivacySetting = UserInfoCache.getInstance().userPrivacySetting
        // A field equal to 1 means on, and any other value means off. For example, noticeClass = 0
        // leaves the switch unchecked.
        findViewById<Switch>(R.id.switch_notify_newCourse).isChecked = userPrivacySetting?.noticeClass==1
        findViewById<Switch>(R.id.switch_notify_exerciseCalendar).isChecked = userPrivacySetting?.noticeSport==1
        findViewById<Switch>(R.id.switch_notify_vipExpires).isChecked = userPrivacySetting?.noticeVip==1
        findViewById<Switch>(R.id.switch_notify_receiveComment).isChecked = userPrivacySetting?.noticeComment==1
        findViewById<Switch>(R.id.switch_notify_receivePraise).isChecked = userPrivacySetting?.noticeFavor==1
        findViewById<Switch>(R.id.switch_notify_receiveImMessage).isChecked = userPrivacySetting?.noticeNews==1
        findViewById<Switch>(R.id.switch_notify_newFans).isChecked = userPrivacySetting?.noticeFans==1
        findViewById<Switch>(R.id.switch_notify_newContent).isChecked = userPrivacySetting?.noticeFocus==1
    }

    private fun initListener() {
        findViewById<ImageView>(R.id.iv_default_toolbar_back).setOnClickListener {finish()}

        findViewById<Switch>(R.id.switch_notify_newCourse).setOnCheckedChangeListener { button, b ->
            if (button.isPressed) {
                // The new checked state is sent as 1 for on and 0 for off.
                updatePrivateSetting(TYPE_NEW_COURSE, if(b) 1 else 0)
            }
        }

        findViewById<Switch>(R.id.switch_notify_exerciseCalendar).setOnCheckedChangeListener { button, b ->
            if (button.isPressed) {
                updatePrivateSetting(TYPE_EXERCISE_CALENDAR, if(b) 1 else 0)
            }
        }

        findViewById<Switch>(R.id.switch_notify_vipExpires).setOnCheckedChangeListener { button, b ->
            if (button.isPressed) {
                updatePrivateSetting(TYPE_VIP_EXPIRES, if(b) 1 else 0)
            }
        }

        findViewById<Switch>(R.id.switch_notify_receiveComment).setOnCheckedChangeListener { button, b ->
            if (button.isPressed) {
                updatePrivateSetting(TYPE_RECEIVE_COMMENT, if(b) 1 else 0)
            }
        }

        findViewById<Switch>(R.id.switch_notify_receivePraise).setOnCheckedChangeListener { button, b ->
            if (button.isPressed) {
                updatePrivateSetting(TYPE_RECEIVE_PRAISE, if(b) 1 else 0)
            }
        }

        findViewById<Switch>(R.id.switch_notify_receiveImMessage).setOnCheckedChangeListener { button, b ->
            if (button.isPressed) {
                updatePrivateSetting(TYPE_RECEIVE_IM_MESSAGE, if(b) 1 else 0)
            }
        }

        findViewById<Switch>(R.id.switch_notify_newFans).setOnCheckedChangeListener { button, b ->
            if (button.isPressed) {
                updatePrivateSetting(TYPE_NEW_FANS, if(b) 1 else 0)
            }
        }

        findViewById<Switch>(R.id.switch_notify_newContent).setOnCheckedChangeListener { button, b ->
            if (button.isPressed) {
                updatePrivateSetting(TYPE_NEW_CONTENT, if(b) 1 else 0)
            }
        }
    }

    /**
     * Builds a form with a single setting field plus userId and posts it. For example, turning off
     * the VIP switch sends noticeVip=0 and userId. The local snapshot and the cache are left as
     * they were.
     */
    private fun updatePrivateSetting(type: Int, state: Int) {
        val builder = FormBody.Builder()

        // A type not listed here adds no setting field, so only userId would be posted.
        when(type) {
            TYPE_NEW_COURSE -> builder.add("noticeClass", "$state")
            TYPE_EXERCISE_CALENDAR -> builder.add("noticeSportPlan", "$state")
            TYPE_VIP_EXPIRES -> builder.add("noticeVip", "$state")
            TYPE_RECEIVE_COMMENT -> builder.add("noticeComment", "$state")
            TYPE_RECEIVE_PRAISE -> builder.add("noticeFavor", "$state")
            TYPE_RECEIVE_IM_MESSAGE -> builder.add("noticeNews", "$state")
            TYPE_NEW_FANS -> builder.add("noticeFans", "$state")
            TYPE_NEW_CONTENT -> builder.add("noticeFoucs", "$state")
        }
        // The user id comes from SPUtils and is sent with every update.
        builder.add("userId", SPUtils.getUserId())

        // The request runs on the io scheduler and its result is handled on the main thread.
        // bindToLife from the base activity is applied before subscribing.
        mineApi.updateUserNotice(builder.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLife())
                .subscribe(object : Consumer<DataResponse<Any>> {
                    override fun accept(t: DataResponse<Any>?) {
                        // The event is posted only when the response reports success. Any other
                        // reply leaves the switch in the position the user set.
                        if (t!!.isSuccess()) {
                            //发送更新隐私设置事件
                            UpdatePrivacySettingEvent().post()
                        }
                    }
                }, object :Consumer<Throwable> {
                    override fun accept(t: Throwable?) {
                    }
                })
    }

}
