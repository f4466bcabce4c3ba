/*
 * Groups small preference-backed flags and counters, with each nested object owning its own keys
 * in the default SPUtils store. Several keys embed the user id, a game id, a version string or the
 * number of whole UTC days since the epoch. As a result their values are separate per user, game
 * or version, or reset at UTC midnight. Privacy also migrates older per-version agreement keys
 * into one integer policy version the first time it is read.
 */
package com.callebex.util

import com.blankj.utilcode.util.SPUtils
import com.callebex.gameaccelerater.CallebexApplication
import java.math.BigInteger
import kotlin.jvm.JvmStatic

class MySpUtils {


    object Privacy {
        /**
         * Agreement counts only when the stored number is at least this value, so raising it makes
         * every earlier agreement read as not agreed.
         */
        const val POLICY_VERSION = 1
        private const val AGREED_POLICY_VERSION_KEY = "privacy_agreed_policy_version"
        private const val LEGACY_KEY_PREFIX = "isAgreeAgreement"

        /**
         * Compares two version strings segment by segment; a missing
         * segment counts as zero.
         */
        private fun compareVersions(left: String, right: String): Int {
            // Callers pass only strings matching the digit-and-dot pattern, so parsing cannot
            // fail, and BigInteger keeps long segments from overflowing. For example, 1.2 against
            // 1.2.0 gives 0, and 1.10 against 1.9 gives 1.
            val leftParts = left.split('.').map { it.toBigInteger() }
            val rightParts = right.split('.').map { it.toBigInteger() }
            val size = maxOf(leftParts.size, rightParts.size)
            repeat(size) { index ->
                val leftPart = leftParts.getOrElse(index) { BigInteger.ZERO }
                val rightPart = rightParts.getOrElse(index) { BigInteger.ZERO }
                val comparison = leftPart.compareTo(rightPart)
                if (comparison != 0) return comparison
            }
            return 0
        }

        @JvmStatic
        fun resolveLegacyAgreement(entries: Map<String, Any?>): Boolean? {
            // Legacy keys are the prefix followed by a numeric, dot-separated version.
            // Pick the greatest version; for equal versions a false value wins
            // over a true one.
            val legacy = entries.entries.filter { (key, value) ->
                key.startsWith(LEGACY_KEY_PREFIX) &&
                    value is Boolean &&
                    key.removePrefix(LEGACY_KEY_PREFIX).matches(Regex("[0-9]+(?:\\.[0-9]+)*"))
            }
            // On a version tie the comparator ranks false above true, so false is picked. For
            // example, isAgreeAgreement2=true and isAgreeAgreement2.0=false resolve to false, and
            // adding isAgreeAgreement3=true makes the result true. No matching key gives null.
            return legacy.maxWithOrNull { left, right ->
                compareVersions(
                    left.key.removePrefix(LEGACY_KEY_PREFIX),
                    right.key.removePrefix(LEGACY_KEY_PREFIX)
                ).takeIf { it != 0 } ?: (right.value as Boolean).compareTo(left.value as Boolean)
            }?.value as Boolean?
        }

        fun getIsAgree(): Boolean {
            val preferences = SPUtils.getInstance()
            // Migration runs only while the new key is absent; once it is written, legacy keys are
            // no longer consulted.
            if (!preferences.contains(AGREED_POLICY_VERSION_KEY)) {
                // With no legacy answer, false is returned without writing anything, so the check
                // repeats on the next call.
                val legacyAgreement = resolveLegacyAgreement(preferences.all)
                    ?: return false
                // A legacy true becomes POLICY_VERSION and a legacy false becomes 0, so the final
                // comparison reads the migrated value.
                preferences.put(
                    AGREED_POLICY_VERSION_KEY,
                    if (legacyAgreement) POLICY_VERSION else 0
                )
            }
            return preferences.getInt(AGREED_POLICY_VERSION_KEY, 0) >= POLICY_VERSION
        }

