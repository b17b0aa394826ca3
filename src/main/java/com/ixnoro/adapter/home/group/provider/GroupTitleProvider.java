/*
 * Binds a store title row with its shop name and turns a tap on it into expanding or collapsing
 * that store's course rows.
 */
package com.ixnoro.adapter.home.group.provider;

import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ixnoro.R;
import com.ixnoro.adapter.home.group.GroupAdapter;
import com.ixnoro.api.model.home.group.StoreGroupCourse;
import com.ixnoro.utils.LogAppUtil;

import org.jetbrains.annotations.NotNull;

public class GroupTitleProvider extends BaseNodeProvider {

    private final String TAG = GroupTitleProvider.class.getSimpleName();

    @Override
    public void convert(@NotNull BaseViewHolder baseViewHolder, BaseNode baseNode) {
        // Nodes of any other class leave the row's text untouched.
        if(baseNode instanceof StoreGroupCourse) {
            StoreGroupCourse storeGroupCourse = (StoreGroupCourse) baseNode;
            baseViewHolder.setText(R.id.group_storename_tv, storeGroupCourse.getShopName());
        }
    }

    @Override
    public void onClick(@NonNull BaseViewHolder helper, @NonNull View view, BaseNode data, int position) {
        LogAppUtil.d(TAG, "data=" + data + ", position=" + position);
        // Expands a collapsed title or collapses an expanded one at this position, animated and
        // with change notification, and tags the parent update with EXPAND_COLLAPSE_PAYLOAD.
        getAdapter().expandOrCollapse(position, true, true, GroupAdapter.EXPAND_COLLAPSE_PAYLOAD);
    }

    @Override
    public int getItemViewType() {
        return GroupAdapter.TYPE_GROUP_TITLE;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_group_title;
    }
}
