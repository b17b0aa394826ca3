/*
 * Base for conversation list adapters: rows are ConversationInfo bound through
 * ConversationCommonHolder, and each subclass decides in setDataProvider how it takes its list
 * from a provider.
 */
package com.ixnoro.module.im.uikit.modules.conversation.interfaces;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixnoro.module.im.uikit.modules.conversation.base.ConversationInfo;
import com.ixnoro.module.im.uikit.modules.conversation.holder.ConversationCommonHolder;

/**
 * Adapter of the conversation list, fed by an IConversationProvider.
 */
public abstract class IConversationAdapter extends BaseQuickAdapter<ConversationInfo, ConversationCommonHolder> {

    public IConversationAdapter(int layoutResId) {
        super(layoutResId);
    }

    public abstract void setDataProvider(IConversationProvider provider);
}
