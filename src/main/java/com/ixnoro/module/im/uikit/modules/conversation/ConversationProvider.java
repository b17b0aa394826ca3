/*
 * Owns the conversation list and keeps it ordered: every change through setDataSource,
 * updateConversation or deleteConversation re-sorts it and hands it to the attached adapter, if
 * any. getDataSource returns the live list, so callers see later changes.
 */
package com.ixnoro.module.im.uikit.modules.conversation;

import com.ixnoro.module.im.uikit.modules.conversation.base.ConversationInfo;
import com.ixnoro.module.im.uikit.modules.conversation.interfaces.IConversationAdapter;
import com.ixnoro.module.im.uikit.modules.conversation.interfaces.IConversationProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The conversation list shown: pinned ones first, then the newest message first. Changes are
 * pushed to the attached adapter.
 */
public class ConversationProvider implements IConversationProvider {

    private final List<ConversationInfo> mDataSource = new ArrayList<>();
    private IConversationAdapter mAdapter;

    @Override
    public List<ConversationInfo> getDataSource() {
        return mDataSource;
    }

    public void setDataSource(List<ConversationInfo> infos) {
        mDataSource.clear();
        // The entries are copied into the provider's own list, so later changes to the caller's
        // list have no effect here.
        mDataSource.addAll(infos);
        updateAdapter();
    }

    /**
     * Replaces the conversation with the same id, or adds it.
     */
    public void updateConversation(ConversationInfo info) {
        for (int i = 0; i < mDataSource.size(); i++) {
            // Linear search by conversation id; only the first match is replaced.
            if (mDataSource.get(i).getConversationId().equals(info.getConversationId())) {
                mDataSource.set(i, info);
                updateAdapter();
                return;
            }
        }
        mDataSource.add(info);
        updateAdapter();
    }

    public void deleteConversation(String conversationId) {
        for (int i = 0; i < mDataSource.size(); i++) {
            if (mDataSource.get(i).getConversationId().equals(conversationId)) {
                mDataSource.remove(i);
                updateAdapter();
                return;
            }
        }
    }

    public void attachAdapter(IConversationAdapter adapter) {
        mAdapter = adapter;
    }

    private void updateAdapter() {
        Collections.sort(mDataSource, (a, b) -> {
            if (a.isTop() != b.isTop()) {
                // Example: pinned A at time 10, unpinned B at 50 and C at 80 sort as A, C, B.
                return a.isTop() ? -1 : 1;
            }
            return Long.compare(b.getLastMessageTime(), a.getLastMessageTime());
        });
        // Without an attached adapter the list is still sorted, just not shown.
        if (mAdapter != null) {
            mAdapter.setList(mDataSource);
        }
    }
}
