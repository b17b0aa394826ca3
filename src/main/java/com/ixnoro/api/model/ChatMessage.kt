/*
 * Holds one chat entry; id and timestamp default to a fresh UUID and the current time, and copy()
 * keeps both unchanged.
 */
package com.ixnoro.api.model

import java.util.UUID

data class ChatMessage(
    val id: String = UUID.randomUUID().toString(),
    var content: String? = "",
    var isUser: Boolean = false, // true为用户消息，false为AI消息
    val timestamp: Long = System.currentTimeMillis(),
    val messageType: MessageType = MessageType.TEXT,
    var isLoading: Boolean = false
) {
    enum class MessageType {
        TEXT,   // 文本消息
        IMAGE,  // 图片消息
        AUDIO   // 语音消息
    }
}
