/*
 * Binds article search results for a load-more list: title and content pass through reduceHtmlTag,
 * the publisher name is shown as is, the favor count is formatted inside the 有用 label, and the
 * cover image is loaded into the row.
 */
package com.ixnoro.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.entity.SearchArticle
import com.ixnoro.ext.reduceHtmlTag
import com.ixnoro.utils.CommonUtils
import com.ixnoro.utils.ImageLoader

class SearchArticleAdapter(layoutRes: Int = R.layout.item_article_filter) :
        BaseLoadMoreQuickAdapter<SearchArticle>(layoutRes) {
    override fun convert(holder: BaseViewHolder, item: SearchArticle) {
        // favorNum must be non-null, since !! throws otherwise.
        holder.setText(R.id.tv_article_filter_title, item.title?.reduceHtmlTag())
                .setText(R.id.tv_article_filter_description, item.content?.reduceHtmlTag())
                .setText(R.id.tv_article_filter_publisher, item.nickname)
                .setText(R.id.tv_article_filter_trainedNum, "有用(${CommonUtils.formatNum(item.favorNum!!.toInt())})")
        ImageLoader.load(holder.getViewOrNull<ImageView>(R.id.riv_article_filter_img),item.cover)
    }
}
