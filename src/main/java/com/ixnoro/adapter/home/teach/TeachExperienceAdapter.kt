/*
 * Binds one trial-coach list row per CoachExperience with the avatar, name, certificate count,
 * star rating and course count. It also registers the apply button as a child-click view.
 * LoadMoreModule lets the host page in more coaches.
 */
package com.ixnoro.adapter.home.teach

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.framwork.utils.ImageLoader
import com.ixnoro.R
import com.ixnoro.api.model.home.teach.CoachExperience

import de.hdodenhof.circleimageview.CircleImageView

import android.widget.RatingBar

/**
 * 体验教练列表适配器
 * */
class TeachExperienceAdapter(private val layoutResId: Int = R.layout.item_teach_experience) :
    BaseQuickAdapter<CoachExperience, BaseViewHolder>(layoutResId), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: CoachExperience) {
        val headerCiv = holder.getView<CircleImageView>(R.id.header_civ)
        ImageLoader.load(context, item.avatar, headerCiv)
        holder.setText(R.id.coach_name_tv, item.nickname)
        // Uses the same text format as the private coach list: the count followed by the cert_hint
        // string.
        holder.setText(R.id.certificate_count_tv, "${item.certnum}" + context.getString(R.string.cert_hint))
        holder.getView<RatingBar>(R.id.teach_level_rb).rating = item.stars.toFloat()
        holder.setText(R.id.all_hour_tv, context.getString(R.string.course_count_start) + item.nums + context.getString(R.string.course_count_end))
        // Lets the host's child click listener react to the apply button in each row.
        addChildClickViewIds(R.id.apply_for_course_iv)
    }
}
