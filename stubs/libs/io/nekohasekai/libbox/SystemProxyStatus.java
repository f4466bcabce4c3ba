// Stand-in for sing-box libbox's SystemProxyStatus (the app reports none).
package io.nekohasekai.libbox;

public class SystemProxyStatus {
}
