/*
 * Lets the user pick a sex and a birth date and submits both through the mine API. The launcher
 * passes the current values as intent extras, and initViews copies them into the sex and birthday
 * fields and draws the selection from them. Clicks on the two avatars and the date picker change
 * those fields, and each change calls setButtonEnable, so the toolbar submit text is enabled only
 * when both are set. Submitting posts a form, and on success it posts ModifyUserInfoEvent and
 * closes the screen.
 */
package com.ixnoro.module

import android.content.Context
import android.content.Intent
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.view.TimePickerView
import com.ixnoro.R
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.server.IMineApi
import com.ixnoro.base.IBasePresenter
import com.ixnoro.event.ModifyUserInfoEvent
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.utils.DateFormatUtils
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.StatusBarUtil
import com.ixnoro.utils.ToastUtils
import de.hdodenhof.circleimageview.CircleImageView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.FormBody
import java.util.Calendar

/**
 * 修改性别生日的Activity
 */
class ModifySexAndBirthdayActivity : BaseActivity<IBasePresenter>(){

    /**
     * Created on first use, so no API object is built until the user submits.
     */
    private val userApi: IMineApi by lazy {
        RetrofitService.getAPIService(IMineApi::class.java)
    }

    //选中的性别
    private var sex:String ?= null
    //选中的日期
    private var birthday:String ?= null

    companion object{
        /**
         * 启动的方法，带上当前的性别和生日，可以为空
         */
        fun launch(context: Context,sex:String?,birthday:String?){
            // The "sex" and "birthday" keys must match the ones read back in initViews; either
            // value may be null, which shows as nothing selected.
            val intent = Intent(context,ModifySexAndBirthdayActivity::class.java)
            intent.putExtra("sex",sex)
            intent.putExtra("birthday",birthday)
            context.startActivity(intent)
        }
    }

    override fun attachLayoutRes(): Int = R.layout.activity_modifysexandbirthday

    override fun initInjector() {
    }

    override fun initViews() {
        StatusBarUtil.setLightMode(this)
        val tvSubmit = findViewById<TextView>(R.id.tv_default_toolbar_right)
        tvSubmit.text = "确定"

        // The state list lets the enabled flag set in setButtonEnable switch the submit text
        // color.
        val csl = ContextCompat.getColorStateList(mContext,R.color.selector_textcolor_enable_themecolor_unenable_grey)
        tvSubmit.setTextColor(csl)

        val tvToolBarTitle = findViewById<TextView>(R.id.tv_default_toolbar_title)
        tvToolBarTitle.text = "设置性别/生日"
        // Listeners read sex and birthday only when clicked, so wiring them before the extras are
        // loaded below is harmless.
        initListener()

        //从启动页面带过来的值
        sex = intent.getStringExtra("sex")
        // The birthday extra is expected as "yyyy-MM-dd", since the picker slices it by position.
        birthday = intent.getStringExtra("birthday")

        // "1" marks the man avatar as selected and "0" the woman avatar; any other value,
        // including null, leaves both unselected.
        if (sex == "1"){
            findViewById<CircleImageView>(R.id.civ_modifySex_man).setImageResource(R.drawable.default_man_selected)
            findViewById<CircleImageView>(R.id.civ_modifySex_woman).setImageResource(R.drawable.default_woman_unselected)
        }else if (sex == "0"){
            findViewById<CircleImageView>(R.id.civ_modifySex_man).setImageResource(R.drawable.default_man_unselected)
            findViewById<CircleImageView>(R.id.civ_modifySex_woman).setImageResource(R.drawable.default_woman_selected)
        }else{
            findViewById<CircleImageView>(R.id.civ_modifySex_man).setImageResource(R.drawable.default_man_unselected)
            findViewById<CircleImageView>(R.id.civ_modifySex_woman).setImageResource(R.drawable.default_woman_unselected)
        }

        // Only for display, dashes become slashes, so "1990-05-12" shows as "1990/05/12", while
        // the field keeps the dashed form.
        val birhtdayText = if (birthday.isNullOrEmpty()){"请选择出生年月"} else {birthday!!.replace('-','/')}
        findViewById<TextView>(R.id.tv_modify_birthday).text = birhtdayText

        // Sets the initial enabled state, so passing both extras allows submitting right away.
        setButtonEnable()
    }

    override fun updateViews(isRefresh: Boolean) {
    }


