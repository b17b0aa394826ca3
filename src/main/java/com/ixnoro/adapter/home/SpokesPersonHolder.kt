/*
 * Holds the avatar, name, slogan and praise-count views of one spokesperson row for a RecyclerView
 * adapter, and looks each one up by id through ButterKnife when the holder is built.
 */
package com.ixnoro.adapter.home

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.ButterKnife

import com.ixnoro.R

import de.hdodenhof.circleimageview.CircleImageView

class SpokesPersonHolder(view: View) : RecyclerView.ViewHolder(view) {
    init {
        // Binding at construction fills every lateinit view before an adapter can read any of
        // them.
        ButterKnife.bind(this, view)
    }

    @BindView(R.id.civ_home_shopSpokesPerson)
    lateinit var civAvatar: CircleImageView
    @BindView(R.id.tv_home_shopSpokesPersonName)
    lateinit var tvHomeName: TextView

    @BindView(R.id.tv_home_shopSpokesPersonSlogan)
    lateinit var tvHomeSlogan: TextView

    @BindView(R.id.tv_home_shopSpokesPersonPraiseNum)
    lateinit var tvHomePraiseNum: TextView
}
