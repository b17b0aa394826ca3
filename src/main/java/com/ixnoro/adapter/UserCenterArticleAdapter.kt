/*
 * Binds ArticleRow items into a load-more list, showing the title, a description cleaned by
 * reduceHtmlTag and a cover image loaded through ImageLoader.
 */
package com.ixnoro.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.entity.ArticleRow
import com.ixnoro.ext.reduceHtmlTag
import com.ixnoro.utils.ImageLoader

class UserCenterArticleAdapter : BaseLoadMoreQuickAdapter<ArticleRow>(R.layout.item_recommend_exercise_good_article) {
    override fun convert(holder: BaseViewHolder, item: ArticleRow) {
        holder.setText(R.id.tv_sport_good_article_title, item.title)
            .setText(R.id.tv_sport_good_article_description, item.content?.reduceHtmlTag())
        ImageLoader.load(holder.getViewOrNull<ImageView>(R.id.riv_sport_good_article_img), item.cover)
    }
}
