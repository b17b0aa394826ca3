/*
 * Builds a two-level expandable list in which store title rows head their course rows. Each node's
 * class picks its view type, and that type selects one of the two registered providers, which bind
 * the row and handle its clicks.
 */
package com.ixnoro.adapter.home.group;

import com.chad.library.adapter.base.BaseNodeAdapter;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.ixnoro.adapter.home.group.provider.GroupContentProvider;
import com.ixnoro.adapter.home.group.provider.GroupTitleProvider;
import com.ixnoro.api.model.home.group.GroupCourse;
import com.ixnoro.api.model.home.group.StoreGroupCourse;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public class GroupAdapter extends BaseNodeAdapter {

    /**
     * Payload that GroupTitleProvider passes when a title row expands or collapses.
     */
    public static final int EXPAND_COLLAPSE_PAYLOAD = 110;
    /**
     * These type values must equal what the two providers return from getItemViewType, so that
     * each row reaches its provider.
     */
    public static final int TYPE_GROUP_TITLE = 1;
    public static final int TYPE_GROUP_CONTENT = 2;

    private final String TAG = GroupAdapter.class.getSimpleName();

    public GroupAdapter() {
        addNodeProvider(new GroupTitleProvider());
        addNodeProvider(new GroupContentProvider());
    }

    @Override
    protected int getItemType(@NotNull List<? extends BaseNode> data, int position) {
        BaseNode node = data.get(position);
        if(node instanceof StoreGroupCourse) {
            return  TYPE_GROUP_TITLE;
        } else if(node instanceof GroupCourse){
            return TYPE_GROUP_CONTENT;
        }
        // Any node that is neither class gets -1, which matches no registered provider.
        return -1;
    }
}