        fun setAgreeTrue() = SPUtils.getInstance().put(AGREED_POLICY_VERSION_KEY, POLICY_VERSION)

        fun setAgreeFalse() = SPUtils.getInstance().put(AGREED_POLICY_VERSION_KEY, 0)
    }


    object Pubg {
        var key_ = "show_times_"

        fun getShowTimes(): Int {
            // The key includes the uid, so each user keeps a separate count that starts at 0.
            return SPUtils.getInstance().getInt("${key_}${CallebexApplication.uid}", 0)
        }

        fun setShowTimes(times: Int) {
            SPUtils.getInstance().put("${key_}${CallebexApplication.uid}", times)
        }

    }

    object WxWork {
        const val TOTAL_TIMES = 7
        val key_today = "today_has_showed"
        val key_times = "All_show_times"

        private fun getAllShowTimes(): Int {
            return SPUtils.getInstance().getInt(key_times, 0)
        }

        private fun setAllShowTimes(times: Int) {
            return SPUtils.getInstance().put(key_times, times)
        }

        fun getTodayHasShowed(): Boolean {
            // The suffix is the number of whole UTC days since the epoch, so the flag lapses at
            // UTC midnight, not local midnight.
            return SPUtils.getInstance().getBoolean("$key_today${System.currentTimeMillis() / 3600000 / 24}", false)
        }

        fun setTodayHasShowed() {
            SPUtils.getInstance().put("$key_today${System.currentTimeMillis() / 3600000 / 24}", true)
        }

        /**
         * Counts one show toward the lifetime cap and marks today, so getCanShow is false until
         * the next UTC day. After TOTAL_TIMES shows it stays false.
         */
        fun addShowTimes() {
            setAllShowTimes(getAllShowTimes() + 1)
            setTodayHasShowed()
        }

        fun getCanShow(): Boolean {
            // For example, after 6 shows on earlier days this is true today; once the 7th show is
            // added, both conditions block.
            return getAllShowTimes() < TOTAL_TIMES && !getTodayHasShowed()
        }
    }

    object GameAreaChosen {
        var key = "game_chosen_"

        fun getGameShow(gameId: String): Boolean {
            // The default is true, so an unmarked game shows; setGameShowed stores false
            // permanently for that id.
            return SPUtils.getInstance().getBoolean("${key}${gameId}", true)
        }

        fun setGameShowed(gameId: String) {
            SPUtils.getInstance().put("${key}${gameId}", false)
        }
    }

    object GameService {
        var key = "game_service"
        /**
         * Both accessors compute the current UTC day, so a read after UTC midnight starts again at
         * 0.
         */
        var todayShowTimes: Int
            set(value) {
                SPUtils.getInstance().put("${key}${System.currentTimeMillis() / 1000 / 60 / 60 / 24}", value)
            }
            get() {
                return SPUtils.getInstance().getInt("${key}${System.currentTimeMillis() / 1000 / 60 / 60 / 24}", 0)
            }

    }

    object Login {

        fun setNotFirstLogin() {
            SPUtils.getInstance().put("is_first_guest_login", false)
        }

        /**
         * Reads an empty string when no token has been saved.
         */
        var lastLoginToken: String
            set(value) = SPUtils.getInstance().put("LastLoginToken", value)
            get() = SPUtils.getInstance().getString("LastLoginToken", "")

        /**
         * True until setNotFirstLogin stores false.
         */
        fun getIsFirstLogin(): Boolean =
            SPUtils.getInstance().getBoolean("is_first_guest_login", true)


    }


    object Satisfaction {
        const val key = "last_show_satisfaction"

        // 当前是自纪元起的第几天
        fun getCurrentDay(): Long {
            return System.currentTimeMillis() / 1000 / 60 / 60 / 24
        }


        /**
         * Reads 0, day zero of the epoch, when never set.
         */
        var lastShowSatisfactionDay: Long
            set(value) = SPUtils.getInstance().put(key, value)
            get() = SPUtils.getInstance().getLong(key, 0L)
    }


