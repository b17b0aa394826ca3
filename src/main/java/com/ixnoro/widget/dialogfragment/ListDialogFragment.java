/*
 * Shows a list of strings in a RecyclerView, with a title on the left and a confirm control on the
 * right. Tapping a row records its position, reports it to the listener and dismisses. Tapping the
 * right control reports the last recorded position, or position 0 if no row was tapped. The list
 * can be supplied before or after the view exists: updateList always stores it, and also pushes it
 * to the adapter once one has been built.
 */
package com.ixnoro.widget.dialogfragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixnoro.R;
import com.ixnoro.adapter.TextAdapter;
import com.ixnoro.widget.itemdecoration.CommonItemDecoration;

import java.util.Arrays;
import java.util.List;

/**
 * 自定义列表对话框
 */
public class ListDialogFragment extends BaseDialogFragment {

    protected TextAdapter mAdapter;
    @BindView(R.id.recyclerview)
    protected RecyclerView recyclerview;
    @BindView(R.id.tv_left)
    protected TextView tvLeft;
    @BindView(R.id.tv_right)
    protected TextView tvRight;
    protected String mTitle;
    /**
     * Kept so that initView can hand a list set before creation to the new adapter.
     */
    protected List<String> totallist;
    /**
     * Starts at 0, so the right control reports the first item when no row has been tapped.
     */
    protected int mCurrentPosition;
    private OnItemClickListener onItemClickListener;
    /**
     * 0 means the base class height is used.
     */
    private int mHeight;

    @Override
    protected void initView(View view) {
        super.initView(view);
        recyclerview.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new TextAdapter();
        recyclerview.addItemDecoration(CommonItemDecoration.createVertical());
        recyclerview.setAdapter(mAdapter);
        mAdapter.setList(totallist);

        tvLeft.setText(mTitle);
    }


    @Override
    protected void initEvent() {
        super.initEvent();
        // Uses mAdapter, which is only created in initView, so initView must run first.
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            mCurrentPosition = position;
            if (onItemClickListener != null) {
                // Reports the row, then dismisses whether or not a listener is set.
                onItemClickListener.onItemClicked(position, mAdapter.getData().get(position));
            }
            dismiss();
        });
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_list;
    }

    public void updateList(List<String> list) {
        totallist = list;
        if (mAdapter != null) {
            mAdapter.setList(list);
        }
    }

    public void updateList(String[] list) {
        // Arrays.asList gives a fixed-size list backed by the array, so later writes to the array
        // show up in the list.
        totallist = Arrays.asList(list);
        if (mAdapter != null) {
            mAdapter.setList(totallist);
        }
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setHeight(int _height) {
        mHeight = _height;
    }

    @Override
    public int getHeight() {
        return mHeight == 0 ? super.getHeight() : mHeight;
    }

    @OnClick(R.id.tv_right)
    public void onViewClicked() {
        // The range check covers a list replaced by a shorter one after the position was recorded,
        // and an empty list.
        if (onItemClickListener != null && mCurrentPosition >= 0 && mCurrentPosition < mAdapter.getData().size()) {
            onItemClickListener.onItemClicked(mCurrentPosition, mAdapter.getData().get(mCurrentPosition));
        }
        dismiss();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClicked(int position, String text);
    }

}
