/*
 * Builds the private-coach detail screen as one multi-type list. Each MultiItemEntity's itemType
 * selects the provider registered in init, and the companion constants are the type ids shared
 * with those providers. Child-click ids are registered once here, so a single listener in the host
 * can react to the photo, certificate and apply views from any row. When the list uses a grid, the
 * span lookup lays course items out side by side and gives every other row the full width.
 */
package com.ixnoro.adapter.home.teach

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.ixnoro.R
import com.ixnoro.adapter.home.teach.provider.PrivateTeachTitleProvider
import com.ixnoro.adapter.home.teach.provider.TeachCommentProvider
import com.ixnoro.adapter.home.teach.provider.TeachCommentTitleProvider
import com.ixnoro.adapter.home.teach.provider.TeachContentProvider
import com.ixnoro.adapter.home.teach.provider.TeachCourseProvider
import com.ixnoro.adapter.home.teach.provider.TeachHeadProvider

/**
 * 私教详情
 * */
class PrivateTeachDetailAdapter : BaseProviderMultiAdapter<MultiItemEntity>() {

    /**
     * View type ids. Each provider's itemViewType must equal one of these, and each item's
     * itemType must match a registered provider for the row to be bound.
     */
    companion object {
        val TEACH_HEADER = 1
        val TEACH_CONTENT = 2
        val TEACH_COURSE_TITLE = 3
        val TEACH_COURSE_RV = 4
        val TEACH_COMMENT_TITLE = 5
        val TEACH_COMMENT = 6
        val TEACH_COMMENT_EMPTY = 7
    }

    init {
        addChildClickViewIds(R.id.coach_photo_iv)
        addChildClickViewIds(R.id.trainee_photo_iv)
        addChildClickViewIds(R.id.trainee_certificate_iv)
        addChildClickViewIds(R.id.apply_for_course_iv)

        // The casts are needed because these providers are typed to a concrete item class, while
        // addItemProvider here takes BaseItemProvider<MultiItemEntity>.
        @Suppress("UNCHECKED_CAST")
        addItemProvider(TeachHeadProvider() as BaseItemProvider<MultiItemEntity>)
        addItemProvider(TeachContentProvider())
        addItemProvider(PrivateTeachTitleProvider())
        addItemProvider(TeachCourseProvider())
        @Suppress("UNCHECKED_CAST")
        addItemProvider(TeachCommentTitleProvider() as BaseItemProvider<MultiItemEntity>)
        @Suppress("UNCHECKED_CAST")
        addItemProvider(TeachCommentProvider() as BaseItemProvider<MultiItemEntity>)
    }

    /**
     * No mapping is applied: the item at that index supplies its own type.
     */
    override fun getItemType(data: List<MultiItemEntity>, position: Int): Int {
        return data[position].itemType //viewType
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        recyclerView.itemDecorationCount
        val layoutManager = recyclerView.layoutManager
        // Under any other layout manager no span lookup is installed, and rows keep that manager's
        // default sizing.
        if (layoutManager is GridLayoutManager) {
            layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                // course items take one column, everything else spans the full row
                override fun getSpanSize(position: Int): Int {
                    return getItemViewType(position).let {
                        // Returning 1 or 2 fills a row only when the grid has two spans. For
                        // example, course items at positions 3 and 4 share one row, while a title
                        // at position 2 takes a row alone.
                        if (TEACH_COURSE_RV == it) 1 else 2
                    }
                }
            }
        }
    }
}
