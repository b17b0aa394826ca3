/*
 * Shows a search's online courses as banner pages, each one bound into a SearchOnlineCourseHolder
 * built from item_search_single_course. update swaps the whole page list and redraws. onBindView
 * fills the cover, title and publisher, and turns the status icon on or off from video_type.
 */
package com.ixnoro.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.ixnoro.R
import com.ixnoro.entity.SearchOnlineCourse
import com.ixnoro.utils.ImageLoader
import com.youth.banner.adapter.BannerAdapter

/**
 * Banner of the online courses a search found: one course a page.
 */
class SearchSingleCourseAdapter(data: List<SearchOnlineCourse> = mutableListOf()) :
    BannerAdapter<SearchOnlineCourse, SearchOnlineCourseHolder>(data) {

    /**
     * Replaces all pages with the new result.
     */
    fun update(data: List<SearchOnlineCourse>) {
        // Clears and refills mDatas, the list the banner reads its pages from, then redraws all
        // pages.
        mDatas.clear()
        mDatas.addAll(data)
        notifyDataSetChanged()
    }

    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): SearchOnlineCourseHolder {
        val rootView = LayoutInflater.from(parent?.context)
            .inflate(R.layout.item_search_single_course, parent, false)
        return SearchOnlineCourseHolder(rootView)
    }

    override fun onBindView(holder: SearchOnlineCourseHolder?, data: SearchOnlineCourse?, position: Int, size: Int) {
        // With no holder there are no views to fill, so nothing is bound.
        holder ?: return
        // data may be null. The cover, title and publisher are then set from null, and the status
        // icon is hidden because null never equals "1".
        ImageLoader.load(holder.riv1, data?.cover_middle)
        holder.tvTitle1.text = data?.product_name
        holder.tvPublisher1.text = data?.nickname
        // video_type "1" marks a members' course
        holder.ivStatus1.visibility = if (data?.video_type == "1") android.view.View.VISIBLE else android.view.View.GONE
    }
}
