/*
 * Lists apparatus entries in item_apparatus rows. Each row shows an ApparatusBean's name and loads
 * its image URL into the row's ImageView through ImageLoader, using the adapter's context.
 */
package com.ixnoro.adapter.my;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.framwork.utils.ImageLoader;
import com.ixnoro.R;
import com.ixnoro.module.my.apparatusguide.ApparatusBean;

import org.jetbrains.annotations.NotNull;

public class ApparatusGuideAdapter extends BaseQuickAdapter<ApparatusBean, BaseViewHolder> {
    public ApparatusGuideAdapter() {
        super(R.layout.item_apparatus);
    }
    @Override
    protected void convert(@NotNull BaseViewHolder baseViewHolder, ApparatusBean apparatusBean) {
        baseViewHolder.setText(R.id.apparaturs_name_tv,apparatusBean.getName());
        ImageLoader.load(getContext(),apparatusBean.getImageUrl(),(ImageView) baseViewHolder.getView(R.id.apparaturs_iv));
    }
}
