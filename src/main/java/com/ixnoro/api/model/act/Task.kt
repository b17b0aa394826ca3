/*
 * Carries ten nullable task fields across Android component or process boundaries as a Parcelable:
 * writeToParcel flattens them in a fixed order, and CREATOR rebuilds a Task by reading them back
 * in that same order.
 */
package com.ixnoro.api.model.act

import android.os.Parcel
import android.os.Parcelable

class Task : Parcelable {
    var isGet: Int? = 0
    var code: String? = null
    var isFinish: Int? = 0
    var behaviorName: String? = null
    var androidUrl: String? = null
    var type: String? = null
    var isDelete : Int? = 0
    var value: Int? = 0
    var messageCopy: String? = null
    var isShow: Boolean? = false

    /**
     * Every field is assigned here, so the property defaults above hold only until this body runs.
     */
    constructor(
        isGet: Int?,
        code: String?,
        isFinish: Int?,
        behaviorName: String?,
        androidUrl: String?,
        type: String?,
        isDelete: Int?,
        value: Int?,
        messageCopy: String?,
        isShow: Boolean?
    ) {
        this.isGet = isGet
        this.code = code
        this.isFinish = isFinish
        this.behaviorName = behaviorName
        this.androidUrl = androidUrl
        this.type = type
        this.isDelete = isDelete
        this.value = value
        this.messageCopy = messageCopy
        this.isShow = isShow
    }

    /**
     * Reads must mirror writeToParcel field for field; changing the order or adding a field on
     * only one side shifts every later value.
     */
    constructor(parcel: Parcel) {
        // readValue restores a written null as null, and the safe cast turns any unexpected type
        // into null instead of throwing.
        isGet = parcel.readValue(Int::class.java.classLoader) as? Int
        code = parcel.readString()
        isFinish = parcel.readValue(Int::class.java.classLoader) as? Int
        behaviorName = parcel.readString()
        androidUrl = parcel.readString()
        type = parcel.readString()
        isDelete = parcel.readValue(Int::class.java.classLoader) as? Int
        value = parcel.readValue(Int::class.java.classLoader) as? Int
        messageCopy = parcel.readString()
        isShow = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(isGet)
        parcel.writeString(code)
        parcel.writeValue(isFinish)
        parcel.writeString(behaviorName)
        parcel.writeString(androidUrl)
        parcel.writeString(type)
        parcel.writeValue(isDelete)
        parcel.writeValue(value)
        parcel.writeString(messageCopy)
        parcel.writeValue(isShow)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds the unparceling factory through a static field named CREATOR, so this
     * companion's name must stay CREATOR.
     */
    companion object CREATOR : Parcelable.Creator<Task> {
        override fun createFromParcel(parcel: Parcel): Task {
            return Task(parcel)
        }

        override fun newArray(size: Int): Array<Task?> {
            return arrayOfNulls(size)
        }
    }
}
