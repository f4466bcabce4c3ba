/*
 * Works out which of four background keep-alive settings the user has enabled, opens the matching
 * system settings screens, and decides when to show the guide automatically. All state lives in
 * one SPUtils store named "keep_alive_guide". markEnded records a kill and onAutoShown clears it.
 * autoScene packs that state into a KeepAlivePolicy.State and leaves the decision to
 * KeepAlivePolicy. BATTERY and NOTIFY are checked live through system services, while BACKGROUND
 * and LOCK count as done only after confirm has written a flag. open tries brand-specific intents
 * in order and always ends with the app details page.
 */
package com.callebex.util.keepalive

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import android.provider.Settings
import androidx.core.app.NotificationManagerCompat
import com.blankj.utilcode.util.SPUtils

/**
 * 后台存活引导：各引导项的状态检测、系统设置跳转与确认记录，以及自动弹出引导的判定。
 *
 * 要点：
 * - [Item.BACKGROUND] 与 [Item.LOCK] 无法从应用内检测，
 *   只能由用户在系统设置里开启后确认(写 SharedPreferences)。
 * - 各跳转用 try-catch 降级，取不到就回退到应用详情页。
 */
object KeepAliveGuide {

    /** 引导项。 */
    enum class Item(val key: String) {
        /**
         * Declaration order is the default dialog order from ordered() and sets total() to 4; key
         * is appended to KEY_CONFIRMED_PREFIX, giving e.g. "confirmed_lock".
         */
        BATTERY("battery"),       // 1 电池不优化
        NOTIFY("notify"),         // 2 通知常驻
        BACKGROUND("background"), // 3 允许后台运行/自启动(无法应用内检测，靠手动确认)
        LOCK("lock"),             // 4 最近任务加锁(无法检测，靠手动确认)
    }

    /** 已自动弹出引导的次数。 */
    private const val KEY_AUTO_COUNT = "auto_count"

    private const val SP_NAME = "keep_alive_guide"
    private const val KEY_NEVER = "never_remind"
    private const val KEY_CONFIRMED_PREFIX = "confirmed_"
    private const val KEY_AUTO_LAST = "auto_last_ms"
    /**
     * KEY_PENDING_KILL, KEY_KILL_AT and KEY_USER_STOPPED are written only by markEnded and reset
     * only by onAutoShown, so they describe the latest kill since the guide last popped up.
     */
    private const val KEY_PENDING_KILL = "pending_kill"
    private const val KEY_KILL_AT = "kill_at_ms"
    private const val KEY_USER_STOPPED = "user_stopped_after_kill"
    private const val KEY_LAST_KILL_REASON = "last_kill_reason"

    /**
     * Calls SPUtils.getInstance on every access, so every member reads and writes the same named
     * store.
     */
    private val sp: SPUtils
        get() = SPUtils.getInstance(SP_NAME)

    /** 置「不再提醒」标记。 */
    fun setNeverRemind() = sp.put(KEY_NEVER, true)

    /**
     * The State arguments are positional, so their order must match the State constructor; allDone
     * is true only when all 4 items pass isDone, which queries system services each time this
     * runs.
     */
    private fun autoScene(ctx: android.content.Context, trigger: KeepAlivePolicy.Trigger): KeepAlivePolicy.Scene? =
        KeepAlivePolicy.autoScene(
            KeepAlivePolicy.State(
                doneCount(ctx) == total(),
                sp.getBoolean(KEY_NEVER, false),
                sp.getInt(KEY_AUTO_COUNT, 0),
                sp.getLong(KEY_AUTO_LAST, 0L),
                sp.getBoolean(KEY_PENDING_KILL, false),
                sp.getLong(KEY_KILL_AT, 0L),
                sp.getBoolean(KEY_USER_STOPPED, false)
            ),
            System.currentTimeMillis(),
            trigger
        )

    /** 回到首页时判定是否需要自动弹出引导；无需弹出时返回 null。 */
    @JvmStatic
    fun autoSceneOnHome(ctx: android.content.Context): KeepAlivePolicy.Scene? =
        autoScene(ctx, KeepAlivePolicy.Trigger.HOME)

