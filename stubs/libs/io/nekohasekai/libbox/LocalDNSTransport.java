// Stand-in for sing-box libbox's LocalDNSTransport (the app supplies none).
package io.nekohasekai.libbox;

public interface LocalDNSTransport {
}
