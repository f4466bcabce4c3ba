/*
 * Holds shared constants for locating one downloaded ad video file.
 */
package com.callebex.base

import com.blankj.utilcode.util.Utils
import java.io.File

class Config {
    companion object {
        val SP_VIDEOS_URL = "SP_VIDEOS_URL"
        val VIDEOS_NAME = "v.mp4"
        /**
         * Recomputed on each read, and the `!!` throws if external storage is unavailable.
         */
        val adVideoPath
            get() = Utils.getApp().getExternalFilesDir("")!!.absolutePath + "/videos/" + VIDEOS_NAME
    }
}
