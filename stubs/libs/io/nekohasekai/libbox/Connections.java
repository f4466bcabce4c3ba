// Stand-in for sing-box libbox's Connections (the stand-in sends no connection lists).
package io.nekohasekai.libbox;

public class Connections {
}
