// Stand-in for sing-box libbox's NetworkInterfaceIterator.
package io.nekohasekai.libbox;

public interface NetworkInterfaceIterator {
    boolean hasNext();

    NetworkInterface next();
}
