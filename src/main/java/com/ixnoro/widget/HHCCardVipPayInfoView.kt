/*
 * Renders a payment summary row with a name, a price button and an agreement checkbox, and reports
 * taps on the button and checkbox to callbacks the host registers. The constructor inflates the
 * layout, finds the child views, and wires their listeners to the two stored lambdas, so a
 * callback registered later is still used. setCardInfo fills the agreement line with tappable,
 * dark bold agreement titles chosen from the card's productId or itemStyle, and each tap opens the
 * matching web page. Callers pass a Context into setCardInfo, which the link spans keep for
 * opening pages and for resolving the highlight color.
 */
package com.ixnoro.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.ixnoro.R
import com.ixnoro.api.model.act.CardInfo
import com.ixnoro.module.H5Activity

class HHCCardVipPayInfoView @JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    // These view references have no initializer because the init block assigns them right after
    // inflation, before any public method can run.
    private var tvName: TextView
    private var tvPay: TextView
    private lateinit var cbAgree: CheckBox
    // Both callbacks start as null; the view listeners in init read them at event time, so events
    // that arrive before a callback is set are ignored.
    private var onPayClickListener: (() -> Unit)? = null
    private var onCheckeClickListener: ((Boolean) -> Unit)? = null

    fun setOnPayClickListener(listener: () -> Unit) {
        onPayClickListener = listener
    }

    fun setOnCheckeClickListener(listener: (Boolean) -> Unit) {
        onCheckeClickListener = listener
    }

    init {
        // Inflation must come first: attaching the layout to this LinearLayout puts the children
        // in place, and only then can the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.hhc_layout_card_vip_payinfo, this, true)

        tvName = findViewById(R.id.tv_storeName)
        tvPay = findViewById(R.id.tv_price)
        cbAgree = findViewById(R.id.cb_payInfo)

        tvPay.setOnClickListener {
            onPayClickListener?.invoke()
        }
        // This fires on user toggles and also when setCheck changes the state, so the checked
        // callback also runs for programmatic changes.
        cbAgree.setOnCheckedChangeListener { buttonView, isChecked ->
            onCheckeClickListener?.invoke(isChecked)
        }
    }

    // A null name leaves the TextView showing empty text.
    fun setName(name: String?) {
        tvName.text = name
    }

    // The price is inserted between a fixed prefix and suffix, so "99" becomes "确认协议并以99支付".
    fun setPrice(price: String) {
        tvPay.text = "确认协议并以$price" + "支付"
    }

    fun setPrice(price: Double) {

    }

    fun setButtonText(text: String) {

    }


    // Setting the same state as the current one does not trigger the checked callback.
    fun setCheck(selected: Boolean) {
        cbAgree.isChecked = selected
    }

    // Chooses the agreement text in order: productId 21023 first, then itemStyle 1, then itemStyle
    // 2 or 3, and otherwise the default. A null item skips every earlier test, so it gets the
    // default single-agreement text.
    fun setCardInfo(item: CardInfo?, mContext: Context) {
        if (item?.productId == 21023) {
            val mString = "我已阅读并同意《门店会员服务协议》和《悦健连续包月服务协议》"
            val ss = SpannableString(mString)
            // Each ClickableSpan captures mContext and opens one agreement page through
            // H5Activity.goH5, passing the page address and its title.
            val xieyi1 = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    H5Activity.goH5(mContext, "http://www.fitclub.example/activity/protocal.html", "门店会员服务协议")
                }
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    // The base call applies the link styling, and this line then removes the
                    // underline that it sets.
                    ds.isUnderlineText = false
                }
            }
            val start1 = mString.indexOf("《门店会员服务协议》")
            var end1 = -1
            // Finds the end of the first title by scanning for the first closing bracket after its
            // start: start1 is 7, the bracket is at 16, so end1 is 17, and the span covers the
            // whole bracketed title.
            for (i in start1 until mString.length) {
                if (mString[i].toString() == "》") {
                    end1 = i + 1
                    break
                }
            }
            ss.setSpan(xieyi1, start1, end1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            val xieyi2 = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    H5Activity.goH5(mContext, "http://www.fitclub.example/v5/hybrid/serviceAgreement.html", "悦健连续包月服务协议")
                }
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.isUnderlineText = false
                }
            }
            val start2 = mString.indexOf("《悦健连续包月服务协议》")
            // lastIndexOf works here only because this title is the last thing in the string: the
            // bracket is at 29, so end2 is 30, which is the string length.
            val end2 = mString.lastIndexOf("》") + 1
            ss.setSpan(xieyi2, start2, end2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

            // Recolors the title text to #333333, and the StyleSpan below makes it bold, so the
            // titles stand out from the surrounding sentence.
            val blackSpan1 = ForegroundColorSpan(Color.parseColor("#333333"))
            val blackStart1 = mString.indexOf("《门店会员服务协议》")
            var blackEnd1 = -1
            for (i in blackStart1 until mString.length) {
                if (mString[i].toString() == "》") {
                    blackEnd1 = i + 1
                    break
                }
            }
            ss.setSpan(blackSpan1, blackStart1, blackEnd1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

            val boldSpan1 = StyleSpan(Typeface.BOLD)
            val boldtart1 = mString.indexOf("《门店会员服务协议》")
            var boldEnd1 = -1
            for (i in boldtart1 until mString.length) {
                if (mString[i].toString() == "》") {
                    boldEnd1 = i + 1
                    break
                }
            }
            ss.setSpan(boldSpan1, boldtart1, boldEnd1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

            val blackSpan2 = ForegroundColorSpan(Color.parseColor("#333333"))
            val blackStart2 = mString.indexOf("《悦健连续包月服务协议》")
            val blackEnd2 = mString.lastIndexOf("》") + 1
            ss.setSpan(blackSpan2, blackStart2, blackEnd2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

            val boldSpan2 = StyleSpan(Typeface.BOLD)
            ss.setSpan(boldSpan2, mString.indexOf("《悦健连续包月服务协议》"), mString.lastIndexOf("》") + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            // Without LinkMovementMethod, the TextView would not pass taps to the ClickableSpans.
            findViewById<TextView>(R.id.tv_payInfo_protocol).movementMethod = LinkMovementMethod.getInstance()
            // A transparent highlight color hides the tint that a link shows while pressed.
            findViewById<TextView>(R.id.tv_payInfo_protocol).highlightColor = ContextCompat.getColor(mContext, R.color.transparent)
            findViewById<TextView>(R.id.tv_payInfo_protocol).text = ss
        } else if (item?.itemStyle == 1) {
            val mString = "我已阅读并同意《私教服务协议》和《私教售后规则》"
            val ss = SpannableString(mString)
            val xieyi1 = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    H5Activity.goH5(mContext, "http://www.fitclub.example/v5/simple/serviceAgreement.html", "私教服务协议")
                }
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.isUnderlineText = false
                }
            }
            val start1 = mString.indexOf("《私教服务协议》")
            var end1 = -1
            for (i in start1 until mString.length) {
                if (mString[i].toString() == "》") {
                    end1 = i + 1
                    break
                }
            }
            ss.setSpan(xieyi1, start1, end1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            val xieyi2 = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    H5Activity.goH5(mContext, "http://www.fitclub.example/v5/simple/afterSalesRules.html", "私教售后规则")
                }
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.isUnderlineText = false
                }
            }
            val start2 = mString.indexOf("《私教售后规则》")
            // The last closing bracket is at index 23, so the second span ends at 24, which is
            // also the end of the string.
            val end2 = mString.lastIndexOf("》") + 1
            ss.setSpan(xieyi2, start2, end2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

            val blackSpan1 = ForegroundColorSpan(Color.parseColor("#333333"))
            val blackStart1 = mString.indexOf("《私教服务协议》")
            var blackEnd1 = -1
            for (i in blackStart1 until mString.length) {
                if (mString[i].toString() == "》") {
                    blackEnd1 = i + 1
                    break
                }
            }
            ss.setSpan(blackSpan1, blackStart1, blackEnd1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

            val boldSpan1 = StyleSpan(Typeface.BOLD)
            val boldtart1 = mString.indexOf("《私教服务协议》")
            var boldEnd1 = -1
            for (i in boldtart1 until mString.length) {
                if (mString[i].toString() == "》") {
                    boldEnd1 = i + 1
                    break
                }
            }
            ss.setSpan(boldSpan1, boldtart1, boldEnd1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

            val blackSpan2 = ForegroundColorSpan(Color.parseColor("#333333"))
            val blackStart2 = mString.indexOf("《私教售后规则》")
            val blackEnd2 = mString.lastIndexOf("》") + 1
            ss.setSpan(blackSpan2, blackStart2, blackEnd2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

            val boldSpan2 = StyleSpan(Typeface.BOLD)
            ss.setSpan(boldSpan2, mString.indexOf("《私教售后规则》"), mString.lastIndexOf("》") + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            findViewById<TextView>(R.id.tv_payInfo_protocol).movementMethod = LinkMovementMethod.getInstance()
            findViewById<TextView>(R.id.tv_payInfo_protocol).highlightColor = ContextCompat.getColor(mContext, R.color.transparent)
            findViewById<TextView>(R.id.tv_payInfo_protocol).text = ss
        } else if (item?.itemStyle == 2 || item?.itemStyle == 3) {
            // These item styles leave the protocol text untouched
        } else {
            // The fallback shows one agreement only, with just one link, color and bold span over
            // the same title.
            val mString = "我已阅读并同意《门店会员服务协议》"
            val ss = SpannableString(mString)
            val xieyi1 = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    H5Activity.goH5(mContext, "http://www.fitclub.example/activity/protocal.html", "门店会员服务协议")
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.isUnderlineText = false
                }
            }
            val start1 = mString.indexOf("《门店会员服务协议》")
            var end1 = -1
            // The title starts at index 7 and its closing bracket is at 16, so the span runs from
            // 7 to 17, which reaches the end of the 17-character string.
            for (i in start1 until mString.length) {
                if (mString[i].toString() == "》") {
                    end1 = i + 1
                    break
                }
            }
            ss.setSpan(xieyi1, start1, end1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

            val blackSpan1 = ForegroundColorSpan(Color.parseColor("#333333"))
            val blackStart1 = mString.indexOf("《门店会员服务协议》")
            var blackEnd1 = -1
            for (i in blackStart1 until mString.length) {
                if (mString[i].toString() == "》") {
                    blackEnd1 = i + 1
                    break
                }
            }
            ss.setSpan(blackSpan1, blackStart1, blackEnd1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

            val boldSpan1 = StyleSpan(Typeface.BOLD)
            val boldtart1 = mString.indexOf("《门店会员服务协议》")
            var boldEnd1 = -1
            for (i in boldtart1 until mString.length) {
                if (mString[i].toString() == "》") {
                    boldEnd1 = i + 1
                    break
                }
            }
            ss.setSpan(boldSpan1, boldtart1, boldEnd1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            findViewById<TextView>(R.id.tv_payInfo_protocol).movementMethod = LinkMovementMethod.getInstance()
            findViewById<TextView>(R.id.tv_payInfo_protocol).highlightColor = ContextCompat.getColor(mContext, R.color.transparent)
            // Assigning ss here replaces any text an earlier setCardInfo call left in this
            // TextView.
            findViewById<TextView>(R.id.tv_payInfo_protocol).text = ss
        }
    }

}
