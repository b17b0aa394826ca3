/*
 * Holds the four views of one VIP banner page. ButterKnife fills them from the ids on their fields
 * when the holder is created.
 */
package com.ixnoro.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import com.ixnoro.R
import de.hdodenhof.circleimageview.CircleImageView

class HHCHomeVipBannerHolder(view: View): RecyclerView.ViewHolder(view) {
    @BindView(R.id.home_vip_iv)
    lateinit var civAvatar: CircleImageView

    @BindView(R.id.home_vip_name_tv)
    lateinit var tvHomeName: TextView

    @BindView(R.id.home_vip_open_tv)
    lateinit var tvOpen: TextView

    @BindView(R.id.home_vip_content_tv)
    lateinit var tvSubTitle: TextView

    /**
     * The bind must run here, before onBindView reads any lateinit field, or that read throws.
     */
    init {
        ButterKnife.bind(this, view)
    }

}
