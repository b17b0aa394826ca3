/*
 * Holds a guide page's cover image and button, which ButterKnife fills from the @BindView ids when
 * the holder is created. Both fields are lateinit and are valid only after the bind call in init.
 */
package com.ixnoro.adapter

import android.view.View
import android.widget.Button
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import com.ixnoro.R

class HHCGuideHolder(view: View) : RecyclerView.ViewHolder(view) {

    @BindView(R.id.im_guide_cover)
    lateinit var ivCover: ImageView

    @BindView(R.id.bm_guide_next)
    lateinit var btnGoNow: Button

    init {
        ButterKnife.bind(this, view)
    }
}
