/*
 * Mutable request object whose constructor parameters are copied into same-named var properties.
 * As a plain class, it has no generated equals, hashCode or copy.
 */
package com.ixnoro.api.model

class ForenRequest(
    content: String,
    coterieId: Int?,
    isPrivate: Int?,
    msgId: Int?,
    picList: List<String>?,
    postType: Int?,
    talkId: Int?,
    userId: String
) {
    /**
     * Only content and userId are non-null.
     */
    var content: String = content
    /**
     * Every property from here through talkId accepts null.
     */
    var coterieId: Int? = coterieId
    var isPrivate: Int? = isPrivate
    var msgId: Int? = msgId
    var picList: List<String>? = picList
    var postType: Int? = postType
    var talkId: Int? = talkId
    var userId: String = userId
}
