/*
 * Holds the views of a sport article row: a rounded image, title, description, a useful label and
 * a look-more label. ButterKnife fills the fields by view ID when the holder is built.
 */
package com.ixnoro.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import com.ixnoro.R
import com.makeramen.roundedimageview.RoundedImageView

class SportGoodArticleHolder(view: View) : RecyclerView.ViewHolder(view) {

    @BindView(R.id.riv_sport_good_article_img)
    lateinit var riv: RoundedImageView

    @BindView(R.id.tv_sport_good_article_title)
    lateinit var tvTitle: TextView

    @BindView(R.id.tv_sport_good_article_description)
    lateinit var tvDescription: TextView

    @BindView(R.id.tv_sport_good_article_useful)
    lateinit var tvUseful: TextView

    @BindView(R.id.tv_sport_good_article_lookMore)
    lateinit var tvModuleLookMore: TextView

    init {
        // Binding runs in the constructor, so the lateinit fields are set before any adapter reads
        // them. Reading one before binding would throw.
        ButterKnife.bind(this, view)
    }
}
