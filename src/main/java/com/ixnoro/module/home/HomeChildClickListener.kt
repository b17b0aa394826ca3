package com.ixnoro.module.home

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.ixnoro.R
import com.ixnoro.module.BigPhotoActivity

/**
 * Child clicks on a home list item: the course image opens a full-size photo, the join button runs
 * the join action for the tapped position.
 */
class HomeChildClickListener(val fragment: HomeFragment) : OnItemChildClickListener {

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (view.id == R.id.course_iv) {
            val groupCourse = fragment.homeAdapter!!.getItem(position)
            // Type 3 uses the teacher picture, type 1 the avatar, other types none.
            val url = if (groupCourse.itemType == 3)
                groupCourse.teacher_pic else if (groupCourse.itemType == 1)
                groupCourse.teacher_avatar else ""
            // No viewer is opened for a missing or empty image.
            if (url.isNullOrEmpty()) {
                return
            }
            val urlList: ArrayList<String> = ArrayList()
            urlList.add(url)
            BigPhotoActivity.launch(fragment.mContext, urlList, 0)
        }
        if (view.id == R.id.course_join_tv) {
            // The join action runs on this tap for the current position.
            CourseJoinClickListener(this,position).onClick(view)
        }
    }
}
