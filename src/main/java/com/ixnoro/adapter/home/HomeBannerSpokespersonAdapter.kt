/*
 * Feeds spokesperson cards to a banner: each card shows avatar, name, slogan and a praise count
 * whose state depends on isFavor. The list held by the base class can be extended or replaced, and
 * the whole banner is redrawn each time.
 */
package com.ixnoro.adapter.home

import android.view.LayoutInflater
import android.view.ViewGroup
import com.ixnoro.R
import com.ixnoro.api.model.home.SpokesPersonInfo
import com.ixnoro.utils.CommonUtils
import com.ixnoro.utils.ImageLoader
import com.youth.banner.adapter.BannerAdapter

class HomeBannerSpokespersonAdapter(val data: List<SpokesPersonInfo>) :
    BannerAdapter<SpokesPersonInfo, SpokesPersonHolder>(data) {

    /**
     * Appends to the current cards and redraws everything.
     */
    fun loadMore(data: List<SpokesPersonInfo>) {
        mDatas.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * Replaces all cards; an empty list leaves the banner with no cards.
     */
    fun update(data: List<SpokesPersonInfo>) {
        mDatas.clear()
        mDatas.addAll(data)
        notifyDataSetChanged()
    }

    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): SpokesPersonHolder {
        val rootView =
            LayoutInflater.from(parent?.context).inflate(
                R.layout.item_banner_homespokesperson,
                parent,
                false
            )
        return SpokesPersonHolder(rootView)
    }

    override fun onBindView(
        holder: SpokesPersonHolder?,
        data: SpokesPersonInfo?,
        position: Int,
        size: Int,
    ) {
        // Each field is read null-safely, so a null holder or data does nothing.
        ImageLoader.load(holder?.civAvatar, data?.avatar)
        holder?.tvHomeName?.setText(data?.realName)
        holder?.tvHomeSlogan?.setText(data?.comment)
        holder?.apply {
            tvHomePraiseNum.apply {
                // isFavor 1 shows as selected and disabled, 0 as enabled and unselected; any other
                // value, null included, leaves it both unselected and disabled.
                isSelected = data?.isFavor == 1
                isEnabled = data?.isFavor == 0
                val name = CommonUtils.formatNum(data?.favorNum)
                setText(name)
            }
        }
    }
}
