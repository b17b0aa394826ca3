/*
 * Binds course-package search results for a load-more list: name and introduction pass through
 * reduceHtmlTag, the average score gets a 分 suffix, the training count is formatted with a 人练过
 * suffix, and the middle-size cover is loaded.
 */
package com.ixnoro.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.entity.SearchCoursePackage
import com.ixnoro.ext.reduceHtmlTag
import com.ixnoro.utils.CommonUtils
import com.ixnoro.utils.ImageLoader

class SearchCoursePackageAdapter(layoutRes: Int = R.layout.item_search_online_course_rv) :
        BaseLoadMoreQuickAdapter<SearchCoursePackage>(layoutRes) {
    override fun convert(holder: BaseViewHolder, item: SearchCoursePackage) {
        // A null trainNum passes null to formatNum through the safe call.
        holder.setText(R.id.tv_sport_good_article_title, item.plan_name?.reduceHtmlTag())
                .setText(R.id.tv_search_online_course_score, "${item.averageScore}分")
                .setText(R.id.tv_sport_good_article_description, item.introduce?.reduceHtmlTag())
                .setText(R.id.tv_sport_good_article_usefulNum, "${CommonUtils.formatNum(item.trainNum?.toInt())}人练过")
                .setText(R.id.tv_sport_good_article_author, item.nickname)

        ImageLoader.load(holder.getViewOrNull<ImageView>(R.id.riv_sport_good_article_img), item.cover_middle)
    }
}