    /** 已自动弹出引导的次数。 */
    @JvmStatic
    fun autoShownCount(): Int = sp.getInt(KEY_AUTO_COUNT, 0)

    /**
     * 记录加速结束原因：属于被杀原因时记下 pending_kill 与被杀时刻；
     * 已有 pending_kill 时用户主动停止则记 user_stopped。
     */
    @JvmStatic
    fun markEnded(reason: String, wallMs: Long) {
        // A user stop is recorded only after a kill is already pending; a stop with no earlier
        // kill writes nothing.
        if (reason == "user_stop") {
            if (sp.getBoolean(KEY_PENDING_KILL, false)) sp.put(KEY_USER_STOPPED, true)
        } else if (reason in KeepAlivePolicy.KILL_REASONS) {
            // Any reason in KILL_REASONS replaces the earlier kill reason and time, and clears
            // user_stopped so a stop from the previous kill doesn't carry over; reasons in neither
            // branch are ignored.
            sp.put(KEY_PENDING_KILL, true)
            sp.put(KEY_LAST_KILL_REASON, reason)
            sp.put(KEY_KILL_AT, wallMs)
            sp.put(KEY_USER_STOPPED, false)
        }
    }

    /** 最近一次被杀原因。 */
    fun lastKillReason(): String = sp.getString(KEY_LAST_KILL_REASON, "")

    /** 自动弹出引导后计数，并清除 pending_kill/user_stopped 标记。 */
    fun onAutoShown() {
        // Count and time feed the next autoScene snapshot. Clearing the two flags means the kill
        // just handled no longer appears in that snapshot.
        sp.put(KEY_AUTO_COUNT, sp.getInt(KEY_AUTO_COUNT, 0) + 1)
        sp.put(KEY_AUTO_LAST, System.currentTimeMillis())
        sp.put(KEY_PENDING_KILL, false)
        sp.put(KEY_USER_STOPPED, false)
    }

    /** 已开启项数。 */
    @JvmStatic
    fun doneCount(ctx: android.content.Context): Int = doneItems(ctx).size

    /** 已开启项逗号串(如 "battery,notify")。 */
    @JvmStatic
    fun doneKeys(ctx: android.content.Context): String = doneItems(ctx).joinToString(",") { it.key }

    /** 通知是否开启；检测失败按未开启处理。 */
    @JvmStatic
    fun isNotifyEnabled(ctx: android.content.Context): Boolean =
        runCatching { NotificationManagerCompat.from(ctx).areNotificationsEnabled() }.getOrDefault(false)

    /** 是否已忽略电池优化；检测失败按未忽略处理。 */
    @JvmStatic
    fun isBatteryIgnored(ctx: android.content.Context): Boolean =
        runCatching {
            (ctx.getSystemService(Context.POWER_SERVICE) as PowerManager)
                .isIgnoringBatteryOptimizations(ctx.packageName)
        }.getOrDefault(false)

    /** 已开启项。BACKGROUND/LOCK 无 API 可测，靠手动确认 SP。 */
    fun doneItems(ctx: android.content.Context): List<Item> =
        Item.values().filter { isDone(ctx, it) }

    /**
     * Failed service lookups inside isBatteryIgnored and isNotifyEnabled return false, so an item
     * that can't be checked counts as not done.
     */
    fun isDone(ctx: android.content.Context, it: Item): Boolean = when (it) {
        Item.BATTERY -> isBatteryIgnored(ctx)
        Item.NOTIFY -> isNotifyEnabled(ctx)
        Item.BACKGROUND, Item.LOCK -> isConfirmed(it)
    }

    /** 标记某项已确认开启。 */
    fun confirm(it: Item) = sp.put(KEY_CONFIRMED_PREFIX + it.key, true)

    /** 手动确认项(无 API 可测)的 SP 态。 */
    fun isConfirmed(it: Item): Boolean = sp.getBoolean(KEY_CONFIRMED_PREFIX + it.key, false)

