/*
 * Fills a banner for the skipping page where each page stands for one tag but shows only that
 * tag's first article: cover, title, content with tags stripped, and a useful/useless count line.
 * Each page's "look more" view opens ArticleFilterActivity from the item view's context. update
 * clears the list the banner holds, refills it and redraws every page.
 */
package com.ixnoro.adapter

import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import com.ixnoro.R
import com.ixnoro.entity.ExerciseGoodArticle
import com.ixnoro.ext.reduceHtmlTag
import com.ixnoro.module.ArticleFilterActivity
import com.ixnoro.utils.CommonUtils
import com.ixnoro.utils.ImageLoader
import com.youth.banner.adapter.BannerAdapter

// 跳绳页的体适能好文：每页显示该标签的第一篇文章
class ExerciseSkipGoodArticleAdapter : BannerAdapter<ExerciseGoodArticle, SportSkipGoodArticleHolder>(arrayListOf()) {
    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): SportSkipGoodArticleHolder {
        val view = LayoutInflater.from(parent?.context).inflate(R.layout.item_exercise_sport_good_article, parent, false)
        return SportSkipGoodArticleHolder(view)
    }

    override fun onBindView(holder: SportSkipGoodArticleHolder?, item: ExerciseGoodArticle?, position: Int, size: Int) {
        // A null item, a null articleByTag or an empty list all leave article null. The cover,
        // title and description below are then set from null.
        val article = item?.articleByTag?.firstOrNull()
        ImageLoader.load(holder?.riv, article?.cover)
        holder?.tvTitle?.text = article?.title
        holder?.tvDescription?.text = article?.content?.reduceHtmlTag()
        article?.let {
            // Counts arrive as text. A null or non-numeric favorNum or uselessNum is passed to
            // formatNum as 0, so "abc" is formatted the same as 0.
            holder?.tvUseful?.text = "有用(${CommonUtils.formatNum(it.favorNum?.toIntOrNull() ?: 0)}) | 无用(${CommonUtils.formatNum(it.uselessNum?.toIntOrNull() ?: 0)})"
        }
        holder?.tvModuleLookMore?.setOnClickListener {
            with(holder.itemView.context) { startActivity(Intent(this, ArticleFilterActivity::class.java)) }
        }
    }

    fun update(data: MutableList<ExerciseGoodArticle>) {
        mDatas.clear()
        mDatas.addAll(data)
        notifyDataSetChanged()
    }
}
