package com.ixnoro.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

// Only the primary constructor is parceled; talkId and talkName are written with it.
@Parcelize
class TalkByMsgDTO(
  /**
   * Declared in the primary constructor, so Parcelize writes it into the parcel.
   */
  var talkId: Int = -1,
  var talkName: String = ""
) : Parcelable