    /**
     * 设置提交按钮是否可以点击以及状态
     */
    private fun setButtonEnable(){

        val tvSubmit = findViewById<TextView>(R.id.tv_default_toolbar_right)
        // Both values must be non-null and non-empty; one missing disables the button.
        val isEnabled = !(sex.isNullOrEmpty() || birthday.isNullOrEmpty())
        tvSubmit.isEnabled = isEnabled

    }
    /**
     * 初始化监听事件
     */
    private fun initListener() {
        val ivBack = findViewById<ImageView>(R.id.iv_default_toolbar_back)
        ivBack.setOnClickListener {
            finish()
        }
        val llModifyBirthday = findViewById<LinearLayout>(R.id.ll_modify_birthday)
        llModifyBirthday.setOnClickListener {
            showBirthDayPicker()
        }

        val civsexMan = findViewById<CircleImageView>(R.id.civ_modifySex_man)
        civsexMan.setOnClickListener {
            // Tapping the already selected avatar does nothing, so images and state are not
            // redrawn.
            if (sex == "1")
                return@setOnClickListener
            findViewById<CircleImageView>(R.id.civ_modifySex_man).setImageResource(R.drawable.default_man_selected)
            findViewById<CircleImageView>(R.id.civ_modifySex_woman).setImageResource(R.drawable.default_woman_unselected)
            sex = "1"
            setButtonEnable()
        }

        val civsexWoman = findViewById<CircleImageView>(R.id.civ_modifySex_woman)
        civsexWoman.setOnClickListener {
            if (sex == "0")
                return@setOnClickListener

            findViewById<CircleImageView>(R.id.civ_modifySex_man).setImageResource(R.drawable.default_man_unselected)
            findViewById<CircleImageView>(R.id.civ_modifySex_woman).setImageResource(R.drawable.default_woman_selected)
            sex = "0"
            setButtonEnable()
        }

        val tvSubmit = findViewById<TextView>(R.id.tv_default_toolbar_right)
        tvSubmit.setOnClickListener {
            // Checks sex first, then birthday, and shows a toast for the first one that is missing
            // instead of sending the request.
            when {
                sex.isNullOrEmpty() -> {
                    ToastUtils.showToast("请选择性别")
                }
                birthday.isNullOrEmpty() -> {
                    ToastUtils.showToast("请选择出生年月")
                }
                else -> {
                    modifyUserInfo()
                }
            }
        }
    }

    /**
     * 最终的提交修改的请求
     */
    private fun modifyUserInfo(){
        showLoadingDialog()
        val builder = FormBody.Builder()
        builder.add("userId", SPUtils.getUserId())
        // The date goes in the "brith" field with any slashes turned into dashes, so the form
        // always carries "yyyy-MM-dd".
        if (!birthday.isNullOrEmpty() && "请选择出生年月" != birthday) {
            builder.add("brith", birthday!!.replace('/','-'))
        }
        // sex is non-empty here, because the submit listener calls this method only after checking
        // it.
        builder.add("sex",sex)
        val params = builder.build()
        // The request runs on the io scheduler, and the callbacks run on the main thread, where
        // they can touch the dialog and views.
        userApi.updateUserInfo(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindToLife())
                .subscribe({ response ->
                    hideLoadingDialog()
                    // A null response hides the dialog and ends without a toast.
                    if (response == null) {
                        return@subscribe
                    }
                    if (response.isSuccess) {
                        ToastUtils.showToast("设置成功")
                        //发布通知
                        ModifyUserInfoEvent().post()

                        // The event is posted before the screen closes, so other listeners can
                        // refresh the user info.
                        finish()
                    } else {
                        ToastUtils.showToast(response.messages)
                    }
                }, { error ->
                    hideLoadingDialog()
                    ToastUtils.showToast(error.message)
                })
    }

    /**
     * Holds the one picker built by the most recent showBirthDayPicker call.
     */
    private var timePickerView: TimePickerView? = null
    /**
     * 选择生日，这里注意，我们时间选择框架中是这种格式=>"yyyy/MM/dd"
     *             传给后台的时候要改成=>"yyyy-MM-dd"
     */
    private fun showBirthDayPicker() {
        // Any earlier picker is dismissed and dropped, so each open builds a new one whose preset
        // date follows the current birthday.
        if (timePickerView != null){
            if (timePickerView!!.isShowing) {
                timePickerView?.dismiss()
            }
            timePickerView = null
        }

        val startDate = Calendar.getInstance()
        // Calendar months start at zero, so this is 1 January 1910, the earliest date the picker
        // allows.
        startDate.set(1910, 0, 1)
        // The current moment is the latest date allowed, so future birthdays can't be chosen.
        val endDate = Calendar.getInstance()

        val selectDate = Calendar.getInstance()
        //之前选过了
        if (!birthday.isNullOrEmpty()){
            // Needs at least ten characters; for "1990-05-12" this gives year 1990, month "05" and
            // day 12.
            val year = birthday!!.substring(0,4)
            val month = birthday!!.substring(5,7)
            val day = birthday!!.substring(8,10)
            selectDate.set(Calendar.YEAR,year.toInt())
            // Subtracts one because Calendar months start at zero, so "05" becomes 4, which is
            // May.
            selectDate.set(Calendar.MONTH,month.toInt()-1)
            selectDate.set(Calendar.DAY_OF_MONTH,day.toInt())
        }

        // On confirm, the view shows the slashed text, while the field stores the dashed form that
        // the request and the next picker read.
        timePickerView = TimePickerBuilder(this) { date, _ ->
            val dateText = DateFormatUtils.date2str(date, "yyyy/MM/dd")
            findViewById<TextView>(R.id.tv_modify_birthday).text = dateText
            birthday = dateText.replace('/','-')
            setButtonEnable()
        }.setDate(selectDate)
                .setRangDate(startDate, endDate)
                .setType(booleanArrayOf(true, true, true, false, false, false))
                .build()
        timePickerView?.show()
    }

}