    /** 总项数(分母)。 */
    @JvmStatic
    fun total(): Int = Item.values().size

    /** 该项是否有可跳转的设置页。 */
    fun canJump(it: Item): Boolean = it != Item.LOCK

    /** 弹框排序：国产品牌先放后台运行与最近任务锁定。 */
    fun ordered(): List<Item> = when (brand()) {
        "huawei", "xiaomi", "oppo", "vivo", "honor" ->
            listOf(Item.BACKGROUND, Item.LOCK, Item.BATTERY, Item.NOTIFY)
        else -> Item.values().toList()
    }

    /** 标题(弹框单行)。 */
    fun title(it: Item): String = when (it) {
        Item.BATTERY -> "电池不优化"
        Item.NOTIFY -> "通知栏常驻"
        // On oppo the BACKGROUND desc walks through both power management and auto-start, so the
        // title names both.
        Item.BACKGROUND -> if (brand() == "oppo") "允许后台运行和自启动" else "允许后台运行"
        Item.LOCK -> "最近任务锁定"
    }

    /** 说明文字，按品牌给出设置路径。 */
    fun desc(it: Item): String = when (it) {
        Item.BATTERY -> "关闭电池优化；玩游戏时别开省电模式，否则后台加速容易被冻结"
        Item.NOTIFY -> "开启通知，加速状态常驻通知栏，不易被清理"
        // Per-brand menu paths are display text only; open() picks its intents separately through
        // backgroundIntents.
        Item.BACKGROUND -> when (brand()) {
            "huawei" -> "应用启动管理 › 玲珑加速器 › 改为手动管理，三个开关全部打开"
            "xiaomi" -> "省电策略 › 选择「无限制」，并开启自启动"
            "oppo" -> "在打开的页面点「耗电管理」，选「允许完全后台行为」；再在系统设置顶部搜「自启动」，打开玲珑"
            "vivo" -> "电池 › 后台耗电管理 › 玲珑加速器 › 允许后台高耗电"
            "honor" -> "应用启动管理 › 玲珑加速器 › 改为手动管理，三个开关全部打开"
            "samsung" -> "电池 › 后台使用限制 › 将玲珑加速器设为「不受限制」"
            else -> "在系统设置中允许玲珑加速器后台运行和自启动"
        }
        // LOCK has no settings intent (canJump is false), so the text alone must tell the user
        // where to lock the card.
        Item.LOCK -> when (brand()) {
            "huawei" -> "打开最近任务，下拉玲珑卡片加锁"
            "xiaomi", "vivo" -> "打开最近任务，下拉（或长按）玲珑卡片，点「锁定」"
            "oppo" -> "打开最近任务，点玲珑卡片上的菜单按钮，选「锁定」"
            "honor" -> "打开最近任务，下拉玲珑卡片加锁"
            "samsung" -> "打开最近任务，点玲珑图标 › 「锁定此应用」"
            else -> "在最近任务中锁定玲珑加速器，一键清理时不会被关闭"
        }
    }

