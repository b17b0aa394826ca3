/*
 * Gives an adapter read access to the list of conversations it should show.
 */
package com.ixnoro.module.im.uikit.modules.conversation.interfaces;

import com.ixnoro.module.im.uikit.modules.conversation.base.ConversationInfo;

import java.util.List;

/**
 * Source of the conversations an IConversationAdapter shows.
 */
public interface IConversationProvider {

    List<ConversationInfo> getDataSource();
}
