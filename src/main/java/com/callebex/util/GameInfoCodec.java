/*
 * Saves a Parcelable as Base64 text of its parcel bytes, and rebuilds a parcel from that text for
 * the caller to read.
 */
package com.callebex.util;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

/**
 * 把 Parcelable（加速中的 GameInfo）存成字符串，再还原成读位置在开头的 Parcel。
 */
public class GameInfoCodec {

    public static String encode(Parcelable value) {
        Parcel parcel = Parcel.obtain();
        try {
            value.writeToParcel(parcel, 0);
            return Base64.encodeToString(parcel.marshall(), Base64.NO_WRAP);
        } finally {
            // The encoding parcel is always recycled, even when writeToParcel throws.
            parcel.recycle();
        }
    }

    public static Parcel toParcel(String encoded) {
        byte[] bytes = Base64.decode(encoded, Base64.NO_WRAP);
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(bytes, 0, bytes.length);
        // unmarshall leaves the position at the end, so it is reset for reading. The caller owns
        // the returned Parcel.
        parcel.setDataPosition(0);
        return parcel;
    }
}
