/*
 * Binds one ExerciseSong per row of a favourite-music list, showing a running number, song name
 * and singer, and marks the playing song with an icon and the row's selected state.
 */
package com.ixnoro.adapter

import androidx.annotation.LayoutRes
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.entity.ExerciseSong

class FavorMusicAdapter(@LayoutRes resId: Int = R.layout.item_favor_music) :
    BaseQuickAdapter<ExerciseSong, BaseViewHolder>(resId) {

    override fun convert(holder: BaseViewHolder, item: ExerciseSong) {
        // The index is one-based, so a row at adapter position 0 shows "1" and position 4 shows
        // "5".
        holder.setText(R.id.tv_favor_music_index, "${holder.adapterPosition + 1}")
            .setText(R.id.tv_favor_music_songName, item.songName)
            .setText(R.id.tv_favor_music_singer, item.songAuthor)
            .setVisible(R.id.iv_favor_music_isPlaying, item.isPlaying)
        // Setting isSelected on the whole row lets a state-list background highlight the playing
        // song along with the visible icon.
        holder.itemView.isSelected = item.isPlaying
    }

}
