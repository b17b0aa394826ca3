/*
 * Binds one recommended-article row in a load-more list. It shows the title, the content passed
 * through reduceHtmlTag, the publisher nickname and the read count formatted by
 * CommonUtils.formatNum with a reading suffix, and it loads the cover into the row's image view.
 */
package com.ixnoro.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.entity.ArticleByTag
import com.ixnoro.ext.reduceHtmlTag
import com.ixnoro.utils.CommonUtils
import com.ixnoro.utils.ImageLoader

class RecommendArticleAdapter : BaseLoadMoreQuickAdapter<ArticleByTag>(R.layout.item_recommend_exercise_good_article) {
    override fun convert(holder: BaseViewHolder, item: ArticleByTag) {
        holder.setText(R.id.tv_sport_good_article_title, item.title)
                .setText(R.id.tv_sport_good_article_description, item.content?.reduceHtmlTag())
                .setText(R.id.tv_article_filter_publisher, item.nickname)
                .setText(R.id.tv_article_filter_trainedNum, "${CommonUtils.formatNum(item.readNum)}阅读")
        val img = holder.getViewOrNull<ImageView>(R.id.riv_sport_good_article_img)
        ImageLoader.load(img, item.cover)
    }
}
