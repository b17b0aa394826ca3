/*
 * Binds each FitnessTeacher to a row with a labelled name, the teacher's comment in the time
 * field, and the teacher's picture in the header image.
 */
package com.ixnoro.adapter.home.fitness

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.framwork.utils.ImageLoader
import com.ixnoro.R
import com.ixnoro.api.model.home.FitnessTeacher

class FitnessAdapter(val layoutRes: Int = R.layout.item_fitness) :
    BaseQuickAdapter<FitnessTeacher, BaseViewHolder>(layoutRes) {

    override fun convert(holder: BaseViewHolder, item: FitnessTeacher) {
        // Puts a fixed label in front of the nickname.
        holder.setText(R.id.name_tv, "授课教练：" + item.nickname)
        holder.setText(R.id.teach_time_tv, item.comment)
        ImageLoader.load(context, item.teacher_pic, holder.itemView.findViewById<ImageView>(R.id.header_iv))
    }


}
