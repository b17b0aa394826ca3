/*
 * Binds rows of a sectioned, load-more list of exercise history: header rows show a date and item
 * rows show one course record. The full convert builds each item row from the course's classType
 * and operatorFlag. It picks the free-training or course layout, the type label, the time line,
 * the score and comment lines, one of four action buttons and the status label. Later blocks
 * overwrite views that earlier blocks set, so the order of the blocks decides what finally shows.
 * The payload overload of convert refreshes only the evaluate button for PAYLOAD_COMMENT and falls
 * back to a full bind when no payload is given.
 */
package com.ixnoro.adapter

import android.text.TextUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.entity.ExerciseHistorySection
import com.ixnoro.ext.setGone
import com.ixnoro.ext.setImageData
import com.ixnoro.ext.setVisible

/**
 * Defaults pass the header layout and the item layout to the section adapter in that order, so a
 * caller can swap either one without changing the binding code.
 */
class ExerciseHistoryAdapter(
    resSectionHeaderId: Int = R.layout.item_mycourse_header,
    resId: Int = R.layout.item_exercise_history
) : BaseLoadMoreSectionAdapter<ExerciseHistorySection, BaseViewHolder>(
    resSectionHeaderId,
    resId
) {
    /**
     * Every branch that touches the four action buttons sets all four of them. A recycled holder
     * therefore never keeps a button left over from the row it showed before.
     */
    override fun convert(holder: BaseViewHolder, item: ExerciseHistorySection) {
        // 9001 and 9002 share one label. Any code not listed, including the free-training type 1,
        // gets the fallback label.
        val classTypeText = when (item.course.classType) {
            in listOf(9001, 9002) -> "9.9体适能体验课"
            4005 -> "门店私教课"
            4008 -> "私教课时包"
            5008 -> "线上视频课"
            5009 -> "线上课程包"
            else -> "其他课程"
        }
        //如果是自由训练，显示自由训练布局，隐藏课程布局
        if (item.course.classType == 1) {
                holder.getViewOrNull<LinearLayout>(R.id.ll_add_content)?.run {
                    setVisible()
                }
                holder.getViewOrNull<LinearLayout>(R.id.ll_mycourse)?.run {
                    setGone()
                }


        } else {
            holder.getViewOrNull<LinearLayout>(R.id.ll_add_content)?.run {
                setGone()
            }
            holder.getViewOrNull<LinearLayout>(R.id.ll_mycourse)?.run {
                setVisible()
            }
        }


        holder.getViewOrNull<ImageView>(R.id.civ_mycourse_avatar)?.run {
            // Only the avatar has a placeholder drawable. The cover is loaded with no fallback
            // argument.
            setImageData(item.course.avatar, R.drawable.default_icon_order)
        }
        holder.getViewOrNull<ImageView>(R.id.riv_mycourse_cover)?.run {
            setImageData(item.course.productPic)
        }
        // The nickname falls back to a fixed name when it is null or empty, and for classType 1 it
        // is replaced later by shopName. The score and comment lines are hidden when isComment is
        // "0". The evaluate button shows only for a finished course that has no comment yet. For
        // example, isComment "0" with operatorFlag "1" makes the setGone condition false, so the
        // button is visible.
        holder.setText(
            R.id.tv_mycourse_nickname,
            if (item.course.nickname.isNullOrEmpty()) "HEHA嘿哈猫" else item.course.nickname)
            .setText(R.id.tv_mycourse_productName, item.course.productName)
            .setText(R.id.tv_mycourse_courseType, "类型：${classTypeText}")
            .setText(
                R.id.tv_mycourse_time,
                when {
                    // Store private types 4005 and 4008 join shop, teacher and begin time with " |
                    // ". Type 5009 gives "dayName:videoName", and every other type gets an empty
                    // string, which the next call hides.
                    item.course.classType == 4005 || item.course.classType == 4008 -> "${item.course.shopName} | ${item.course.teacherName} | ${item.course.classBeginTime}"
                    item.course.classType == 5009 -> "${item.course.dayName}:${item.course.videoName}"
                    else -> ""
                }
            )
            .setVisible(
                R.id.tv_mycourse_time,
                when {
                    // BaseViewHolder.setVisible(false) makes the view INVISIBLE, not GONE, so for
                    // other types the time line keeps its space in the layout.
                    item.course.classType == 5009 || item.course.classType == 4005 || item.course.classType == 4008 -> true
                    else -> false
                }
            )
            .setText(R.id.tv_mycourse_score, "我的评分：${item.course.totalScore}分")
            .setGone(R.id.tv_mycourse_score, item.course.isComment == "0")
            .setText(R.id.tv_mycourse_evaluate, "我的评论：${item.course.content}")
            .setGone(R.id.tv_mycourse_evaluate, item.course.isComment == "0")
            .setGone(
                R.id.tv_mycourse_courseEvaluate,
                item.course.isComment != "0" || item.course.operatorFlag != "1"
            )

        // operatorFlag is compared as a string. It picks the status text and colour and decides
        // which single action button (cancel, re-appoint, train again or retrain) is visible.
        when (item.course.operatorFlag) {
            "0" -> {
                // For a flag of "0", type 4005 offers cancel and marks the booking successful.
                // Types 5008 and 5009 offer retrain and mark training interrupted. Every other
                // type offers retrain with the status text cleared.
                when {
                    item.course.classType == 4005 -> {
                        holder.setVisible(R.id.tv_mycourse_cancelAppoint, true)
                        holder.setGone(R.id.tv_mycourse_reAppoint, true)
                        holder.setGone(R.id.tv_mycourse_trainAgain, true)
                        holder.setGone(R.id.tv_mycourse_reTrain, true)
                        holder.getViewOrNull<TextView>(R.id.tv_mycourse_status)
                            ?.run {
                                text = "预约成功"
                                //设置文字颜色
                                setTextColor(ContextCompat.getColor(context, R.color.small_group_buy_bg))
                            }
                    }
                    item.course.classType == 5008 || item.course.classType == 5009 -> {
                        holder.setGone(R.id.tv_mycourse_cancelAppoint, true)
                        holder.setGone(R.id.tv_mycourse_reAppoint, true)
                        holder.setGone(R.id.tv_mycourse_trainAgain, true)
                        holder.setVisible(R.id.tv_mycourse_reTrain, true)
                        holder.getViewOrNull<TextView>(R.id.tv_mycourse_status)
                            ?.run {
                                text = "训练中断"
                                //设置文字颜色
                                setTextColor(
                                    ContextCompat.getColor(
                                        context,
                                        R.color.motion_course_private_title_bg
                                    )
                                )
                            }
                    }
                    else -> {
                        holder.setGone(R.id.tv_mycourse_cancelAppoint, true)
                        holder.setGone(R.id.tv_mycourse_reAppoint, true)
                        holder.setGone(R.id.tv_mycourse_trainAgain, true)
                        holder.setVisible(R.id.tv_mycourse_reTrain, true)
                        holder.getViewOrNull<TextView>(R.id.tv_mycourse_status)
                            ?.run {
                                // Only the text is cleared here, so the status colour stays
                                // whatever an earlier bind left on this view.
                                text = ""
                            }
                    }
                }
            }
            "1" -> {
                // For a flag of "1" the status is always the finished text, and only the visible
                // button depends on the type.
                holder.getViewOrNull<TextView>(R.id.tv_mycourse_status)
                    ?.run {
                        text = "训练完成"
                        //设置文字颜色
                        setTextColor(ContextCompat.getColor(context, R.color.small_group_buy_bg))
                    }
                when {
                    // Type 4005 shows no action, types 5008 and 5009 show train again, and every
                    // other type shows retrain.
                    item.course.classType == 4005 -> {
                        holder.setGone(R.id.tv_mycourse_cancelAppoint, true)
                        holder.setGone(R.id.tv_mycourse_reAppoint, true)
                        holder.setGone(R.id.tv_mycourse_trainAgain, true)
                        holder.setGone(R.id.tv_mycourse_reTrain, true)
                    }
                    item.course.classType == 5008 || item.course.classType == 5009 -> {
                        holder.setGone(R.id.tv_mycourse_cancelAppoint, true)
                        holder.setGone(R.id.tv_mycourse_reAppoint, true)
                        holder.setVisible(R.id.tv_mycourse_trainAgain, true)
                        holder.setGone(R.id.tv_mycourse_reTrain, true)
                    }
                    else -> {
                        holder.setGone(R.id.tv_mycourse_cancelAppoint, true)
                        holder.setGone(R.id.tv_mycourse_reAppoint, true)
                        holder.setGone(R.id.tv_mycourse_trainAgain, true)
                        holder.setVisible(R.id.tv_mycourse_reTrain, true)
                    }
                }
            }
            "2" -> {
                // For a flag of "2" only re-appoint shows. The classType check at the end of
                // convert hides it again for types 4005 and 4008.
                holder.setGone(R.id.tv_mycourse_cancelAppoint, true)
                holder.setVisible(R.id.tv_mycourse_reAppoint, true)
                holder.setGone(R.id.tv_mycourse_trainAgain, true)
                holder.setGone(R.id.tv_mycourse_reTrain, true)
                holder.getViewOrNull<TextView>(R.id.tv_mycourse_status)
                    ?.run {
                        text = "预约取消"
                        //设置文字颜色
                        setTextColor(
                            ContextCompat.getColor(
                                context,
                                R.color.motion_course_private_title_bg
                            )
                        )
                    }
            }
            else -> {
                // Any other flag, including null, shows retrain and clears the status text.
                holder.setGone(R.id.tv_mycourse_cancelAppoint, true)
                holder.setGone(R.id.tv_mycourse_reAppoint, true)
                holder.setGone(R.id.tv_mycourse_trainAgain, true)
                holder.setVisible(R.id.tv_mycourse_reTrain, true)
                holder.getViewOrNull<TextView>(R.id.tv_mycourse_status)
                    ?.run {
                        text = ""
                    }
            }
        }


        // This block must run after the operatorFlag block. For free training it overwrites the
        // status label and the nickname that were set earlier, and it fills in the entry time,
        // duration and content lines.
        if (item.course.classType == 1) {
            holder.setGone(R.id.tv_mycourse_value, true)
            // When the content is empty, a prompt text telling the user how to record a session
            // takes the place of the content.
            val mycourseContent = if (item.course.content.isNullOrEmpty()) "训练内容：未知 建议扫描运动器械屏幕二维码记录" else "训练内容：${item.course.content}"
            holder.setText(R.id.tv_clocked_in_out, "出入时间：${item.course.openTime}")
                .setText(R.id.tv_exercise_time, "训练时长：${item.course.exerciseTime}分钟")
                .setText(R.id.tv_mycourse_content, mycourseContent)
                .setText(R.id.tv_mycourse_nickname, if (item.course.shopName.isNullOrEmpty()) "HEHA嘿哈猫" else item.course.shopName)
            holder.getViewOrNull<TextView>(R.id.tv_mycourse_status)
                ?.run {
                    text = "门店自由训练"
                    //设置文字颜色
                    setTextColor(ContextCompat.getColor(context, R.color.small_group_buy_bg))
                }
        } else {
            // Types 9001 and 9002 hide the value line and set the same score text that the shared
            // chain already wrote.
            if (item.course.classType == 9001 || item.course.classType == 9002) {
                holder.setGone(R.id.tv_mycourse_value, true)
                    .setText(R.id.tv_mycourse_score, "我的评分：${item.course.totalScore}分")
            } else if (item.course.classType == 4005) {
                //未结课状态不显示，已结课状态才显示
                if (item.course.operatorFlag == "0") {
                    holder.setGone(R.id.tv_mycourse_value, true)
                } else {
                    holder.setVisible(R.id.tv_mycourse_value, true)
                }

                holder.setText(R.id.tv_mycourse_score, "我的评分：${item.course.totalScore}分")
                    .setText(R.id.tv_mycourse_value, "授课内容：${item.course.classContent}")

                // This check decides the final state, so the value line's visibility depends on
                // classContent alone. For example, a flag of "0" with classContent "stretch" is
                // hidden at 209 and then shown here. An empty classContent leaves the line
                // INVISIBLE rather than GONE.
                if (TextUtils.isEmpty(item.course.classContent)) {
                    holder.setVisible(R.id.tv_mycourse_value, false)
                } else {
                    holder.setVisible(R.id.tv_mycourse_value, true)
                }
            } else {
                holder.setGone(R.id.tv_mycourse_value, true)
            }
        }

        // Both branches hide the contact-coach button. For types 4005 and 4008 the else branch
        // also hides re-appoint, which overrides the flag "2" branch above.
        if (item.course.classType != 4005 && item.course.classType != 4008) {
            holder.setGone(R.id.tv_mycourse_contactCoach, true)
        } else {
            holder.setGone(R.id.tv_mycourse_contactCoach, true)
            holder.setGone(R.id.tv_mycourse_reAppoint, true)
        }
    }

    /**
     * With an empty payload list the whole row is rebound. Otherwise each payload equal to
     * PAYLOAD_COMMENT re-evaluates only the evaluate button, using the same rule as the full bind,
     * and every other view keeps its current state. Payload values that are not recognised are
     * ignored.
     */
    override fun convert(
        holder: BaseViewHolder,
        item: ExerciseHistorySection,
        payloads: List<Any>
    ) {
        super.convert(holder, item, payloads)
        if (payloads.isEmpty()) {
            convert(holder, item)
        } else {
            payloads.forEach {
                when (it) {
                    PAYLOAD_COMMENT -> {
                        holder.setGone(
                            R.id.tv_mycourse_courseEvaluate,
                            item.course.isComment != "0" || item.course.operatorFlag != "1"
                        )
                    }
                }
            }
        }
    }

    /**
     * A header row shows only the section's date string.
     */
    override fun convertHeader(helper: BaseViewHolder, item: ExerciseHistorySection) {
        helper.setText(R.id.tv_mycourse_header, item.date)
    }

    companion object {
        /**
         * The payload marker is matched by equality inside when, so a caller must pass exactly
         * this Int as the change payload.
         */
        const val PAYLOAD_COMMENT = 1
    }


}
