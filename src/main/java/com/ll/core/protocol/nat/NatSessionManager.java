package com.ll.core.protocol.nat;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The redirected TCP flows, keyed by the app's source port.
 */
public class NatSessionManager {

    static final int MAX_SESSION_COUNT = 256;
    static final long SESSION_TIMEOUT_NS = 60 * 1000000000L;
    static final Map<Short, NatSession> Sessions = new HashMap<Short, NatSession>();

    public static NatSession getSession(short portKey) {
        synchronized (Sessions) {
            return Sessions.get(portKey);
        }
    }

    /**
     * A new session replaces any of that port. When the table is full, sessions idle for longer
     * than a minute are dropped first.
     */
    public static NatSession createSession(short portKey, int remoteIP, short remotePort) {
        synchronized (Sessions) {
            if (Sessions.size() > MAX_SESSION_COUNT) {
                clearExpiredSessions();
            }
            NatSession session = new NatSession();
            session.LastNanoTime = System.nanoTime();
            session.RemoteIP = remoteIP;
            session.RemotePort = remotePort;
            Sessions.put(portKey, session);
            return session;
        }
    }

    static void clearExpiredSessions() {
        long now = System.nanoTime();
        Iterator<NatSession> it = Sessions.values().iterator();
        while (it.hasNext()) {
            if (now - it.next().LastNanoTime > SESSION_TIMEOUT_NS) {
                it.remove();
            }
        }
    }
}
