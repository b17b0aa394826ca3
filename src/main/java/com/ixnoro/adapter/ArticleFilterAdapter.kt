/*
 * Binds filtered article cards with a title, tag-reduced content, publisher, a "useful" count and
 * a cover image, on top of the load-more base adapter.
 */
package com.ixnoro.adapter

import android.widget.ImageView
import androidx.annotation.LayoutRes

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.entity.FilterArticle
import com.ixnoro.ext.reduceHtmlTag
import com.ixnoro.utils.CommonUtils
import com.ixnoro.utils.ImageLoader

/**
 * The layout can be swapped, but it must hold the four text ids set below.
 */
class ArticleFilterAdapter(
    @LayoutRes layoutRes: Int = R.layout.item_article_filter
) : BaseLoadMoreQuickAdapter<FilterArticle>(layoutRes) {

    override fun convert(holder: BaseViewHolder, item: FilterArticle) {
        holder.setText(R.id.tv_article_filter_title, item.title)
            .setText(
                R.id.tv_article_filter_description,
                item.content.reduceHtmlTag()
            )
            .setText(R.id.tv_article_filter_publisher, item.nickname)
            .setText(
                R.id.tv_article_filter_trainedNum,
                "有用(${CommonUtils.formatNum(item.favorNum)})"
            )

        ImageLoader.load(holder.getViewOrNull<ImageView>(R.id.riv_article_filter_img), item.cover)
    }
}
