// Stand-in for sing-box libbox's CommandServer: one per process, serving its BoxService's status
// to CommandClient in the same process.
package io.nekohasekai.libbox;

import go.Seq;

public class CommandServer {
    private static CommandServer running;
    public final int refnum = Seq.newRef();
    private final CommandServerHandler handler;
    private final int maxLines;
    private volatile BoxService service;

    public CommandServer(CommandServerHandler handler, int maxLines) {
        this.handler = handler;
        this.maxLines = maxLines;
    }

    public void setService(BoxService service) {
        this.service = service;
    }

    /**
     * This stub only claims a process-wide slot; the library's server listens on a local socket
     * that clients dial.
     */
    public void start() throws Exception {
        synchronized (CommandServer.class) {
            if (running != null && running != this) throw new Exception("listen command server: address already in use");
            running = this;
        }
    }

    public void close() throws Exception {
        synchronized (CommandServer.class) {
            if (running == this) running = null;
        }
    }

    static synchronized CommandServer running() {
        return running;
    }

    BoxService service() {
        return service;
    }
}
