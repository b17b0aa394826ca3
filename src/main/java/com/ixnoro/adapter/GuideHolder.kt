/*
 * Holds the image, title, subtitle and button of one guide page, found by ButterKnife in the
 * inflated item view.
 */
package com.ixnoro.adapter

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import com.ixnoro.R

class GuideHolder(itemView: View) :
    RecyclerView.ViewHolder(itemView) {
    @BindView(R.id.iv_guide_cover)
    lateinit var ivCover: ImageView

    @BindView(R.id.tv_guide_title)
    lateinit var tvTitle: TextView

    @BindView(R.id.tv_guide_subTitle)
    lateinit var tvSubTitle: TextView

    @BindView(R.id.btn_guide_goNow)
    lateinit var btnGoNow: Button

    /**
     * Binding runs in init, so all lateinit views are set before GuideBannerAdapter reads them;
     * without it they would throw on access.
     */
    init {
        ButterKnife.bind(this, itemView)
    }
}
