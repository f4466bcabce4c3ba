// Stand-in for sing-box libbox's Notification (the stand-in sends none).
package io.nekohasekai.libbox;

public class Notification {
}
