/*
 * Turns a numeric IP address back into a domain name by checking the DnsProxy table first and the
 * DnsSpeedupProxy table second.
 */
package com.ll.core.protocol.util

import android.text.TextUtils
import com.app.core.protocol.proxy.DnsProxy
import com.app.core.protocol.proxy.DnsSpeedupProxy

object DomainUtils {
    @JvmStatic
    fun getDomain(ipLong: Long): String {
        // Each map is read while holding that map's own monitor, so writers that lock the same map
        // can't change it mid-read.
        var domain = synchronized(DnsProxy.ipLongToDomain) {
            DnsProxy.ipLongToDomain[ipLong] ?: ""
        }
        // The second table is consulted only on a miss; if both miss, the empty string is
        // returned.
        if (TextUtils.isEmpty(domain)) {
            domain = synchronized(DnsSpeedupProxy.app_speed_dns_iplong_to_domain){
                DnsSpeedupProxy.app_speed_dns_iplong_to_domain[ipLong] ?: ""
            }
        }
        return domain
    }
}
