/*
 * Reports the state of the device's underlying non-VPN network as a JSONObject, even while a VPN
 * is the active network. `start` registers one long-lived NetworkCallback for internet-capable,
 * non-VPN networks. It records them in shared fields guarded by `lock`, along with a revision
 * counter that changes on every observed change. `snapshot` queries ConnectivityManager and
 * re-checks the active network and the revision afterwards, so results taken during a change are
 * marked as a transition. Otherwise it picks the physical network through an ordered ladder of
 * rules and tags each result with a source string. `stop` unregisters the callback and resets all
 * shared state.
 */
package com.ll.core.rule.vpn

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import kotlin.jvm.JvmStatic
import org.json.JSONObject

object AccelerationNetworkState {
  /**
   * Guards every mutable field below; the callbacks, `start`, `stop` and `snapshot` all
   * synchronize on it.
   */
  private val lock = Any()
  /**
   * Holds the networks reported by the registered callback, which match only internet-capable,
   * non-VPN networks.
   */
  private val observedPhysical = linkedSetOf<Network>()
  private var observer: ConnectivityManager.NetworkCallback? = null
  private var observerManager: ConnectivityManager? = null
  /**
   * Becomes true after any `onAvailable` since the last start or stop.
   */
  private var sawPhysical = false
  /**
   * True only while the observed set has been emptied by a loss and no network has reappeared
   * since.
   */
  private var observedLastPhysicalLoss = false
  /**
   * Incremented on every set change and every observer register or reset, so `snapshot` can detect
   * that something moved while it was querying.
   */
  private var observationRevision = 0L

