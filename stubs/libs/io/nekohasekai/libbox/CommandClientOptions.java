// Stand-in for sing-box libbox's CommandClientOptions: command 1 is status, interval in milliseconds.
package io.nekohasekai.libbox;

public class CommandClientOptions {
    int command;
    long statusInterval;

    public void setCommand(int command) { this.command = command; }
    public void setStatusInterval(long statusInterval) { this.statusInterval = statusInterval; }
}
