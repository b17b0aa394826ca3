/*
 * Shows a dialog where the user enters a phone number, requests an SMS code and then submits the
 * number with that code. Input flows from the two ClearEditText fields into BindPhone values,
 * which are handed to callbacks the host registers before clicks occur. Asking for a code starts a
 * 60-second countdown on the request button, and the timer is released again before each restart
 * and in onDestroy.
 */
package com.ixnoro.widget.dialogfragment

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.ixnoro.R
import com.ixnoro.ext.setEnable
import com.ixnoro.ext.setUnEnable
import com.ixnoro.utils.CommonUtils
import com.ixnoro.utils.DisplayUtils
import com.ixnoro.utils.JasonTimer
import com.ixnoro.utils.ToastUtils
import com.ixnoro.widget.ClearEditText

class BindPhoneDialogFragment : BaseDialogFragment() {
    private val timer = JasonTimer.newInstance()
    private val TIME_OUT = 60

    /**
     * Runs when the bind button is tapped; when unset, the tap does nothing.
     */
    private var bindBlock: ((BindPhone) -> Unit)? = null
        fun setBindCallback(block: (BindPhone) -> Unit) {
            this.bindBlock = block
        }

    /**
     * Runs after a valid number passes the checks in the request handler; when unset, only the
     * countdown starts.
     */
    private var smsBlock: ((BindPhone) -> Unit)? = null
        fun setSmsCallback(block: (BindPhone) -> Unit) {
            this.smsBlock = block
        }

    override fun initView(view: View) {
        super.initView(view)
        requireView().findViewById<ImageView>(R.id.iv_bindPhone_close).setOnClickListener {
            dismiss()
        }
        // Rejects an empty number first and then one that fails CommonUtils.matchPhone, each with
        // its own toast, so neither the countdown nor smsBlock runs for bad input.
        requireView().findViewById<TextView>(R.id.tv_getSms).setOnClickListener {
            val phone = requireView().findViewById<ClearEditText>(R.id.et_bind_phone).text.toString()
            if (TextUtils.isEmpty(phone)) {
                ToastUtils.showToast(R.string.login_phone_hint)
                return@setOnClickListener
            }
            if (!CommonUtils.matchPhone(phone)) {
                ToastUtils.showToast(R.string.login_phone_error)
                return@setOnClickListener
            }
            setTimeRep()
            // The code field is still empty at this point, so the BindPhone gets "" for the code
            // but carries the code field view for the callback.
            smsBlock?.invoke(BindPhone(phone, "", requireView().findViewById(R.id.et_sms_code)))
        }
        // Unlike the SMS request, this handler does no validation, so bindBlock receives whatever
        // text the fields hold, empty included.
        requireView().findViewById<Button>(R.id.btn_bind_phone).setOnClickListener {
            val phone = requireView().findViewById<ClearEditText>(R.id.et_bind_phone).text.toString()
            val smsCode = requireView().findViewById<ClearEditText>(R.id.et_sms_code).text.toString()
            bindBlock?.invoke(BindPhone(phone, smsCode, requireView().findViewById(R.id.et_sms_code)))
        }
    }

    /**
     * 验证码倒计时
     */
    private fun setTimeRep() {
        // Releasing the shared timer first keeps an earlier countdown from also writing to the
        // button.
        cancelTimer()
        requireView().findViewById<View>(R.id.tv_getSms).setUnEnable()
        // Runs for 60 000 ms with 1000 ms steps; the tick shows whole seconds left, so 59 999 ms
        // shows as 59 followed by the unit.
        timer.startCountDownTimer(TIME_OUT * 1000L, 1000, { millisUntilFinished: Long ->
            if (view?.findViewById<View>(R.id.tv_getSms) != null) {
                val unit = "秒"
                val text = (millisUntilFinished / 1000).toString() + unit
                view?.findViewById<TextView?>(R.id.tv_getSms)?.text = text
            }
        }) {
            // The null checks on view skip the update if the finish callback runs after the
            // fragment's view is gone.
            if (view?.findViewById<View>(R.id.tv_getSms) != null) {
                requireView().findViewById<View>(R.id.tv_getSms).setEnable()
                view?.findViewById<TextView?>(R.id.tv_getSms)?.text = "点击获取"
            }
        }
    }

    private fun cancelTimer() {
        timer.releaseAll()
    }

    override fun getLayoutRes(): Int {
        return R.layout.dialog_bind_phone
    }

    override fun getHeight(): Int {
        // Half the value from DisplayUtils.realHeight(), truncated; for 2000 this gives 1000.
        return (DisplayUtils.realHeight() * 0.5).toInt()
    }

    /**
     * Carries the entered number, the code and the code input view to the callbacks. Fields are
     * written to and read from the Parcel in the same order, number then code then view.
     */
    data class BindPhone(
        val phone: String? = "",
        val smsCod: String? = "",
        val textView: TextView? = null
    ) : Parcelable {

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(phone)
            parcel.writeString(smsCod)
            parcel.writeValue(textView)
        }

        companion object CREATOR : Parcelable.Creator<BindPhone> {
            override fun createFromParcel(parcel: Parcel): BindPhone {
                return BindPhone(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readValue(BindPhone::class.java.classLoader) as TextView?
                )
            }

            override fun newArray(size: Int): Array<BindPhone?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        cancelTimer()
    }
}
