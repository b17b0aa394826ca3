/*
 * Holds the circular cover image for one background-music banner page. ButterKnife binds it from
 * the inflated view when the holder is built.
 */
package com.ixnoro.adapter

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.ButterKnife

import com.ixnoro.R

import de.hdodenhof.circleimageview.CircleImageView

class ExerciseBgmHolder(view: View) : RecyclerView.ViewHolder(view) {
    @BindView(R.id.civ_exercise_bgm_list)
    lateinit var iv: CircleImageView

    init {
        // Binding in init fills iv before any bind call; reading the lateinit field earlier would
        // throw.
        ButterKnife.bind(this, view)
    }
}
