/*
 * Shows a mixed banner carousel of DataBean items and chooses an image, coloured title or video
 * layout for each page. The view type is each bean's viewType field. onCreateHolder maps it to a
 * holder class and onBindView casts back using the same numbers, so the two switches must stay in
 * step. Type 1 is image, 2 is video and 3 is title. Any other value is inflated as an image page
 * and gets no binding.
 */
package com.ixnoro.adapter.circle;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnoro.R;
import com.ixnoro.adapter.circle.viewholder.ImageHolder;
import com.ixnoro.adapter.circle.viewholder.TitleHolder;
import com.ixnoro.adapter.circle.viewholder.VideoHolder;
import com.ixnoro.api.model.DataBean;
import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.util.BannerUtils;

import java.util.List;

/**
 * 图片、Title、视频轮播
 */
public class MultipleTypesAdapter extends BannerAdapter<DataBean, RecyclerView.ViewHolder> {

    /**
     * Kept so views can be created during binding.
     */
    private Context context;

    public MultipleTypesAdapter(Context context,List<DataBean> mDatas) {
        super(mDatas);
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        // The banner's adapter position is first converted by getRealPosition to an index into the
        // data list, and only then is the bean's type read.
        return getData(getRealPosition(position)).viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case 1:
                holder = new ImageHolder(BannerUtils.getView(parent, R.layout.banner_image));
                break;
            case 3:
                holder = new TitleHolder(BannerUtils.getView(parent, R.layout.banner_title));
                break;
            case 2:
                holder = new VideoHolder(BannerUtils.getView(parent, R.layout.banner_video));
                break;
            default:
                holder = new ImageHolder(BannerUtils.getView(parent, R.layout.banner_image));
                break;
        }

        return holder;
    }

    @Override
    public void onBindView(RecyclerView.ViewHolder holder, DataBean data, int position, int size) {
        // The holder's view type is the value getItemViewType returned, so each cast below matches
        // the holder class built in onCreateHolder for that number.
        int viewType = holder.getItemViewType();
        switch (viewType) {
            case 1:
                ImageHolder imageHolder = (ImageHolder) holder;
                imageHolder.imageView.setImageResource(data.imageRes);
                break;
            case 3:
                TitleHolder titleHolder = (TitleHolder) holder;
                titleHolder.title.setText(data.title);
                // A colour is drawn on every bind, so rebinding the same page can change its
                // background.
                titleHolder.title.setBackgroundColor(Color.parseColor(DataBean.getRandColor()));
                break;
            case 2:
                VideoHolder videoHolder = (VideoHolder) holder;
                ImageView thumb = new ImageView(context);
                thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
                break;
        }
    }

}
