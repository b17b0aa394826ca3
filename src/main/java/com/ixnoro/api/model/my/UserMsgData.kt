/*
 * Names a mutable list type of UserMsgDataItem entries, which starts empty.
 */
package com.ixnoro.api.model.my

class UserMsgData : ArrayList<UserMsgDataItem>()