    /** 打开系统设置(按厂商 try-catch → 应用详情兜底)。返回生效的 Intent 标签，都失败返回 "none"。 */
    @SuppressLint("BatteryLife")
    fun open(ctx: android.content.Context, it: Item): String {
        val pkg = ctx.packageName
        // Brand or item candidates come first and app_details is always appended last; LOCK
        // therefore tries only app_details.
        val candidates = when (it) {
            Item.BATTERY -> listOf(
                "request_ignore" to Intent(
                    Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                    Uri.parse("package:$pkg")
                ),
                "battery_list" to Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS),
            )
            Item.NOTIFY -> listOf(
                "app_notify" to Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, pkg),
            )
            Item.BACKGROUND -> backgroundIntents(pkg)
            Item.LOCK -> emptyList() // 直接兜底应用详情
        } + listOf(
            "app_details" to Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:$pkg")
            )
        )
        // The first candidate that starts without throwing wins. Example: on xiaomi BACKGROUND, if
        // miui_power throws ActivityNotFoundException, miui_autostart is tried next, then
        // app_details.
        for ((label, intent) in candidates) {
            val ok = try {
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work when ctx is not an Activity;
                // addFlags changes the candidate intent itself.
                ctx.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                true
            } catch (e: Throwable) {
                false
            }
            if (ok) return label
        }
        // Reached only if even the app details page failed to start.
        return "none"
    }

    /** 后台管理/自启动按厂商取 Intent。 */
    private fun backgroundIntents(pkg: String): List<Pair<String, Intent>> {
        // Builds an explicit-component intent with no extras; only the miui_power entry adds
        // package_name and package_label.
        fun comp(label: String, cn: String, cls: String): Pair<String, Intent> {
            val i = Intent().setComponent(ComponentName(cn, cls))
            return label to i
        }
        // Keys match the values brand() returns; "other" gives an empty list, so open() falls
        // straight through to app_details.
        return when (brand()) {
            "huawei" -> listOf(
                comp("huawei_startup", "com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"),
                comp("huawei_protect", "com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"),
            )
            "honor" -> listOf(
                comp("honor_startup", "com.hihonor.systemmanager", "com.hihonor.systemmanager.startupmgr.ui.StartupNormalAppListActivity"),
                comp("huawei_startup", "com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"),
            )
            "xiaomi" -> listOf(
                "miui_power" to Intent()
                    .setComponent(ComponentName("com.miui.powerkeeper", "com.miui.powerkeeper.ui.HiddenAppsConfigActivity"))
                    .putExtra("package_name", pkg)
                    .putExtra("package_label", "玲珑加速器"),
                comp("miui_autostart", "com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"),
            )
            "oppo" -> listOf(
                comp("oplus_power", "com.oplus.battery", "com.oplus.powermanager.fuelgaue.PowerUsageModelActivity"),
                comp("coloros_power", "com.coloros.oppoguardelf", "com.coloros.powermanager.fuelgaue.PowerUsageModelActivity"),
                comp("coloros_startup", "com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"),
                comp("coloros_startup2", "com.coloros.safecenter", "com.coloros.safecenter.startupapp.StartupAppListActivity"),
                comp("oneplus_chain", "com.oneplus.security", "com.oneplus.security.chainlaunch.view.ChainLaunchAppListActivity"),
            )
            "vivo" -> listOf(
                comp("vivo_high_power", "com.vivo.abe", "com.vivo.applicationbehaviorengine.ui.ExcessivePowerManagerActivity"),
                comp("vivo_power_saving", "com.iqoo.powersaving", "com.iqoo.powersaving.PowerSavingManagerActivity"),
                comp("vivo_bg_startup", "com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"),
                comp("iqoo_bg_startup", "com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.BgStartUpManager"),
            )
            "samsung" -> listOf(
                comp("samsung_battery", "com.samsung.android.lool", "com.samsung.android.sm.battery.ui.BatteryActivity"),
                comp("samsung_battery_cn", "com.samsung.android.sm_cn", "com.samsung.android.sm.ui.battery.BatteryActivity"),
            )
            else -> emptyList()
        }
    }

    /** 品牌判定。 */
    @JvmStatic
    fun brand(): String {
        // BRAND and MANUFACTURER are joined and lowercased, and the first matching branch wins.
        // Example: BRAND "Redmi", MANUFACTURER "Xiaomi" gives "redmi xiaomi", which maps to
        // xiaomi. "HONOR"/"HUAWEI" gives "honor huawei", which maps to honor because honor is
        // checked before huawei.
        val s = ("${Build.BRAND} ${Build.MANUFACTURER}").lowercase()
        return when {
            "vivo" in s || "iqoo" in s -> "vivo"
            "oppo" in s || "realme" in s || "oneplus" in s -> "oppo"
            "xiaomi" in s || "redmi" in s || "poco" in s -> "xiaomi"
            "honor" in s -> "honor"
            "huawei" in s -> "huawei"
            "samsung" in s -> "samsung"
            else -> "other"
        }
    }
}
