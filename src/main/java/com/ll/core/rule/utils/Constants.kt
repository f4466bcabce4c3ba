package com.ll.core.rule.utils

import com.blankj.utilcode.util.PathUtils

/**
 * Intent extra keys; sender and receiver must use the identical string, so changing a value breaks
 * every pair using it.
 */
object Constants {
    const val ExtraClientGameIpList = "extra_client_game_ip_list"


    const val EXTRA_DETECT_CONFIG = "extra_detect_config"
    const val EXTRA_APP_IP = "extra_app_ip"
    const val EXTRA_APP_INFO = "extra_app_info"
    const val EXTRA_RULE = "extra_rule"
    const val EXTRA_GAME_ID = "extra_game_id"
    const val EXTRA_PACKAGE_LIST = "extra_package_list"

    const val EXTRA_DOWN_TRAFFIC = "extra_down_traffic"
    const val EXTRA_UP_TRAFFIC = "extra_up_traffic"

    const val EXTRA_VPN_PERMISSION_RESULT = "extra_vpn_permission_result"

    const val EXTRA_ENTRANCE_EXIT_VNI = "extra_entrance_exit_vni"

    const val EXTRA_FLOW_ID = "extra_flow_id"

    const val EXTRA_SNIFFER_DATA = "extra_sniffer_data"
    const val EXTRA_SNIFFER_RESULT = "extra_sniffer_result"
    const val EXTRA_SNIFFER_OPTIMAL_DATA = "extra_sniffer_optimal_data"
    const val EXTRA_MAC = "extra_mac"
    const val EXTRA_UID = "extra_uid"



    /**
     * Resolved once when Constants is first loaded (the app's external cache folder); later changes do not update this
     * path.
     */
    val ISP_SAVE_PATH = "${PathUtils.getExternalAppCachePath()}/update/ipLib.txt"

    /**
     * 申请vpn权限成功
     */
    const val RESULT_CODE_PERMISSION_SUCCESS = 1

    /**
     * 不需要申请vpn权限
     */
    const val RESULT_CODE_NO_NEED_PERMISSION = 2

    /**
     * 申请vpn权限失败
     */
    const val RESULT_CODE_PERMISSION_ERROR = 0

    /**
     *  requestCode申请权限码
     */
    const val REQUEST_CODE_VPN = 0;

}
