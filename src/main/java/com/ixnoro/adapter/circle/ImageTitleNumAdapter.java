/*
 * Feeds a banner carousel with image URLs. Each page inflates a layout holding an image, a title
 * view and a number label, loads the URL into the image and writes a page counter. The holder
 * looks up the three views once, so binding only sets their content.
 */
package com.ixnoro.adapter.circle;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.framwork.utils.ImageLoader;
import com.ixnoro.R;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class ImageTitleNumAdapter extends BannerAdapter<String, ImageTitleNumAdapter.BannerViewHolder> {

    public ImageTitleNumAdapter(List<String> datas) {
        super(datas);

    }

    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.banner_image_title_num, parent, false);
        return new BannerViewHolder(view);
    }

    @Override
    public void onBindView(BannerViewHolder holder, String data, int position, int size) {
        ImageLoader.load(holder.imageView.getContext(),data, holder.imageView);
        // Position is zero-based, so the label counts from one over size; for example, position 0
        // of 4 shows "1/4".
        holder.numIndicator.setText((position+1) + "/" + size);
    }

    class BannerViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView title;
        TextView numIndicator;

        public BannerViewHolder(@NonNull View view) {
            super(view);
            // The image id comes from another package's R class, so the inflated layout must hold
            // a view with that id or findViewById returns null.
            imageView = view.findViewById(com.dl7.drag.R.id.image);
            title = view.findViewById(R.id.bannerTitle);
            numIndicator = view.findViewById(R.id.numIndicator);
        }
    }
}