  @JvmStatic
  fun snapshot(context: Context): JSONObject {
    return try {
      val appContext = context.applicationContext ?: context
      if (appContext.checkSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE) !=
        PackageManager.PERMISSION_GRANTED
      ) {
        return state(source = "permission_missing")
      }
      // `start` returns early once registered, so each snapshot keeps the first observer and its
      // loss history.
      start(appContext)
      val manager = appContext.getSystemService(ConnectivityManager::class.java)
        ?: return state(source = "service_unavailable")
      snapshot(manager)
    } catch (_: RuntimeException) {
      state(source = "query_failed")
    }
  }

  @JvmStatic
  fun start(context: Context): Boolean {
    return try {
      val appContext = context.applicationContext ?: context
      if (appContext.checkSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE) !=
        PackageManager.PERMISSION_GRANTED
      ) {
        return false
      }
      val manager = appContext.getSystemService(ConnectivityManager::class.java) ?: return false
      synchronized(lock) {
        // A second call returns true without registering another callback.
        if (observer != null) return true
        val callback = object : ConnectivityManager.NetworkCallback() {
          override fun onAvailable(network: Network) {
            synchronized(lock) {
              // Identity check drops late callbacks from an observer that `stop` or a failed
              // registration has already cleared.
              if (observer !== this) return
              // A repeated `onAvailable` for a known network leaves the revision unchanged but
              // still clears the loss flag.
              if (observedPhysical.add(network)) observationRevision++
              sawPhysical = true
              observedLastPhysicalLoss = false
            }
          }

          override fun onLost(network: Network) {
            synchronized(lock) {
              if (observer !== this) return
              if (observedPhysical.remove(network)) {
                observationRevision++
                if (observedPhysical.isEmpty() && sawPhysical) {
                  observedLastPhysicalLoss = true
                }
              }
            }
          }
        }
        // Fields are set before registering so callbacks delivered during
        // `registerNetworkCallback` already pass the identity check.
        observer = callback
        observerManager = manager
        observationRevision++
        return try {
          val request = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN)
            .build()
          manager.registerNetworkCallback(request, callback)
          true
        } catch (_: RuntimeException) {
          // Rolls back to the unregistered state and bumps the revision so any in-flight snapshot
          // reports a transition.
          observer = null
          observerManager = null
          observedPhysical.clear()
          sawPhysical = false
          observedLastPhysicalLoss = false
          observationRevision++
          false
        }
      }
    } catch (_: RuntimeException) {
      false
    }
  }

  @JvmStatic
  fun stop() {
    // State is cleared under the lock, but unregistering happens outside it; a failing unregister
    // is ignored.
    val previous = synchronized(lock) {
      val captured = observerManager to observer
      observer = null
      observerManager = null
      observedPhysical.clear()
      sawPhysical = false
      observedLastPhysicalLoss = false
      observationRevision++
      captured
    }
    val manager = previous.first
    val callback = previous.second
    if (manager != null && callback != null) {
      runCatching { manager.unregisterNetworkCallback(callback) }
    }
  }

  private fun snapshot(manager: ConnectivityManager): JSONObject {
    // Read before any query so callback activity during the queries shows up as a changed
    // revision.
    val observationBefore = synchronized(lock) { observationRevision }
    val active = manager.activeNetwork
    val snapshotNetworks = manager.allNetworks.toList()
    // The active network is added in case `allNetworks` omits it, and `distinct` drops the
    // duplicate when it does not.
    val allNetworks = (snapshotNetworks + listOfNotNull(active)).distinct()
    val capabilities = allNetworks.associateWith { manager.getNetworkCapabilities(it) }
    // A network that disappears between calls yields null capabilities, which makes later answers
    // less certain.
    val capabilitiesIncomplete = capabilities.values.any { it == null }
    val hasVpn = capabilities.values.any {
      it?.hasTransport(NetworkCapabilities.TRANSPORT_VPN) == true
    }
    val activeAfterCapabilities = manager.activeNetwork
    val fact = synchronized(lock) {
      // If the active network changed or the observer saw a change, only a positively seen VPN is
      // reported; everything else stays null.
      if (active != activeAfterCapabilities || observationBefore != observationRevision) {
        return state(vpn = if (hasVpn) true else null, source = "network_transition")
      }
      // Tri-state: true if any VPN was seen, null if none was seen but some capabilities are
      // missing, otherwise false.
      val vpnPresent = if (hasVpn) true else if (capabilitiesIncomplete) null else false
      val activeCapabilities = active?.let { capabilities[it] }
      if (activeCapabilities != null &&
        !activeCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
      ) {
        return physicalState(activeCapabilities, vpnPresent, "active_physical")
      }

      // The active network is a VPN or unknown. Prefer a physical network with the same
      // declared transport when it is unique.
      val vpnActivePhysical = capabilities.values.filterNotNull().filter {
        !it.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
      }
      val activeTransports = activeCapabilities?.let(::transportTypes) ?: emptySet()
      // Example: the VPN declares only Wi-Fi and the physical networks are Wi-Fi and cellular, so
      // only Wi-Fi matches and is chosen.
      if (!capabilitiesIncomplete && activeTransports.size == 1) {
        val sameTransport = vpnActivePhysical.filter { transportTypes(it) == activeTransports }
        if (sameTransport.size == 1) {
          return physicalState(sameTransport.single(), vpnPresent, "vpn_transport_match")
        }
      }

      // One physical candidate is accepted when the active transports are unknown or share a
      // transport with it.
      if (
        !capabilitiesIncomplete && vpnActivePhysical.size == 1 &&
          (activeTransports.isEmpty() || transportTypes(vpnActivePhysical.single()).any { it in activeTransports })
      ) {
        return physicalState(vpnActivePhysical.single(), vpnPresent, "single_physical")
      }

      // Several candidates remain, so the network counts as available but its type stays unknown.
      if (vpnActivePhysical.isNotEmpty()) {
        return state(available = true, vpn = vpnPresent,
          source = if (capabilitiesIncomplete) "capabilities_incomplete" else "physical_ambiguous")
      }

      if (capabilitiesIncomplete) return state(vpn = vpnPresent, source = "capabilities_incomplete")
      // The observer knows a physical network that the system query did not show yet.
      if (observedPhysical.isNotEmpty()) {
        return state(vpn = vpnPresent, source = "observer_network_pending")
      }

      if (active == null && snapshotNetworks.isEmpty()) {
        return state(
          type = "offline",
          available = false,
          validated = false,
          vpn = false,
          disconnected = true,
          source = "no_networks",
        )
      }
      // Offline is reported only when the running observer actually saw the last physical network
      // go.
      if (observer != null && sawPhysical && observedLastPhysicalLoss) {
        return state(
          type = "offline",
          available = false,
          validated = false,
          vpn = vpnPresent,
          disconnected = true,
          source = "observed_physical_loss",
        )
      }
      // Fallback when nothing resolves the underlying network; it is not treated as disconnected.
      return state(vpn = vpnPresent, disconnected = false, source = "vpn_underlay_unresolved")
    }
    return fact
  }

  /**
   * Type is set only when exactly one of Wi-Fi, cellular or Ethernet is present, and metered is
   * the inverse of NOT_METERED.
   */
  private fun physicalState(
    capabilities: NetworkCapabilities,
    vpnPresent: Boolean?,
    source: String,
  ): JSONObject = state(
    type = transportTypes(capabilities).singleOrNull() ?: "unknown",
    available = true,
    validated = capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED),
    metered = !capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED),
    vpn = vpnPresent,
    source = source,
  )

  /**
   * Every result carries the same seven keys; null Booleans are written as JSONObject.NULL, so
   * each key is present with a JSON null.
   */
  private fun state(
    type: String = "unknown",
    available: Boolean? = null,
    validated: Boolean? = null,
    metered: Boolean? = null,
    vpn: Boolean? = null,
    disconnected: Boolean = false,
    source: String,
  ): JSONObject = JSONObject().apply {
    put("network_type", type)
    put("network_available", available ?: JSONObject.NULL)
    put("network_validated", validated ?: JSONObject.NULL)
    put("network_metered", metered ?: JSONObject.NULL)
    put("network_vpn_present", vpn ?: JSONObject.NULL)
    put("network_physical_disconnected", disconnected)
    put("network_state_source", source)
  }

  /**
   * Other transports add nothing, so the set can be empty; insertion order is Wi-Fi, mobile,
   * Ethernet.
   */
  private fun transportTypes(capabilities: NetworkCapabilities): Set<String> =
    linkedSetOf<String>().apply {
      if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) add("wifi")
      if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) add("mobile")
      if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) add("ethernet")
    }
}
