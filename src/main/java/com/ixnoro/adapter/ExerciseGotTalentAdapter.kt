/*
 * Binds each ExerciseGotTalent creator to a list row showing the nickname and the comment wrapped
 * in double quotes. It also shows the fan count and creation score, formatted by
 * CommonUtils.formatNum with 粉丝 and 分 suffixes, and loads the avatar.
 */
package com.ixnoro.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.entity.ExerciseGotTalent
import com.ixnoro.utils.CommonUtils
import com.ixnoro.utils.ImageLoader

class ExerciseGotTalentAdapter : BaseQuickAdapter<ExerciseGotTalent, BaseViewHolder>
    (R.layout.item_exercise_got_talent) {
    override fun convert(holder: BaseViewHolder, item: ExerciseGotTalent) {
        holder.setText(R.id.tv_got_talent_nickname, item.nickname)
            .setText(R.id.tv_got_talent_slogan, "\"${item.comment}\"")
            .setText(R.id.tv_got_talent_fans_num, "${CommonUtils.formatNum(item.fansNum)}粉丝")
            .setText(R.id.tv_got_talent_fans_point, "创作指数：${CommonUtils.formatNum(item.createScore)}分")

        // getViewOrNull returns null when the layout has no avatar view, and that null is what
        // ImageLoader receives.
        ImageLoader.load(holder.getViewOrNull<ImageView>(R.id.civ_got_talent_avatar), item.avatar)
    }
}
