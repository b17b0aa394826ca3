/*
 * Supplies pages to a banner carousel, where each page shows only the first ArticleByTag of its
 * ExerciseGoodArticle. update replaces all pages and loadMore appends to them; both call
 * notifyDataSetChanged so the banner rebuilds.
 */
package com.ixnoro.adapter

import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import com.ixnoro.R
import com.ixnoro.entity.ArticleByTag
import com.ixnoro.entity.ExerciseGoodArticle
import com.ixnoro.ext.reduceHtmlTag
import com.ixnoro.module.ArticleFilterActivity
import com.ixnoro.utils.CommonUtils
import com.ixnoro.utils.ImageLoader
import com.youth.banner.adapter.BannerAdapter

// 体适能好文
class ExerciseGoodArticleAdapter : BannerAdapter<ExerciseGoodArticle, SportGoodArticleHolder>(arrayListOf()) {
    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): SportGoodArticleHolder {
        val view = LayoutInflater.from(parent?.context).inflate(R.layout.item_exercise_sport_good_article, parent, false)
        return SportGoodArticleHolder(view)
    }

    override fun onBindView(holder: SportGoodArticleHolder?, item: ExerciseGoodArticle?, position: Int, size: Int) {
        // A null item or an empty articleByTag gives null here. The title and description are then
        // set to null, and the useful line keeps whatever text the holder last showed.
        val firstArticleByTag: ArticleByTag? = item?.let {
            if (item.articleByTag.isNullOrEmpty()) null else item.articleByTag!![0]
        }

        ImageLoader.load(holder?.riv, firstArticleByTag?.cover)
        holder?.tvTitle?.text = firstArticleByTag?.title

        holder?.tvDescription?.text = firstArticleByTag?.content?.reduceHtmlTag()

        firstArticleByTag?.let {
            // favorNum and uselessNum must be non-null whenever an article exists, since the !!
            // operators throw otherwise.
            holder?.tvUseful?.text = "有用(${CommonUtils.formatNum(it.favorNum!!.toInt())}) | 无用(${CommonUtils.formatNum(it.uselessNum!!.toInt())})"
        }

        // The "look more" click opens ArticleFilterActivity from the item view's context, the same
        // for every page.
        holder?.tvModuleLookMore?.setOnClickListener {
            with(holder.itemView.context) { startActivity(Intent(this, ArticleFilterActivity::class.java)) }
        }
    }

    fun loadMore(data: MutableList<ExerciseGoodArticle>) {
        mDatas.addAll(data)
        notifyDataSetChanged()
    }

    fun update(data: MutableList<ExerciseGoodArticle>) {
        mDatas.clear()
        mDatas.addAll(data)
        notifyDataSetChanged()
    }
}
