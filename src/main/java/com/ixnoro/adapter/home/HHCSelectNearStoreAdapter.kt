/*
 * Binds one nearby store per row: name, status, opening hours, distance from the last saved
 * position, address, a picture strip and four action buttons. Taps on the buttons are passed to
 * the screen through the four nullable callbacks. Each bind builds a fresh picture adapter for the
 * row's nested RecyclerView, and tapping a picture opens BigPhotoActivity at that picture.
 */
package com.ixnoro.adapter.home

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.adapter.BaseLoadMoreQuickAdapter
import com.ixnoro.api.model.home.Store
import com.ixnoro.module.BigPhotoActivity
import com.ixnoro.utils.CommonUtils
import com.ixnoro.utils.FastClickUtils
import com.ixnoro.utils.TempData
import com.ixnoro.utils.amap.MapLocationManager
import com.umeng.commonsdk.stateless.UMSLEnvelopeBuild

class HHCSelectNearStoreAdapter : BaseLoadMoreQuickAdapter<Store>(R.layout.hhc_item_select_near_store) {
    /**
     * The screen sets these callbacks; while one is null, its button does nothing.
     */
    var onChoseClick: ((Store) -> Unit)? = null
    var onDetailClick: ((Store) -> Unit)? = null
    var onAddressClick: ((Store) -> Unit)? = null
    var onPhoneClick: ((Store) -> Unit)? = null

    override fun convert(holder: BaseViewHolder, item: Store) {
        holder.setText(R.id.home_shop_current_tv, item.shopName)
        holder.setText(R.id.home_shop_status_tv, "[" + item.shop_flag_text + "]")
        // For example, times "09:00" and "22:00" give "全年无休 早09:00~晚22:00".
        val stringBuffer = "全年无休 早" + item.shop_begin_time + "~晚" + item.shop_end_time
        holder.setText(R.id.home_time_tv, stringBuffer)

        val latitude: Double = TempData.getLatitude()
        val longitude: Double = TempData.getLongitude()
        // The store's y value goes in the latitude slot of calculateDistance and its x value in
        // the longitude slot; a null coordinate becomes 0.0.
        val y_postion: Double = item.y_postion?.toDouble() ?: 0.0
        val x_postion: Double = item.x_postion?.toDouble() ?: 0.0

        val distance: Float = MapLocationManager.calculateDistance(
            latitude,
            longitude,
            y_postion,
            x_postion
        )

        // The distance goes through getDistanceByScale with scale 2, and "KM" is appended.
        val distanceStr = CommonUtils.getDistanceByScale(2, distance).toString() + "KM"
        // The distance is always computed, but it is shown only when isOpenLocation is set;
        // otherwise the text is cleared so a recycled row does not keep an old distance.
        if (item.isOpenLocation) {
            holder.setText(R.id.home_distance_tv, "距离$distanceStr")
        } else {
            holder.setText(R.id.home_distance_tv, "")
        }

        holder.setText(R.id.home_shop_address_tv, item.shopAddr)
        //商户图片
        val adapter = HHCHomeShopPicAdapter()
        val rvShopPics = holder.getViewOrNull<RecyclerView>(R.id.rv_item_shop_shopPics)
        rvShopPics?.let {
            val layoutManager =
                LinearLayoutManager(UMSLEnvelopeBuild.mContext, RecyclerView.HORIZONTAL, false)
            it.layoutManager = layoutManager
            it.adapter = adapter
        }


        //商户图片
        var imageList: ArrayList<String> = ArrayList()

        val pics = item.pics
        if (!pics.isNullOrEmpty()) {
            // A single picture without a comma is shown alone and the count view is hidden.
            val split = pics.split(",")
            imageList.addAll(split)
            adapter.setList(split)
            // For example, "a.jpg,b.jpg,c.jpg" splits into three URLs and the count shows "3".
            if (pics.contains(",")) {
                holder.getViewOrNull<TextView>(R.id.tv_item_shop_img_count)?.apply {
                    visibility = View.VISIBLE
                }
                holder.setText(R.id.tv_item_shop_img_count, split.size.toString())
            } else {
                holder.getViewOrNull<TextView>(R.id.tv_item_shop_img_count)?.visibility = View.GONE
            }
        } else {
            // With no pictures, the strip adapter stays empty and the count is hidden.
            holder.getViewOrNull<TextView>(R.id.tv_item_shop_img_count)?.visibility = View.GONE
        }
        adapter.setOnItemClickListener { _, view, position ->
            val context = view.context
            if (context != null) {
                // The viewer gets the whole list and starts at the tapped position.
                BigPhotoActivity.launch(context, imageList, position)
            } else {
                //退回到应用级 Context
                val applicationContext = holder.itemView.context.applicationContext
                applicationContext?.let { context ->
                    try {
                        BigPhotoActivity.launch(
                            context,
                            imageList,
                            position
                        )
                    } catch (ex: Exception) {
                    }
                }

            }
        }

        // With setGone, false shows the view and true hides it, so this badge appears only when
        // flag is 1.
        if (item.flag == 1) {
            holder.setGone(R.id.tv_open_status, false)
        } else {
            holder.setGone(R.id.tv_open_status, true)
        }
        // Shown only when is_open is 1; any other value hides it.
        if (item.is_open == 1) {
            holder.setGone(R.id.tv_shop_isopen_status, false)
        } else {
            holder.setGone(R.id.tv_shop_isopen_status, true)
        }

        val detailTv = holder.getViewOrNull<TextView>(R.id.home_shop_detail_tv)
        detailTv?.setOnClickListener {
            // The callback runs only if FastClickUtils does not report a fast repeat click.
            if (!FastClickUtils.isFastClicked()) {
                onDetailClick?.invoke(item)
            }
        }
        val choseShop = holder.getViewOrNull<TextView>(R.id.tv_item_chose_shop)
        choseShop?.setOnClickListener {
            if (!FastClickUtils.isFastClicked()) {
                onChoseClick?.invoke(item)
            }
        }
        //商铺导航
        val navigationShop = holder.getViewOrNull<TextView>(R.id.home_shop_address_tv)
        navigationShop?.setOnClickListener {
            if (!FastClickUtils.isFastClicked()) {
                onAddressClick?.invoke(item)
            }
        }

        val tvHomeContactUs = holder.getViewOrNull<TextView>(R.id.tv_home_contact_us)
        tvHomeContactUs?.setOnClickListener {
            if (!FastClickUtils.isFastClicked()) {
                onPhoneClick?.invoke(item)
            }
        }


    }
}
