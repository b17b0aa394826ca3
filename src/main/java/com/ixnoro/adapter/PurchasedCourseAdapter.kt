/*
 * Builds each row of the purchased-course list from one item, branching on productType. Codes 5008
 * and 5009 count as online courses and every other code as a store course, and a second mapping
 * gives the type label. The central when decides, per product group, whether the booking button
 * shows, what the record button says, whether the amount or the evaluation line shows, and whether
 * an expiry or invalid-state text appears. The spans built beforehand are colored texts for the
 * amount line, and one branch swaps which span is used. The shared views are set in a single chain
 * at the end.
 */
package com.ixnoro.adapter

import android.text.TextUtils
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.entity.PurchasedCourse
import com.ixnoro.ext.setImageData
import com.ixnoro.utils.SpanUtils

class PurchasedCourseAdapter(resId: Int = R.layout.item_purchased_course) : BaseLoadMoreQuickAdapter<PurchasedCourse>(resId) {
    override fun convert(holder: BaseViewHolder, item: PurchasedCourse) {
        // This local flag is separate from item.isFlag. Every branch of the when sets it to true,
        // so the shop-name visibility at the end depends only on the product type.
        var isFlag = false
        // For example, 5008 gives "线上课程" and 4005 gives "门店课程".
        val courseState: String = if (item.productType == 5008 || item.productType == 5009) {
            "线上课程"
        } else {
            "门店课程"
        }
        var productType = ""
        // Codes not listed here, for example 1000, get the label "其他课程".
        when (item.productType) {
            5009 -> productType = "线上课程包"
            5008 -> productType = "线上视频课"
            4007, 4008 -> productType = "私教课时包"
            4005, 4006 -> productType = "门店私教课"
            9001, 9002 -> productType = "体适能体验课"
            else -> productType = "其他课程"
        }

        // With payfee 300, quantity 10 and surplusClass 4, this gives "¥300 | 共10课时 | " in
        // black_heavy followed by "剩余4课时" in the second color. It is a var because the lesson-pack
        // branch replaces it.
        var payFeeSpan = SpanUtils()
                .append("¥${item.payfee} | 共${item.quantity}课时 | ").setForegroundColor(ContextCompat.getColor(context, R.color.black_heavy))
                .append("剩余${item.surplusClass}课时").setForegroundColor(ContextCompat.getColor(context, R.color.motion_course_private_title_bg))

        val useTimeSpan: SpanUtils = SpanUtils()
                .append("已约${item.useclassNum}节").setForegroundColor(ContextCompat.getColor(context, R.color.black_heavy))

        val surPlusTime: SpanUtils = SpanUtils()
                .append(" 共${item.quantity}课时").setForegroundColor(ContextCompat.getColor(context, R.color.black_heavy))

        holder.getViewOrNull<ImageView>(R.id.riv_mycourse_cover)?.setImageData(item.productPic)

        // This becomes the booking button's text in the final chain. Only the experience-class
        // branch changes it.
        var evaluateState = "预约上课"
        // Only an expired item shows a state text; a recycled row drops the old one.
        holder.setText(R.id.tv_mycourse_coursestate, "")
        // Online codes 5008 and 5009, and any unknown code, fall to the last branch.
        when {
            // Store private lessons use the booking rule shared by most branches: the button hides
            // when no lessons remain or approvalState is 1, and shows otherwise. Here the amount
            // line shows and the evaluation line hides.
            item.productType == 4005 || item.productType == 4006 -> {
                //门店私教
                if (item.surplusClass == 0) {
                    holder.setGone(R.id.tv_mycourse_appointCourse, true)
                } else {
                    if (item.approvalState == 1) {
                        holder.setGone(R.id.tv_mycourse_appointCourse, true)
                    } else {
                        holder.setVisible(R.id.tv_mycourse_appointCourse, true)
                    }

                }
                holder.setVisible(R.id.tv_mycourse_amount, true)
                holder.setGone(R.id.tv_mycourse_evaluate, true)
                holder.setText(R.id.tv_mycourse_courseRecord, "课程记录")
                isFlag = true
            }

            // Lesson packs follow the same booking rule. The amount line then shows the count of
            // booked lessons in place of the fee summary, and the price and expiry have their own
            // views.
            item.productType == 4007 || item.productType == 4008 -> {
                //私教课时包
                if (item.surplusClass == 0) {
                    holder.setGone(R.id.tv_mycourse_appointCourse, true)
                } else {
                    if (item.approvalState == 1) {
                        holder.setGone(R.id.tv_mycourse_appointCourse, true)
                    } else {
                        holder.setVisible(R.id.tv_mycourse_appointCourse, true)
                    }
                }

                // the amount column shows the booked lessons instead of the fee summary
                payFeeSpan = useTimeSpan

                holder.setText(R.id.tv_mycourse_courseTimePrice, "￥${item.payfee}")
                // The expiry view is written only when expireTime has text.
                if (!TextUtils.isEmpty(item.expireTime)) {
                    holder.setText(R.id.tv_mycourse_courseTimeExpire, "${item.expireTime}到期")
                }
                holder.setVisible(R.id.tv_mycourse_amount, true)
                holder.setGone(R.id.tv_mycourse_evaluate, true)
                holder.setText(R.id.tv_mycourse_courseRecord, "课程记录")
                // An item.isFlag of 0 marks the pack as invalid: the state reads "已失效" and booking
                // hides. A nonzero isFlag with isUse 0 hides booking and relabels the record
                // button "开启". Any other isUse value leaves the earlier settings as they are.
                if (item.isFlag != 0) {
                    if (item.isUse == 0) {
                        holder.setGone(R.id.tv_mycourse_appointCourse, true)
                        holder.setText(R.id.tv_mycourse_courseRecord, "开启")
                    }

                } else {
                    holder.setText(R.id.tv_mycourse_coursestate, "已失效")
                    holder.setGone(R.id.tv_mycourse_appointCourse, true)
                }

                isFlag = true
            }

            // Experience classes show the evaluation line in place of the amount, and the booking
            // button reads "课程评价". If isComment is 1, booking hides and the comment is shown.
            // Otherwise the usual booking rule applies and the line reads "评价：未评价".
            item.productType == 9001 || item.productType == 9002 -> {
                //体适能体验课
                holder.setVisible(R.id.tv_mycourse_evaluate, true)
                holder.setGone(R.id.tv_mycourse_amount, true)
                evaluateState = "课程评价"
                if (item.isComment == 1) {
                    holder.setGone(R.id.tv_mycourse_appointCourse, true)
                    holder.setText(R.id.tv_mycourse_evaluate, "评价：${item.comment}")
                } else {
                    if (item.surplusClass == 0) {
                        holder.setGone(R.id.tv_mycourse_appointCourse, true)
                    } else {
                        if (item.approvalState == 1) {
                            holder.setGone(R.id.tv_mycourse_appointCourse, true)
                        } else {
                            holder.setVisible(R.id.tv_mycourse_appointCourse, true)
                        }
                    }
                    holder.setText(R.id.tv_mycourse_evaluate, "评价：未评价")
                }
                // For this group the record button reads "联系客服" in place of the course-record
                // label.
                holder.setText(R.id.tv_mycourse_courseRecord, "联系客服")
                isFlag = true
            }

            else -> {//其他
                // The remaining products, online ones included, use the booking rule, the expiry
                // text and the same isFlag and isUse handling as the lesson packs.
                if (item.surplusClass == 0) {
                    holder.setGone(R.id.tv_mycourse_appointCourse, true)
                } else {
                    if (item.approvalState == 1) {
                        holder.setGone(R.id.tv_mycourse_appointCourse, true)
                    } else {
                        holder.setVisible(R.id.tv_mycourse_appointCourse, true)
                    }
                }

                if (!TextUtils.isEmpty(item.expireTime)) {
                    holder.setText(R.id.tv_mycourse_courseTimeExpire, "${item.expireTime}到期")
                }

                holder.setVisible(R.id.tv_mycourse_amount, true)
                holder.setGone(R.id.tv_mycourse_evaluate, true)
                holder.setText(R.id.tv_mycourse_courseRecord, "课程记录")
                if (item.isFlag != 0) {
                    if (item.isUse == 0) {
                        holder.setGone(R.id.tv_mycourse_appointCourse, true)
                        holder.setText(R.id.tv_mycourse_courseRecord, "开启")
                    }

                } else {
                    holder.setText(R.id.tv_mycourse_coursestate, "已失效")
                    holder.setGone(R.id.tv_mycourse_appointCourse, true)
                }
                isFlag = true

            }
        }
        // The shop name is visible only for codes 4005 to 4008, so 4007 shows it and 9001 makes it
        // invisible. The amount line gets whichever span the branch left in payFeeSpan.
        holder.setText(R.id.tv_mycourse_productName, item.productName)
                .setText(R.id.tv_mycourse_courseType, "类型：$productType")
                .setText(R.id.tv_mycourse_shopName, "门店：${item.shopName}")
                .setVisible(R.id.tv_mycourse_shopName, isFlag && (item.productType == 4005 || item.productType == 4006 || item.productType == 4008 || item.productType == 4007))
                .setText(R.id.tv_mycourse_status, courseState)
                .setText(R.id.tv_mycourse_amount, payFeeSpan.create())
                .setText(R.id.tv_mycourse_appointCourse, evaluateState)

    }
}
