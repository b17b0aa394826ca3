/*
 * Binds a Task to a reward-task row: the title, an optional "+value" badge, an icon chosen by the
 * task code, and an action button. The button's label, background and visibility depend on
 * isFinish, isGet and isShow. Each view is looked up again with findViewById on every bind.
 */
package com.ixnoro.adapter

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.api.model.act.Task
import com.ixnoro.ext.setGone
import com.ixnoro.ext.setVisible

class TaskAdapter @JvmOverloads constructor(@LayoutRes layoutResId: Int = R.layout.item_cat_coin_task)
    : BaseQuickAdapter<Task, BaseViewHolder>(layoutResId) {
    override fun convert(holder: BaseViewHolder, item: Task) {
        holder.itemView.findViewById<TextView>(R.id.item_task_title).text = item.behaviorName
        // A null value hides the badge, and a value of 20 shows "+20".
        if (item.value!= null) {
            holder.itemView.findViewById<TextView>(R.id.item_task_num).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.item_task_num).text ="+"+item.value!!
        }else{
            holder.itemView.findViewById<TextView>(R.id.item_task_num).visibility = View.GONE
        }
        val url = holder.itemView.findViewById<ImageView>(R.id.item_task_img)
        // Unknown codes leave the ImageView unchanged, so a recycled row may keep the icon of its
        // previous task.
        when(item.code){
            "shareapp"->{
                url.setImageResource(R.drawable.task_add_wx)
            }
            "reg"->{
                url.setImageResource(R.drawable.task_add_wx)
            }
            "dayusetreadmill"->{
                url.setImageResource(R.drawable.task_user_run)
            }
            "addwechat"->{
                url.setImageResource(R.drawable.task_add_wx)
            }
            "addinfo"->{
                url.setImageResource(R.drawable.task_total_icon)

            }
            "addface"->{
                url.setImageResource(R.drawable.task_face_icon)
            }
            "learnonlinecourse"->{
                url.setImageResource(R.drawable.task_add_wx)
            }
            "expend100000calorie"->{
                url.setImageResource(R.drawable.task_kcal_icon)
            }
            "addpost"->{
                url.setImageResource(R.drawable.task_total_icon)
            }
            "expend1000calorie"->{
                url.setImageResource(R.drawable.task_kcal_icon)
                // This hides the button early. A finished task with this code keeps it hidden
                // because of the check below, but on the unfinished path isShow decides again.
                holder.itemView.findViewById<Button>(R.id.item_task_to_receive).setGone()
            }
        }

        // Only isFinish equal to 1 counts as finished. Null or any other value falls through to
        // the unfinished label and the orange background.
        if(item.isFinish != null && item.isFinish == 1){
            if (item.code != "expend1000calorie") {
                holder.itemView.findViewById<Button>(R.id.item_task_to_receive).setVisible()
            }
            // A finished task whose reward has been taken (isGet == 1) gets the gray background,
            // and otherwise gets the orange claim style.
            if(item.isGet != null && item.isGet == 1){
                //已完成
                holder.itemView.findViewById<Button>(R.id.item_task_to_receive). text = "已完成"
                holder.itemView.findViewById<Button>(R.id.item_task_to_receive).setBackgroundResource(R.drawable.integral_btn_gray)
            }else{
                //领取
                holder.itemView.findViewById<Button>(R.id.item_task_to_receive). text = "领取"
                holder.itemView.findViewById<Button>(R.id.item_task_to_receive).setBackgroundResource(R.drawable.integral_btn_org)
            }
        }else{
            //去完成
            holder.itemView.findViewById<Button>(R.id.item_task_to_receive). text = "去完成"
            holder.itemView.findViewById<Button>(R.id.item_task_to_receive).setBackgroundResource(R.drawable.integral_btn_org)
            // On the unfinished path, visibility follows whether the task is shown.
            if(item.isShow != null && item.isShow ==true){
                holder.itemView.findViewById<Button>(R.id.item_task_to_receive).setVisible()
            }else{
                holder.itemView.findViewById<Button>(R.id.item_task_to_receive).setGone()


            }
        }
    }

}
