// Stand-in for sing-box libbox's RoutePrefixIterator.
package io.nekohasekai.libbox;

public interface RoutePrefixIterator {
    boolean hasNext();

    RoutePrefix next();
}
