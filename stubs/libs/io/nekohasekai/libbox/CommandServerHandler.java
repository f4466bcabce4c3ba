// Stand-in for sing-box libbox's CommandServerHandler.
package io.nekohasekai.libbox;

public interface CommandServerHandler {
    void serviceReload() throws Exception;

    void postServiceClose();

    SystemProxyStatus getSystemProxyStatus();

    void setSystemProxyEnabled(boolean enabled) throws Exception;
}
