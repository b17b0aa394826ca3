/*
 * Fills a banner whose pages are each one column of online fitness courses. onBindView sets the
 * column title, hides the "look more" view and hands the first three courses to bindSlot, each
 * with that slot's own views. bindSlot either hides a slot or fills it and sets a click that
 * reports the view, course id and slot index through the listener from setCourseClickListener. The
 * listener is read only when a tap happens, so setting it after binding still works. The
 * constructor copies the given list into a new ArrayList, so null gives an empty banner, and
 * update refills that list in place and redraws.
 */
package com.ixnoro.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.ixnoro.R
import com.ixnoro.entity.Course
import com.ixnoro.entity.OnlineFitnessCourse
import com.ixnoro.ext.reduceHtmlTag
import com.ixnoro.fragments.ExerciseFragment
import com.ixnoro.utils.ImageLoader
import com.ixnoro.widget.PraisedPeopleView
import com.youth.banner.adapter.BannerAdapter

// 线上健身课：每页一个分栏，最多三门课
class ExerciseOnlineFitnessCourseAdapter(data: List<OnlineFitnessCourse>? = null) :
    BannerAdapter<OnlineFitnessCourse, OnlineFitnessCourseHolder>(ArrayList(data ?: listOf())) {

    /**
     * Called with the tapped slot's view, the course id and the slot index (0 to 2).
     */
    private var courseClickListener: ((View, String?, Int) -> Unit)? = null

    fun setCourseClickListener(listener: (View, String?, Int) -> Unit) {
        courseClickListener = listener
    }

    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): OnlineFitnessCourseHolder {
        val view = LayoutInflater.from(parent?.context)
            .inflate(R.layout.item_exercise_online_fitness_course, parent, false)
        return OnlineFitnessCourseHolder(view)
    }

    override fun onBindView(holder: OnlineFitnessCourseHolder, item: OnlineFitnessCourse?, position: Int, size: Int) {
        holder.tvModuleTitle.text = item?.columnName
        holder.tvModuleLookMore.visibility = View.INVISIBLE
        // A null column or a null courseList counts as no courses, so all three slots end up
        // hidden.
        val courses = item?.courseList ?: listOf()
        // Slot 0's views include no description, so it gets null. Only the first three courses are
        // shown; a fourth or later course is never bound.
        bindSlot(courses.getOrNull(0), 0, holder.llCourse1, holder.tvTitle1, null, holder.tvPublisher1, holder.riv1, holder.ivStatus1, holder.ppvTrainingNow1)
        bindSlot(courses.getOrNull(1), 1, holder.llCourse2, holder.tvTitle2, holder.tvDescription2, holder.tvPublisher2, holder.riv2, holder.ivStatus2, holder.ppvTrainingNow2)
        bindSlot(courses.getOrNull(2), 2, holder.llCourse3, holder.tvTitle3, holder.tvDescription3, holder.tvPublisher3, holder.riv3, holder.ivStatus3, holder.ppvTrainingNow3)
    }

    /**
     * A page with fewer than three courses hides the empty slots.
     */
    private fun bindSlot(
        course: Course?, index: Int, container: ViewGroup, title: TextView, description: TextView?,
        publisher: TextView, cover: ImageView, status: ImageView, avatars: PraisedPeopleView
    ) {
        // Example: a column with two courses fills slots 0 and 1, and getOrNull(2) sends null here
        // for slot 2, which is set GONE.
        if (course == null) {
            container.visibility = View.GONE
            return
        }
        // Holders are reused, so a slot hidden for a short page must be made visible again when
        // this holder shows a fuller one.
        container.visibility = View.VISIBLE
        title.text = course.productName
        // Tags are stripped from the course text before display. The ?. skips slot 0, which has no
        // description view.
        description?.text = course.introduce?.reduceHtmlTag()
        publisher.text = course.nickname
        ImageLoader.load(cover, course.smallCover)
        // limit arrives as text. A null or non-numeric value reaches bindIcon2Tag as null.
        ExerciseFragment.bindIcon2Tag(course.limit?.toIntOrNull(), status)
        // Null entries in nowTrainUser are dropped before the avatars are added.
        avatars.addAvatar(course.nowTrainUser?.filterNotNull())
        // The lambda captures this course and index, so every rebind replaces the slot's earlier
        // listener with one for the current course.
        container.setOnClickListener { courseClickListener?.invoke(it, course.courseId, index) }
    }

    fun update(data: List<OnlineFitnessCourse>) {
        mDatas.clear()
        mDatas.addAll(data)
        notifyDataSetChanged()
    }
}
