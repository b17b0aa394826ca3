/*
 * Drives a banner of VIP cards. onCreateHolder inflates header_home_vip into an
 * HHCHomeVipBannerHolder, and onBindView fills it with the stored avatar, the card's shop name, a
 * fixed renew label and the card's end time. loadMore appends items to mDatas. update runs only
 * when given a non-empty list; it then rebuilds mDatas from JSON cached under "home_vip_card",
 * moving flag-0 cards to the front.
 */
package com.ixnoro.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.gson.reflect.TypeToken
import com.ixnoro.R
import com.ixnoro.api.model.home.HomeVipCardModel
import com.ixnoro.utils.GsonUtil
import com.ixnoro.utils.ImageLoader
import com.ixnoro.utils.SPUtils
import com.youth.banner.adapter.BannerAdapter

class HHCHomeVipAdapter : BannerAdapter<HomeVipCardModel,HHCHomeVipBannerHolder>(mutableListOf()) {

    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): HHCHomeVipBannerHolder {
        val holder =
            LayoutInflater.from(parent?.context).inflate(R.layout.header_home_vip, parent, false)
        return HHCHomeVipBannerHolder(holder)
    }

    override fun onBindView(
        holder: HHCHomeVipBannerHolder?,
        item: HomeVipCardModel?,
        position: Int,
        size: Int
    ) {
        // The avatar comes from SPUtils, not from the item, so every page shows the same picture.
        ImageLoader.load(holder?.civAvatar, SPUtils.getAvatar())
        holder?.tvHomeName?.text = item?.shopName
        holder?.tvOpen?.text= "续费"
        // A null item or endTime is rendered as the text null in front of the suffix.
        holder?.tvSubTitle?.text = "${item?.endTime}到期"
    }

    /**
     * Appends without checking for duplicates and redraws the whole banner.
     */
    fun loadMore(data: MutableList<HomeVipCardModel>){
        mDatas.addAll(data)
        notifyDataSetChanged()
    }

    fun update(data: MutableList<HomeVipCardModel>?) {
        if (data.isNullOrEmpty()) {
            return
        }
        // If the parsed value is null or not a list, the method returns and leaves mDatas
        // unchanged.
        val localDatas =
            GsonUtil.fromJson(
                SPUtils.get("home_vip_card", "") as String,
                object : TypeToken<List<HomeVipCardModel>>() {}.type
            ) as? MutableList<HomeVipCardModel> ?: return
        val cacheDatas = mutableListOf<HomeVipCardModel>()
        var isChange = false
        // Each flag-0 card is inserted at index 0, so those cards end up in reverse order. For
        // example, A(0), B(1), C(0) becomes C, A, B.
        for (m in localDatas) {
            if (m.flag == 0) {
                if (m.empireShowNum < 3) {
                    isChange = true
                }
                cacheDatas.add(0, m)
            } else {
                cacheDatas.add(m)
            }
        }
        // If no flag-0 card has empireShowNum below 3, the reordered list is dropped.
        if(isChange){
            mDatas.clear()
            mDatas.addAll(cacheDatas)
            notifyDataSetChanged()
        }
    }
}
