// Stand-in for the Tencent IM SDK: one page of the conversation list.
package com.tencent.imsdk.v2;

import java.util.List;

public class V2TIMConversationResult {
    private final long nextSeq;
    private final boolean finished;
    private final List<V2TIMConversation> conversationList;

    V2TIMConversationResult(long nextSeq, boolean finished, List<V2TIMConversation> conversationList) {
        this.nextSeq = nextSeq;
        this.finished = finished;
        this.conversationList = conversationList;
    }

    public long getNextSeq() { return nextSeq; }
    public boolean isFinished() { return finished; }
    public List<V2TIMConversation> getConversationList() { return conversationList; }
}
