// Stand-in for sing-box libbox's TunOptions: what BoxService.start passes to PlatformInterface.openTun.
package io.nekohasekai.libbox;

public interface TunOptions {
    int getMTU();

    RoutePrefixIterator getInet4Address();

    RoutePrefixIterator getInet6Address();

    boolean getAutoRoute();
}
