/*
 * Passes five strings and one long between Android components as a Parcelable. The Parcel
 * constructor must read the fields in the same order that writeToParcel writes them, or values
 * land in the wrong fields.
 */
package com.ll.core.rule.bean

import android.os.Parcel
import android.os.Parcelable

data class AppInfoBean(
    val channelName: String = "",
    val webUrlOrg: String = "",
    val webUrlCn: String = "",
    val uid: String = "",
    val obscureUid: String = "",
    val startSpeedTime: Long = 0
): Parcelable {

    /**
     * A null string read back becomes "", which matches the defaults. The long is read last,
     * mirroring writeToParcel.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readLong()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(channelName)
        parcel.writeString(webUrlOrg)
        parcel.writeString(webUrlCn)
        parcel.writeString(uid)
        parcel.writeString(obscureUid)
        parcel.writeLong(startSpeedTime)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The Parcelable framework finds this companion through the name CREATOR. newArray returns
     * nulls for the caller to fill.
     */
    companion object CREATOR : Parcelable.Creator<AppInfoBean> {
        override fun createFromParcel(parcel: Parcel): AppInfoBean {
            return AppInfoBean(parcel)
        }

        override fun newArray(size: Int): Array<AppInfoBean?> {
            return arrayOfNulls(size)
        }
    }

}
