/*
 * Binds each hot topic of the exercise page as its name with a leading "#" and the number of
 * people taking part in it.
 */
package com.ixnoro.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.entity.ExerciseTopic

// 运动页热门话题
class ExerciseTopicListAdapter : BaseQuickAdapter<ExerciseTopic, BaseViewHolder>(R.layout.item_exercise_topic) {

    override fun convert(holder: BaseViewHolder, item: ExerciseTopic) {
        holder.setText(R.id.tv_exercise_topic_name, "#" + item.talkName)
            .setText(R.id.tv_exercise_topic_num, "${item.talkNum}人参与")
    }
}