    object AcceleratorQuestion {
        fun getTodayThisGameShowTimes(gameId: String, time: Long): Int {
            // The caller chooses time, so its unit sets how often the count restarts; for example,
            // a day number gives a daily count.
            val key = "${Key}${gameId}${time}"
            return SPUtils.getInstance().getInt("${key}", 0)
        }

        fun setTodayThisGameShowTimes(gameId: String, time: Long, times: Int) {
            val key = "${Key}${gameId}${time}"
            SPUtils.getInstance().put("${key}", times)
        }

        const val Key = "today"
    }


    object Update {
        val key = "update_ignore_version"

        fun getVersionIgnoreStatus(version: String): Boolean {
            // Each version string has its own flag, so ignoring one version leaves other versions
            // unaffected.
            return SPUtils.getInstance().getBoolean("$key${version}", false)
        }

        fun setVersionIgnore(version: String) {
            SPUtils.getInstance().put("$key${version}", true)
        }
    }


    object UserConfig {

        const val IdKey = "ReadIdKey"

        fun mainNeedShowPoint(id: Int): Boolean {
            // True only for an id above the last stored one; with nothing stored, any positive id
            // qualifies.
            return id > SPUtils.getInstance().getInt("${IdKey}Main", 0)
        }

        fun mineNeedShowPoint(id: Int): Boolean {
            return id > SPUtils.getInstance().getInt("${IdKey}Mine", 0)
        }

        fun setMainLastShowId(id: Int) {
            SPUtils.getInstance().put("${IdKey}Main", id)
        }

        fun setMineLastShowId(id: Int) {
            SPUtils.getInstance().put("${IdKey}Mine", id)
        }



        fun setNotShowDay(day: Int) {
            // Keyed by uid and day and read with a true default, so each user sees a given day's
            // dialog until this is called.
            return SPUtils.getInstance().put("isFirstShowDay${CallebexApplication.uid}$day", false)
        }


        fun getIsFirstShowDayDialog(day: Int): Boolean {
            return SPUtils.getInstance().getBoolean("isFirstShowDay${CallebexApplication.uid}${day}", true)
        }

    }

    object AllInstallAppPermission {
        private val keyInstallCheckTimes = "keyInstallCheckAllInstallAppPermissionTimes"

        val keyFeedback = "keyFeedbackAllInstallAppPermission"
        val keyMain = "keyMainAllInstallAppPermission"

        const val INSTALL_CHECK_MAX_TIMES = 2

        fun getInstallCheckRequestTimes(): Int =
            SPUtils.getInstance().getInt(keyInstallCheckTimes, 0)

        /**
         * Read-then-write increment with no upper bound applied here.
         */
        fun addInstallCheckRequestTimes() =
            SPUtils.getInstance().put(keyInstallCheckTimes, getInstallCheckRequestTimes() + 1)

        /**
         * Both permission flags read true until their setter stores false.
         */
        fun getFeedbackCanRequestPermission(): Boolean =
            SPUtils.getInstance().getBoolean(keyFeedback, true)

        fun getMainCanRequestPermission(): Boolean =
            SPUtils.getInstance().getBoolean(keyMain, true)

        fun setFeedbackCantRequestPermission() =
            SPUtils.getInstance().put(keyFeedback, false)

        fun setMainCantRequestPermission() =
            SPUtils.getInstance().put(keyMain, false)
    }

    object AccelerateSuccess {
        const val key = "has_show_download_dialog"

        fun getLastAccelerateShowDownloadDialog(gameId: String): Boolean {
            // A per-game flag that is false until set; the setter can also clear it again.
            return SPUtils.getInstance().getBoolean("$key$gameId", false)
        }

        fun setLastAccelerateShowDownloadDialog(gameId: String, has: Boolean) {
            return SPUtils.getInstance().put("$key$gameId", has)
        }
    }

}
