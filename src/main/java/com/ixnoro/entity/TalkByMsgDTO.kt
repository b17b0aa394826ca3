package com.ixnoro.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

// Only the empty primary constructor is parceled; talkId and talkName reset to their defaults.
@Parcelize
class TalkByMsgDTO : Parcelable {
  /**
   * Declared in the class body, so Parcelize does not write it into the parcel.
   */
  var talkId: Int = -1
  var talkName: String = ""
}
