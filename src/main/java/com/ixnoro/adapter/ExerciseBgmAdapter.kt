/*
 * Feeds a banner carousel of exercise background-music covers. Each page inflates
 * item_banner_exercise_bgm into an ExerciseBgmHolder and loads the song cover into its circular
 * image. The adapter starts with an empty list. loadMore appends to that list, update replaces it,
 * and both redraw the whole banner.
 */
package com.ixnoro.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import com.ixnoro.R
import com.ixnoro.entity.ExerciseSong
import com.ixnoro.utils.ImageLoader
import com.youth.banner.adapter.BannerAdapter

/**
 * The banner starts empty; pages only appear after update or loadMore.
 */
class ExerciseBgmAdapter :
    BannerAdapter<ExerciseSong, ExerciseBgmHolder>(arrayListOf()) {

    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): ExerciseBgmHolder {
        return ExerciseBgmHolder(
            LayoutInflater.from(parent?.context)
                .inflate(R.layout.item_banner_exercise_bgm, parent, false)
        )
    }

    override fun onBindView(holder: ExerciseBgmHolder?, item: ExerciseSong?, position: Int, size: Int) {
        // Holder and item are nullable here, so a null holder or song leaves nothing to load.
        ImageLoader.load(holder?.iv, item?.cover)
    }
    /**
     * Returns the adapter's own list itself, so changes made through it alter the banner data
     * without a redraw.
     */
    fun getData(): List<ExerciseSong>{
        return mDatas
    }
    /**
     * Appends after the existing pages, e.g. 5 shown plus 5 loaded gives 10.
     */
    fun loadMore(data: List<ExerciseSong>) {
        mDatas.addAll(data)
        notifyDataSetChanged()
    }
    /**
     * Clears before adding, so passing an empty list leaves the banner with no pages.
     */
    fun update(data: List<ExerciseSong>) {
        mDatas.clear()
        mDatas.addAll(data)
        notifyDataSetChanged()
    }
}
