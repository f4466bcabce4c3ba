// Stand-in for sing-box libbox's CommandClient: connects to the process's CommandServer and, for
// the status command (1), writes the service's traffic totals at the status interval.
package io.nekohasekai.libbox;

import go.Seq;

import java.util.Timer;
import java.util.TimerTask;

public class CommandClient {
    private static final int COMMAND_STATUS = 1;
    public final int refnum = Seq.newRef();
    private final CommandClientHandler handler;
    private final CommandClientOptions options;
    private Timer timer;

    public CommandClient(CommandClientHandler handler, CommandClientOptions options) {
        this.handler = handler;
        this.options = options;
    }

    public synchronized void connect() throws Exception {
        if (CommandServer.running() == null) throw new Exception("dial command server: connection refused");
        disconnect();
        handler.connected();
        // Only the status command gets data in this stub; the library's client also streams logs,
        // groups, Clash modes and connections for its other commands.
        if (options.command != COMMAND_STATUS) return;
        long interval = options.statusInterval > 0 ? options.statusInterval : 1000L;
        final Timer statusTimer = new Timer("libbox-status", true);
        timer = statusTimer;
        statusTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                CommandServer server = CommandServer.running();
                if (server == null) {
                    statusTimer.cancel();
                    handler.disconnected("command server closed");
                    return;
                }
                BoxService service = server.service();
                if (service == null || !service.isStarted()) return;
                handler.writeStatus(new StatusMessage(service.uplinkTotal, service.downlinkTotal));
            }
        }, 0L, interval);
    }

    public synchronized void disconnect() throws Exception {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
