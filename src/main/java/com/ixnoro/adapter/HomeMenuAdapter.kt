/*
 * Renders the home menu grid from two kinds of MultiItemEntity: HomeHeadInfo.DictValue rows under
 * COURSE_TYPE and HomeHeadInfo.Menu rows under MENU_TYPE. Both kinds use the same
 * layout_home_menu. In convert, the holder's view type picks a branch, and the item must then be
 * an instance of the matching class. For a matching item, an icon is loaded from config_url along
 * with a local drawable chosen by the item's id, and the label is set. A row whose item does not
 * match its view type gets no binding at all.
 */
package com.ixnoro.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.api.model.home.HomeHeadInfo
import com.ixnoro.utils.ImageLoader

class HomeMenuAdapter : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(null) {
    /**
     * Both types are registered to one layout, so the type only decides which branch of convert
     * runs and which model class it expects.
     */
    init {
        addItemType(COURSE_TYPE, R.layout.layout_home_menu)
        addItemType(MENU_TYPE, R.layout.layout_home_menu)
    }

    override fun convert(holder: BaseViewHolder, item: MultiItemEntity) {
        when (holder.itemViewType) {
            COURSE_TYPE -> {
                // A COURSE_TYPE row holding anything other than a DictValue is skipped, so a
                // reused view keeps the icon and label it showed before.
                if (item is HomeHeadInfo.DictValue) {
                    // Ids are compared as strings here. 5003 and 2001 pass the same drawable, and
                    // any id not listed loads no image, though the label below is still set.
                    when (item.id) {
                        "5003" -> {
                            ImageLoader.load(
                                holder.itemView.findViewById(R.id.menu_iv),
                                item.config_url,
                                R.drawable.group_practice_home_icon
                            )
                        }
                        "4001" -> {
                            ImageLoader.load(
                                holder.itemView.findViewById(R.id.menu_iv),
                                item.config_url,
                                R.drawable.coach_home_icon
                            )
                        }
                        "5004" -> {
                            ImageLoader.load(
                                holder.itemView.findViewById(R.id.menu_iv),
                                item.config_url,
                                R.drawable.video_home_icon
                            )
                        }
                        "5005" -> {
                            ImageLoader.load(
                                holder.itemView.findViewById(R.id.menu_iv),
                                item.config_url,
                                R.drawable.group_home_icon
                            )
                        }
                        "2001" -> {
                            ImageLoader.load(
                                holder.itemView.findViewById(R.id.menu_iv),
                                item.config_url,
                                R.drawable.group_practice_home_icon
                            )
                        }
                        else -> {
                        }
                    }
                    // The label uses dict_value for every DictValue row, whatever its id.
                    holder.itemView.findViewById<TextView>(R.id.menu_tv).text = item.dict_value
                }
            }
            MENU_TYPE -> {
                if (item is HomeHeadInfo.Menu) {
                    // Every Menu row loads config_url once with no drawable. Ids 1008 to 1011 then
                    // load it again with their own drawable, and any other id keeps only this
                    // first load.
                    ImageLoader.load(holder.itemView.findViewById(R.id.menu_iv), item.config_url)
                    holder.itemView.findViewById<TextView>(R.id.menu_tv).text = item.web_name
                    // Menu ids are integers, unlike the string ids of DictValue.
                    when (item.id) {
                        1008 -> {
                            ImageLoader.load(
                                holder.itemView.findViewById(R.id.menu_iv), item.config_url,
                                R.drawable.home_face_icon
                            )
                        }
                        1009 -> {
                            ImageLoader.load(
                                holder.itemView.findViewById(R.id.menu_iv), item.config_url,
                                R.drawable.home_test_icon
                            )
                        }
                        1010 -> {
                            ImageLoader.load(
                                holder.itemView.findViewById(R.id.menu_iv), item.config_url,
                                R.drawable.home_device_icon
                            )
                        }
                        1011 -> {
                            ImageLoader.load(
                                holder.itemView.findViewById(R.id.menu_iv), item.config_url,
                                R.drawable.home_problem_icon
                            )
                        }
                    }
                }
            }
        }
    }

    companion object {
        /**
         * These values must equal the itemType that each entity reports, because
         * BaseMultiItemQuickAdapter uses that type to pick the layout and the convert branch.
         */
        const val COURSE_TYPE = 1
        const val MENU_TYPE = 2
    }
}
