/*
 * Shows a centered dialog, 80% of the screen width, that names the store the purchase opens for
 * and a line of tappable agreement titles chosen by the card's product id and item style. The
 * caller builds it with an activity, store name and card, sets at least the confirm listener, then
 * calls show(). initView wires the two buttons before filling in the texts. Each button runs its
 * listener, if one is set, and then dismisses the dialog. Tapping an agreement title opens an
 * in-app web page through H5Activity and leaves the dialog open.
 */
package com.ixnoro.widget.dialogfragment

import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.AbsoluteSizeSpan
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.view.Gravity
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

import com.ixnoro.R
import com.ixnoro.api.model.act.CardInfo
import com.ixnoro.module.H5Activity
import com.ixnoro.utils.DisplayUtils

/**
 * The dialog takes its host activity, store name and card through the constructor so show() can
 * attach itself without arguments. The card may be null, and then every product and style check
 * below is false. Made again by the system (no-argument constructor), it closes.
 */
class HHCVipStoreRemindAlertDialog(val context: FragmentActivity? = null,shopName:String? = null,item:CardInfo? = null) : BaseDialogFragment() {

    /**
     * Constructor values are copied into fields, so after the no-argument constructor runs all
     * three are null.
     */
    private var mSelfContext = context
    private var mShopName:String? = shopName
    private var mItem:CardInfo? = item

    /**
     * initView checks only completeSureBlock, so the change listener may stay null, and then the
     * change button just dismisses.
     */
    private var completeSureBlock:(()->Unit)? = null
    private var completeChangeBlock:(()->Unit)? = null

    fun setOnCompleteListener(completeSureBlock:(()->Unit)){
        this.completeSureBlock = completeSureBlock
    }

    fun setOnChangeListener(completeChangeBlock:(()->Unit)){
        this.completeChangeBlock = completeChangeBlock
    }
    override fun getGravity(): Int {
        return Gravity.CENTER
    }

    override fun getWidth(): Int {
        // Example: a display width of 1080 gives (1080 * 0.8).toInt() = 864.
        return (DisplayUtils.width() * 0.8).toInt()
    }

    override fun getLayoutRes(): Int {
        return R.layout.hhc_vip_card_store_remind_alert
    }

    override fun getStyle(): Int {
        return R.style.DialogStyle
    }

    override fun initView(view: View?) {
        super.initView(view)
        // Made again by the system, it has no listener to report the choice to, so it closes.
        if (completeSureBlock == null) {
            dismiss()
            return
        }
        // The early return above keeps a recreated instance from reaching initDatas with null
        // fields.
        initListener()
        initDatas()
    }

