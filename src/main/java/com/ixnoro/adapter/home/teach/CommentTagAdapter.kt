/*
 * Turns each integer code in the list into one tag view for a flow layout, with a fixed label for
 * each code. The label comes from a string resource chosen by the code. The constants in the
 * companion object are the only codes that get a label.
 */
package com.ixnoro.adapter.home.teach

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.ixnoro.R
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter

/**
 * The list passed to TagAdapter holds the codes, and the library hands each one back to getView as
 * t.
 */
class CommentTagAdapter(private val list: List<Int>, private val context: Context) : TagAdapter<Int>(list) {
    companion object{
        //不满意
        const val TYPE_DISSATISFIED = 2
        //基本满意
        const val TYPE_BASIC_SATISFIED = 3
        //满意
        const val TYPE_SATISFIED = 4
        //很棒
        const val TYPE_GREAT = 5
        //有图
        const val TYPE_HAS_PIC = 6
        //全部
        const val TYPE_ALL= 7
    }


    /**
     * Inflating with attachToRoot false gives the new view layout params from the flow layout
     * without attaching it. The library adds the returned view itself.
     */
    override fun getView(parent: FlowLayout?, position: Int, t: Int?): View {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.item_evaluate_flowlayout, parent,false)
        val typeTv = view.findViewById<TextView>(R.id.evaluate_type_tv)
        val countTv = view.findViewById<TextView>(R.id.evaluate_count_tv)
        // There is no else branch, so a null t or a code outside 2..7, such as 1 or 8, keeps
        // whatever label text the inflated layout already has.
        when(t){
            //不满意
            TYPE_DISSATISFIED->{
                typeTv.text = context.getText(R.string.comment_type_dissatisfied)
            }
            //基本满意
            TYPE_BASIC_SATISFIED->{
                typeTv.text = context.getText(R.string.comment_type_base_satisfied)
            }
            //满意
            TYPE_SATISFIED->{
                typeTv.text = context.getText(R.string.comment_type_satisfied)
            }
            //很棒
            TYPE_GREAT->{
                typeTv.text = context.getText(R.string.comment_type_great)
            }
            //有图
            TYPE_HAS_PIC->{
                typeTv.text = context.getText(R.string.comment_type_has_pic)
            }
            //全部
            TYPE_ALL->{
                typeTv.text = context.getText(R.string.comment_type_all)
            }
        }
        return view
    }
}
