/*
 * Holds five text fields describing an IP's country, province, city, provider and line, and makes
 * them Parcelable so they can pass through Android Parcels. The Parcel constructor reads the
 * strings back in the same order writeToParcel writes them, so both sides must change together.
 */
package com.ll.core.rule.bean

import android.os.Parcel
import android.os.Parcelable

data class IpInfoData(
    val ip_info_country: String = "",
    val ip_info_province: String = "",
    val ip_info_city: String = "",
    val ip_info_provider: String = "",
    val ip_info_line: String = ""
) : Parcelable {

    // Missing values in the parcel fall back to an empty string
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: ""
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(ip_info_country)
        parcel.writeString(ip_info_province)
        parcel.writeString(ip_info_city)
        parcel.writeString(ip_info_provider)
        parcel.writeString(ip_info_line)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android rebuilds instances through the static field named CREATOR, which this companion
     * object supplies.
     */
    companion object CREATOR : Parcelable.Creator<IpInfoData> {
        override fun createFromParcel(parcel: Parcel): IpInfoData {
            return IpInfoData(parcel)
        }

        /**
         * Slots start null and are filled by the caller.
         */
        override fun newArray(size: Int): Array<IpInfoData?> {
            return arrayOfNulls(size)
        }
    }
}
