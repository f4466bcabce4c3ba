/*
 * Holds one probed route and makes it Parcelable: the Parcel constructor reads fields in exactly
 * the order writeToParcel writes them, and the CREATOR companion rebuilds instances through that
 * constructor. AbcDelayDetect reads the entrance, exit NAT, main offset, flow level and location
 * fields, and ComparatorOptimalEntranceExit ranks routes by the delay and loss fields.
 */
package com.ll.core.rule.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * One probed entrance/exit pair of a traffic group (id): the entrance address and port, the exit
 * ("a-b" code and NAT address), the group's rates and the measured A (to the entrance) and B
 * (entrance to exit) delays and losses.
 */
class OptimalEntranceExit() : Parcelable {
    var id: Int = 0
    var flow_level: Int = 0
    var entranceIP: String = ""
    var entrancePort: Int = 0
    var entranceAddr: String = ""
    var entranceToken: String = ""
    var exitCode: String = ""
    var exitNat: String = ""
    var upstream: Int = 0
    var downstream: Int = 0
    /**
     * AbcDelayDetect treats the route whose mainOffset is 1 as the main one when it picks the flow
     * level.
     */
    var mainOffset: Int = 0
    var aPartDelay: Long = 0
    var aPartLost: Int = 0
    var bPartDelay: Long = 0
    var bPartLost: Int = 0
    var totalDelay: Long = 0
    var ip_info_country: String = ""
    var ip_info_province: String = ""
    var ip_info_city: String = ""
    var ip_info_provider: String = ""
    var ip_info_line: String = ""
    var exit_ip_info_country: String = ""
    var exit_ip_info_province: String = ""
    var exit_ip_info_city: String = ""
    var exit_ip_info_provider: String = ""
    var exit_ip_info_line: String = ""

    /**
     * Reads in the order writeToParcel writes.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readInt()
        flow_level = parcel.readInt()
        // Parcel.readString can yield null, and the elvis fallbacks keep every String property
        // non-null. A field added here must be read at the same position it is written below, or
        // every later read takes the wrong value.
        entranceIP = parcel.readString() ?: ""
        entrancePort = parcel.readInt()
        entranceAddr = parcel.readString() ?: ""
        entranceToken = parcel.readString() ?: ""
        exitCode = parcel.readString() ?: ""
        exitNat = parcel.readString() ?: ""
        upstream = parcel.readInt()
        downstream = parcel.readInt()
        mainOffset = parcel.readInt()
        aPartDelay = parcel.readLong()
        aPartLost = parcel.readInt()
        bPartDelay = parcel.readLong()
        bPartLost = parcel.readInt()
        totalDelay = parcel.readLong()
        ip_info_country = parcel.readString() ?: ""
        ip_info_province = parcel.readString() ?: ""
        ip_info_city = parcel.readString() ?: ""
        ip_info_provider = parcel.readString() ?: ""
        ip_info_line = parcel.readString() ?: ""
        exit_ip_info_country = parcel.readString() ?: ""
        exit_ip_info_province = parcel.readString() ?: ""
        exit_ip_info_city = parcel.readString() ?: ""
        exit_ip_info_provider = parcel.readString() ?: ""
        exit_ip_info_line = parcel.readString() ?: ""
    }

    /**
     * Each write here pairs with a read at the same position in the Parcel constructor; a value
     * written with writeLong must be read back with readLong.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(flow_level)
        parcel.writeString(entranceIP)
        parcel.writeInt(entrancePort)
        parcel.writeString(entranceAddr)
        parcel.writeString(entranceToken)
        parcel.writeString(exitCode)
        parcel.writeString(exitNat)
        parcel.writeInt(upstream)
        parcel.writeInt(downstream)
        parcel.writeInt(mainOffset)
        parcel.writeLong(aPartDelay)
        parcel.writeInt(aPartLost)
        parcel.writeLong(bPartDelay)
        parcel.writeInt(bPartLost)
        parcel.writeLong(totalDelay)
        parcel.writeString(ip_info_country)
        parcel.writeString(ip_info_province)
        parcel.writeString(ip_info_city)
        parcel.writeString(ip_info_provider)
        parcel.writeString(ip_info_line)
        parcel.writeString(exit_ip_info_country)
        parcel.writeString(exit_ip_info_province)
        parcel.writeString(exit_ip_info_city)
        parcel.writeString(exit_ip_info_provider)
        parcel.writeString(exit_ip_info_line)
    }

    /**
     * Zero: no file descriptors are written into the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Shows only the id, the endpoints and the delays, not the location fields.
     */
    override fun toString(): String {
        return "OptimalEntranceExit(id=$id, entrance=$entranceIP:$entrancePort, exit=$exitCode/$exitNat, a=$aPartDelay, b=$bPartDelay, total=$totalDelay)"
    }

    /**
     * Best first: the lowest total delay, then the lowest B loss.
     */
    class ComparatorOptimalEntranceExit : Comparator<OptimalEntranceExit> {
        /**
         * Example: totalDelay 40 against 40 ties, then bPartLost 2 against 0 puts b first; equal
         * on both keys gives 0, so a stable sort keeps their input order.
         */
        override fun compare(a: OptimalEntranceExit, b: OptimalEntranceExit): Int {
            val byDelay = a.totalDelay.compareTo(b.totalDelay)
            return if (byDelay != 0) byDelay else a.bPartLost.compareTo(b.bPartLost)
        }
    }

    /**
     * Naming the companion CREATOR exposes it as the class's static CREATOR field, which is where
     * the Parcelable machinery looks for it.
     */
    companion object CREATOR : Parcelable.Creator<OptimalEntranceExit> {
        override fun createFromParcel(parcel: Parcel): OptimalEntranceExit {
            return OptimalEntranceExit(parcel)
        }

        /**
         * Slots start null, and the Parcel fills them through createFromParcel.
         */
        override fun newArray(size: Int): Array<OptimalEntranceExit?> {
            return arrayOfNulls(size)
        }
    }
}
