/*
 * Binds dictionary entries into music category tiles. Each tile shows dict_value as its name and
 * takes its cover from one of three background drawables, chosen in turn by row position.
 */
package com.ixnoro.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.entity.DictValueEntity
import com.ixnoro.utils.ImageLoader

class MusicCategoryAdapter(layoutRes: Int = R.layout.item_music_category) :
	BaseQuickAdapter<DictValueEntity, BaseViewHolder>(layoutRes) {
	
	val bgArray = arrayOf(R.drawable.music_category_bg1,
	                      R.drawable.music_category_bg2,
	                      R.drawable.music_category_bg3)
	
	override fun convert(holder: BaseViewHolder, item: DictValueEntity) {
		holder
			.setText(R.id.tv_music_category_name, item.dict_value)
		// Position 4 gives 4 % 3 = 1, the second background, so the pattern repeats every three
		// rows.
		ImageLoader.load(holder.getViewOrNull<ImageView>(R.id.riv_music_category_cover),
		                 bgArray[holder.adapterPosition % bgArray.size])
	}
}
