/*
 * Shows a popup with a vertical list of strings. initView builds the RecyclerView with a
 * TextAdapter and a divider decoration. initEvent routes item taps to the caller's listener and
 * then closes the popup. onDismiss passes the close on to an optional listener.
 */
package com.ixnoro.widget.popup;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixnoro.R;
import com.ixnoro.adapter.TextAdapter;
import com.ixnoro.widget.itemdecoration.CommonItemDecoration;

import java.util.List;

public class ListPopup extends AbstractBasePopup {
    private OnItemClickListener onItemClickListener;
    private OnDismissListener onDismissListener;

    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    private TextAdapter mAdapter;

    /**
     * Does nothing until initView has created the adapter, and a size passed earlier is not kept.
     */
    public void setTextSize(int textSize) {
        if(mAdapter != null) {
            mAdapter.setTextSize(textSize);
        }
    }

    public ListPopup(Context mContext) {
        super(mContext);
    }

    @Override
    protected void initEvent() {
        // This dereferences mAdapter without a null check, so it must run after initView has
        // created it.
        mAdapter.setOnItemClickListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClicked(position, mAdapter.getData().get(position));
                }
                // Dismisses after every tap, whether or not a listener is set, so any selection
                // closes the popup.
                dismiss();
            }
        });
    }

    @Override
    public void onDismiss() {
        // The base class runs its own dismissal handling before the caller's listener is notified.
        super.onDismiss();
        if (onDismissListener != null) {
            onDismissListener.onDismiss();
        }
    }

    public void updateList(List<String> datas) {
        // Like setTextSize, a list passed before initView is dropped without any effect.
        if (mAdapter != null) {
            mAdapter.setList(datas);
        }
    }

    @Override
    protected void initView() {
        recyclerview.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new TextAdapter();
        recyclerview.addItemDecoration(CommonItemDecoration.createVertical());
        recyclerview.setAdapter(mAdapter);
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.popup_list;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }


    public interface OnItemClickListener {
        void onItemClicked(int position, String item);
    }

    public interface OnDismissListener {
        void onDismiss();
    }
}
