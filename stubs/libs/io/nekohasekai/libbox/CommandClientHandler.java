// Stand-in for sing-box libbox's CommandClientHandler.
package io.nekohasekai.libbox;

public interface CommandClientHandler {
    void clearLogs();

    void initializeClashMode(StringIterator modeList, String currentMode);

    void updateClashMode(String newMode);

    void writeLogs(StringIterator messageList);

    void writeStatus(StatusMessage message);

    void writeGroups(OutboundGroupIterator groups);

    void writeConnections(Connections connections);

    void connected();

    void disconnected(String message);
}
