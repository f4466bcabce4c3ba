// Stand-in for sing-box libbox's OutboundGroupIterator (the stand-in sends no groups).
package io.nekohasekai.libbox;

public interface OutboundGroupIterator {
}
