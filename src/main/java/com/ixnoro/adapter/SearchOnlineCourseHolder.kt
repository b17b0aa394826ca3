/*
 * Holds the views of one page of the search result's online course banner. ButterKnife fills each
 * field from the id in its annotation when the holder is built.
 */
package com.ixnoro.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.ButterKnife

import com.ixnoro.R
import com.makeramen.roundedimageview.RoundedImageView

/**
 * One page of the search result's online course banner: cover, status icon, title and publisher.
 */
class SearchOnlineCourseHolder(view: View) : RecyclerView.ViewHolder(view) {
    @BindView(R.id.riv_online_fitness_course_img1)
    lateinit var riv1: RoundedImageView
    @BindView(R.id.iv_online_fitness_course_status1)
    lateinit var ivStatus1: ImageView
    @BindView(R.id.tv_online_fitness_course_title1)
    lateinit var tvTitle1: TextView
    @BindView(R.id.tv_online_fitness_course_publisher1)
    lateinit var tvPublisher1: TextView
    @BindView(R.id.ll_course1)
    lateinit var llCourse1: ViewGroup

    /**
     * Binding in init sets the lateinit fields before any adapter reads them. Every annotated id
     * must exist in the inflated layout, or ButterKnife fails when it binds.
     */
    init {
        ButterKnife.bind(this, view)
    }
}
