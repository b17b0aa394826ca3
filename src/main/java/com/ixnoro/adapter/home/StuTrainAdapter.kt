/*
 * Binds each StuTrain to a row with a before image, an after image and text content. Each image is
 * loaded only when its address is non-empty, and the text is set after both images.
 */
package com.ixnoro.adapter.home

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.framwork.utils.ImageLoader
import com.ixnoro.R
import com.ixnoro.api.model.home.teach.StuTrain
import com.makeramen.roundedimageview.RoundedImageView

class StuTrainAdapter(val layoutRes: Int = R.layout.item_stu_train_list) :
    BaseQuickAdapter<StuTrain, BaseViewHolder>(layoutRes) {

    override fun convert(holder: BaseViewHolder, item: StuTrain) {
        val beforeTrain: String? = item.beforeTrain
        // A null or empty address skips the load, so the loader is never asked for a blank image.
        if (!beforeTrain.isNullOrEmpty()) {

            ImageLoader.load(
                context,
                beforeTrain,
                holder.itemView.findViewById<RoundedImageView>(R.id.training_before_one)
            )
        }
        val afterTrain: String? = item.afterTrain
        if (!afterTrain.isNullOrEmpty()) {

            // The after image goes into the view whose id is training_before_two.
            ImageLoader.load(
                context,
                afterTrain,
                holder.itemView.findViewById<RoundedImageView>(R.id.training_before_two)
            )
        }

        // The ?. call skips the text when the layout lacks content_tv.
        holder.itemView.findViewById<TextView>(R.id.content_tv)?.text = item.content

    }
}
