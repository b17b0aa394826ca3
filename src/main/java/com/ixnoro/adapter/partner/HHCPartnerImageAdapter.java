/*
 * Adds a removal callback to GridImageAdapter: each time the grid reports a removed picture
 * through onDeleted, the LocalMedia is passed on to the DeleteListener if one is set.
 */
package com.ixnoro.adapter.partner;

import android.content.Context;

import com.ixnoro.utils.picselector.GridImageAdapter;
import com.luck.picture.lib.entity.LocalMedia;

/**
 * 陪练申请/评价的已选图片网格：每张图一格（右上角可删除，删除时通知 DeleteListener），未满 selectMax 时最后一格是“添加”
 */
public class HHCPartnerImageAdapter extends GridImageAdapter {
    /**
     * Stays null until setDeleteListener is called, and then removals are reported nowhere else.
     */
    private DeleteListener mDeleteListener;

    /**
     * Extends GridImageAdapter's listener so callers can pass this type to the constructor.
     */
    public interface AddPicClickListener extends GridImageAdapter.AddPicClickListener {
    }

    public interface DeleteListener {
        void delete(LocalMedia media);
    }

    public HHCPartnerImageAdapter(Context context, AddPicClickListener listener) {
        super(context, listener);
    }

    public void setDeleteListener(DeleteListener l) {
        this.mDeleteListener = l;
    }

    /**
     * Gets the LocalMedia just removed from the grid. With no listener set, the removal goes
     * unreported.
     */
    @Override
    protected void onDeleted(LocalMedia removed) {
        if (mDeleteListener != null) {
            mDeleteListener.delete(removed);
        }
    }
}
