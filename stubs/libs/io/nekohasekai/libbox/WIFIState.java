// Stand-in for sing-box libbox's WIFIState (the app reports none).
package io.nekohasekai.libbox;

public class WIFIState {
}
