/*
 * Caches the views of one list row that shows three online fitness course slots and a module
 * header with a title and a look-more link. Each slot has its own title, publisher, rounded banner
 * image, status icon, avatar strip and container; only slots 2 and 3 also carry a description. The
 * views are looked up once, when the holder is built, so binding code can set them directly on
 * every rebind without searching the row again.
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
import com.ixnoro.widget.PraisedPeopleView
import com.makeramen.roundedimageview.RoundedImageView

class OnlineFitnessCourseHolder(view: View) : RecyclerView.ViewHolder(view) {
//    Titles
    @BindView(R.id.tv_online_fitness_course_title1)
    lateinit var tvTitle1: TextView
    @BindView(R.id.tv_online_fitness_course_title2)
    lateinit var tvTitle2: TextView
    @BindView(R.id.tv_online_fitness_course_title3)
    lateinit var tvTitle3: TextView
//    descriptions
    @BindView(R.id.tv_online_fitness_course_description2)
    lateinit var tvDescription2: TextView
    /**
     * There is no description view for slot 1; the first slot shows only title, publisher, image,
     * status and avatars.
     */
    @BindView(R.id.tv_online_fitness_course_description3)
    lateinit var tvDescription3: TextView
//    publishers
    @BindView(R.id.tv_online_fitness_course_publisher1)
    lateinit var tvPublisher1: TextView
    @BindView(R.id.tv_online_fitness_course_publisher2)
    lateinit var tvPublisher2: TextView
    @BindView(R.id.tv_online_fitness_course_publisher3)
    lateinit var tvPublisher3: TextView
//    look more
    @BindView(R.id.tv_online_fitness_course_lookMore)
    lateinit var tvLookMore: TextView
//    banner images
    @BindView(R.id.riv_online_fitness_course_img1)
    lateinit var riv1: RoundedImageView
    @BindView(R.id.riv_online_fitness_course_img2)
    lateinit var riv2: RoundedImageView
    @BindView(R.id.riv_online_fitness_course_img3)
    lateinit var riv3: RoundedImageView
//    status icons
    @BindView(R.id.iv_online_fitness_course_status1)
    lateinit var ivStatus1: ImageView
    @BindView(R.id.iv_online_fitness_course_status2)
    lateinit var ivStatus2: ImageView
    @BindView(R.id.iv_online_fitness_course_status3)
    lateinit var ivStatus3: ImageView
//    ppvs
    @BindView(R.id.ppv_online_fitness_course_avatars1)
    lateinit var ppvTrainingNow1: PraisedPeopleView
    @BindView(R.id.ppv_online_fitness_course_avatars2)
    lateinit var ppvTrainingNow2: PraisedPeopleView
    @BindView(R.id.ppv_online_fitness_course_avatars3)
    lateinit var ppvTrainingNow3: PraisedPeopleView
//    header tags
    @BindView(R.id.tv_exercise_module_title)
    lateinit var tvModuleTitle: TextView
    @BindView(R.id.tv_exercise_module_look_more)
    lateinit var tvModuleLookMore: TextView
//    containers
    @BindView(R.id.fl_course1)
    lateinit var llCourse1: ViewGroup
    @BindView(R.id.ll_course2)
    lateinit var llCourse2: ViewGroup
    @BindView(R.id.ll_course3)
    lateinit var llCourse3: ViewGroup

    init {
        // Fills every @BindView field from the row view passed to the constructor; the fields are
        // lateinit, so they only become usable once this call has run.
        ButterKnife.bind(this, view)
    }
}