    private fun initDatas() {
        // Assigning flags replaces every flag the paint had, anti-aliasing included, so the next
        // line turns anti-aliasing back on.
        view!!.findViewById<TextView>(R.id.tv_title).paint.flags = Paint.UNDERLINE_TEXT_FLAG
        view!!.findViewById<TextView>(R.id.tv_title).paint.isAntiAlias = true
        // Puts the confirm button in the selected state, so any state-based drawable or color in
        // its layout shows that look.
        view!!.findViewById<TextView>(R.id.tv_ensure).isSelected = true

        // The prefix is exactly 12 chars, counting the trailing newline, so the store name starts
        // at index 12. A null name is appended as the text "null".
        var tempHint = "您本次购买开通的门店：\n"+mShopName
        val sp_balance_money = SpannableString(tempHint)
        val span = AbsoluteSizeSpan(15, true)
        // Indices 0 until 12 style only the fixed prefix, newline included.
        sp_balance_money.setSpan(span, 0, 12,
            SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)

        sp_balance_money.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(mContext,R.color.color_4E290C)), 0, 12, // 起始位置 - 终点位置
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Store-name part. Example: a 2-char name makes tempHint 14 long, so the spans below cover
        // 12 until 14.
        val span_balance_money = AbsoluteSizeSpan(16, true)
        val startPosition = 12
        val endPosition = tempHint.length
        sp_balance_money.setSpan(span_balance_money, startPosition, endPosition,
            SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)
        sp_balance_money.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(mContext,R.color.color_4E290C)), startPosition, endPosition, // 起始位置 - 终点位置
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        sp_balance_money.setSpan(
            StyleSpan(Typeface.BOLD), startPosition, endPosition, // 起始位置 - 终点位置
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        // Bold and underline apply to the store name only, not to the prefix.
        sp_balance_money.setSpan(
            UnderlineSpan(), startPosition, endPosition, // 起始位置 - 终点位置
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        view!!.findViewById<TextView>(R.id.tv_store).text = sp_balance_money

        // A null card fails this test and both itemStyle tests, so it reaches the single-agreement
        // branch at the end.
        if(mItem?.productId == 21023){
            var protocol_txt = "我已阅读并同意《门店会员服务协议》和《示例连续包月服务协议》"
            var sp_protocol_txt = SpannableString(protocol_txt)
            // updateDrawState keeps the default link drawing and turns off its underline. Taps
            // reach this span only because tv_protocol gets LinkMovementMethod below.
            val protocol = object: ClickableSpan() {

                override  fun onClick(widget: View) {
                    H5Activity.goH5(mContext, "http://www.vendor.example/activity/protocal.html","门店会员服务协议")
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.isUnderlineText = false
                }
            }

            var pro_end_str = "》"
            var pro_index = protocol_txt.indexOf("《门店会员服务协议》")
            var pro_index_end = -1
            // The first '》' closes the first title. '《' sits at index 7 and the title is 10 chars,
            // so pro_index_end is 16 and the span covers 7 until 17.
            for (i in protocol_txt.indices) {
                if (protocol_txt[i].toString() == pro_end_str) {
                    pro_index_end = i
                    break
                }
            }
            sp_protocol_txt.setSpan(protocol, pro_index, pro_index_end+1,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

            val customer = object: ClickableSpan() {

                override  fun onClick(widget: View) {
                    H5Activity.goH5(mContext, "http://www.vendor.example/v5/hybrid/serviceAgreement.html","示例连续包月服务协议")
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.isUnderlineText = false
                }
            }

            var cus_end_str = "》"
            var cus_index = protocol_txt.indexOf("《示例连续包月服务协议》")
            // The last '》' closes the second title. It starts at 18 and is 12 chars, so the span
            // covers 18 until 30, the full text length.
            var cus_index_end = protocol_txt.lastIndexOf(cus_end_str)
            sp_protocol_txt.setSpan(customer, cus_index, cus_index_end+1,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE)


            // Uses the same ranges as the two click spans and repaints both titles in one color.
            val span = ForegroundColorSpan(Color.parseColor("#FF441C"))
            var pro_color_index = protocol_txt.indexOf("《门店会员服务协议》")
            var pro_color_end_index = -1
            for (i in protocol_txt.indices) {
                if (protocol_txt[i].toString() == pro_end_str) {
                    pro_color_end_index = i
                    break
                }
            }
            sp_protocol_txt.setSpan(span, pro_color_index, pro_color_end_index+1,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

            sp_protocol_txt.setSpan(
                ForegroundColorSpan(Color.parseColor("#FF441C")),
                protocol_txt.indexOf("《示例连续包月服务协议》"), protocol_txt.lastIndexOf(cus_end_str)+1,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

            // Without this movement method the TextView would not pass touches to the
            // ClickableSpans.
            view!!.findViewById<TextView>(R.id.tv_protocol).movementMethod = LinkMovementMethod.getInstance()
            view!!.findViewById<TextView>(R.id.tv_protocol).text = sp_protocol_txt
        }else{
            // Style 1 shows two agreements. Styles 2 and 3 set no protocol text, which leaves
            // tv_protocol as the layout defines it. Any other style, or a null card, gets one
            // agreement.
            if(mItem?.itemStyle == 1){
                var protocol_txt = "我已阅读并同意《私教服务协议》和《私教售后规则》"
                var sp_protocol_txt = SpannableString(protocol_txt)
                val privilege = object: ClickableSpan() {

                    override  fun onClick(widget: View) {
                        H5Activity.goH5(mContext, "http://www.vendor.example/v5/simpleHEHA/serviceAgreement.html", "私教服务协议")
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.isUnderlineText = false
                    }
                }

                var end_str = "》"
                var index = protocol_txt.indexOf("《私教服务协议》")
                var last_index = -1
                // The title is 8 chars starting at 7, so the first '》' is at 14 and the span
                // covers 7 until 15.
                for (i in protocol_txt.indices) {
                    if (protocol_txt[i].toString() == end_str) {
                        last_index = i
                        break
                    }
                }
                sp_protocol_txt.setSpan(privilege, index, last_index+1,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE)


                val rules = object: ClickableSpan() {
                    override  fun onClick(widget: View) {
                        H5Activity.goH5(mContext, "http://www.vendor.example/v5/simpleHEHA/afterSalesRules.html", "私教售后规则")
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.isUnderlineText = false
                    }
                }

                var rule_end_str = "》"
                var rule_index = protocol_txt.indexOf("《私教售后规则》")
                // The second title starts after '和' at 16, and the last '》' is at 23, so the span
                // covers 16 until 24, the full length.
                var last_rule_index = protocol_txt.lastIndexOf(rule_end_str)
                sp_protocol_txt.setSpan(rules, rule_index, last_rule_index+1,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE)


                // Recomputes the same 7 until 15 range for the color. The span after it colors 16
                // until 24.
                val span = ForegroundColorSpan(Color.parseColor("#FF441C"))
                var color_index = protocol_txt.indexOf("《私教服务协议》")
                var color_last_index = -1
                for (i in protocol_txt.indices) {
                    if (protocol_txt[i].toString() == end_str) {
                        color_last_index = i
                        break
                    }
                }
                sp_protocol_txt.setSpan(span, color_index, color_last_index+1,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                sp_protocol_txt.setSpan(
                    ForegroundColorSpan(Color.parseColor("#FF441C")),
                    protocol_txt.indexOf("《私教售后规则》"), protocol_txt.lastIndexOf(rule_end_str)+1,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

                // Both click spans need the movement method, and it is set before the text as in
                // the other branches.
                view!!.findViewById<TextView>(R.id.tv_protocol).movementMethod = LinkMovementMethod.getInstance()
                view!!.findViewById<TextView>(R.id.tv_protocol).text = sp_protocol_txt
            }else if(mItem?.itemStyle == 2 || mItem?.itemStyle == 3){
            }else{
                // 一个协议
                var protocol_txt = "我已阅读并同意《门店会员服务协议》"
                // This is the text of the first branch up to its first title, so the ranges match
                // it: 7 until 17.
                var sp_protocol_txt = SpannableString(protocol_txt)
                val protocol = object: ClickableSpan() {

                    override  fun onClick(widget: View) {
                        H5Activity.goH5(mContext, "http://www.vendor.example/activity/protocal.html","门店会员服务协议")
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.isUnderlineText = false
                    }
                }

                var end_str = "》"
                var index = protocol_txt.indexOf("《门店会员服务协议》")
                var last_index = -1
                // Only one '》' exists here, so the loop stops at 16, the last char of the text.
                for (i in protocol_txt.indices) {
                    if (protocol_txt[i].toString() == end_str) {
                        last_index = i
                        break
                    }
                }
                sp_protocol_txt.setSpan(protocol, index, last_index+1,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

                // Colors the same 7 until 17 range as the click span.
                val span = ForegroundColorSpan(Color.parseColor("#FF441C"))
                var color_index = protocol_txt.indexOf("《门店会员服务协议》")
                var color_last_index = -1
                for (i in protocol_txt.indices) {
                    if (protocol_txt[i].toString() == end_str) {
                        color_last_index = i
                        break
                    }
                }
                sp_protocol_txt.setSpan(span, color_index, color_last_index+1,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE)


                // Needed so the single ClickableSpan receives taps.
                view!!.findViewById<TextView>(R.id.tv_protocol).movementMethod = LinkMovementMethod.getInstance()
                view!!.findViewById<TextView>(R.id.tv_protocol).text = sp_protocol_txt
            }
        }
    }

    /**
     * Each button runs its callback first and then dismisses, so a callback runs while the dialog
     * is still showing.
     */
    private fun initListener() {
        view!!.findViewById<TextView>(R.id.tv_change).setOnClickListener {
            completeChangeBlock?.invoke()
            dismiss()
        }
        view!!.findViewById<TextView>(R.id.tv_ensure).setOnClickListener {
            completeSureBlock?.invoke()
            dismiss()
        }
    }

    /**
     * Passes the activity held from the constructor and a fixed tag to the base show, so callers
     * need no arguments.
     */
    fun show(){
        super.show(mSelfContext,"vip_card_store_remind")
    }
}
