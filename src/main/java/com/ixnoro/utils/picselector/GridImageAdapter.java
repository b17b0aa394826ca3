/*
 * Shows the selected media as a grid with a trailing add cell, driven by list and selectMax.
 * getItemCount and getItemViewType both compare positions against list.size(). Tapping the add
 * cell calls the listener passed to the constructor, and tapping a picture reports its position.
 * The delete badge removes the item, animates the change and then calls onDeleted so subclasses
 * can react.
 */
package com.ixnoro.utils.picselector;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnoro.R;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 已选图片的网格：每张图一格（右上角可删除），未满 selectMax 时最后一格是“添加”
 */
public class GridImageAdapter extends RecyclerView.Adapter<GridImageAdapter.ViewHolder> {
    /**
     * Type of the trailing add cell, which sits at position list.size().
     */
    public static final int TYPE_CAMERA = 1;
    public static final int TYPE_PICTURE = 2;

    private final LayoutInflater mInflater;
    private List<LocalMedia> list = new ArrayList<>();
    private int selectMax = 9;
    private final AddPicClickListener mOnAddPicClickListener;
    private OnItemClickListener mItemClickListener;

    public interface AddPicClickListener {
        void onAddPicClick();
    }

    /**
     * Adds no methods; it only gives AddPicClickListener a second name that can be implemented.
     */
    public interface onAddPicClickListener extends AddPicClickListener {
    }

    public GridImageAdapter(Context context, AddPicClickListener listener) {
        this.mInflater = LayoutInflater.from(context);
        this.mOnAddPicClickListener = listener;
    }

    public int getSelectMax() {
        return selectMax;
    }

    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    public void setList(List<LocalMedia> list) {
        // Copies the given list, so later changes to the caller's list do not reach the adapter;
        // null gives an empty list. No notify call is made, so the caller refreshes the view.
        this.list = list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    /**
     * Returns the live internal list, so changes made to it show up in the grid at its next
     * refresh.
     */
    public List<LocalMedia> getData() {
        return list;
    }

    public void remove(int position) {
        // Out-of-range positions are ignored. Like setList, this does not notify the RecyclerView.
        if (position >= 0 && position < list.size()) {
            list.remove(position);
        }
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        this.mItemClickListener = l;
    }

    @Override
    public int getItemCount() {
        // With selectMax 9, 3 items give 4 cells, the last being the add cell; 9 items give 9
        // cells and no add cell.
        return list.size() < selectMax ? list.size() + 1 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // When the list is full, no position equals list.size(), so every cell is a picture.
        return position == list.size() ? TYPE_CAMERA : TYPE_PICTURE;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.gv_filter_image, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_CAMERA) {
            holder.mImg.setImageResource(R.drawable.ic_add_image);
            holder.mImg.setOnClickListener(v -> mOnAddPicClickListener.onAddPicClick());
            // The delete badge is hidden on the add cell; INVISIBLE still keeps its space in the
            // layout.
            holder.mIvDel.setVisibility(View.INVISIBLE);
            return;
        }
        holder.mIvDel.setVisibility(View.VISIBLE);
        holder.mIvDel.setOnClickListener(view -> {
            // The position is read at tap time rather than bind time, because earlier deletions
            // shift items.
            int index = holder.getAdapterPosition();
            if (index != RecyclerView.NO_POSITION && list.size() > index) {
                LocalMedia removed = list.remove(index);
                notifyItemRemoved(index);
                // Rebinds the cells from index onward so their images and click handlers match the
                // shifted positions. onDeleted runs only after both the list and the view are
                // updated.
                notifyItemRangeChanged(index, list.size());
                onDeleted(removed);
            }
        });
        LocalMedia media = list.get(position);
        String path;
        // Picks the most processed file: the crop when the item is cropped but not compressed, the
        // compressed file when it is compressed, and otherwise the original. An empty result falls
        // back to the original path.
        if (media.isCut() && !media.isCompressed()) {
            path = media.getCutPath();
        } else if (media.isCompressed()) {
            path = media.getCompressPath();
        } else {
            path = media.getPath();
        }
        if (TextUtils.isEmpty(path)) {
            path = media.getPath();
        }
        GlideEngine.createGlideEngine().loadGridImage(holder.itemView.getContext(), path, holder.mImg);
        holder.mImg.setOnClickListener(v -> {
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(v, holder.getAdapterPosition());
            }
        });
    }

    /**
     * 点右上角删除了 removed 之后调用
     */
    protected void onDeleted(LocalMedia removed) {
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mImg;
        ImageView mIvDel;

        public ViewHolder(View view) {
            super(view);
            mImg = view.findViewById(R.id.fiv);
            mIvDel = view.findViewById(R.id.iv_del);
        }
    }
}
