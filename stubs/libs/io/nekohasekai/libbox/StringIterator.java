// Stand-in for sing-box libbox's StringIterator.
package io.nekohasekai.libbox;

public interface StringIterator {
    int len();

    boolean hasNext();

    String next();
}
