package com.callebex.testing;

import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Path;
import java.nio.file.Paths;

/** The backend stand-in (stubs/server) on a free port of this machine, for the tests that talk to it. */
public final class StandInServer {
    public final Process process;
    public final String url;

    private StandInServer(Process process, String url) {
        this.process = process;
        this.url = url;
    }

    /** Starts it with its data in {@code data} and its output to {@code output}; returns once it listens. */
    public static StandInServer start(Path data, ProcessBuilder.Redirect output) throws Exception {
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        Process process = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "stubs/server/Server.java", String.valueOf(port), data.toString())
                .redirectErrorStream(true).redirectOutput(output).start();
        for (long until = System.currentTimeMillis() + 60000; ; Thread.sleep(100)) {
            try (Socket probe = new Socket("127.0.0.1", port)) {
                break;
            } catch (IOException notYet) {
                assertTrue("the server did not start", System.currentTimeMillis() < until && process.isAlive());
            }
        }
        return new StandInServer(process, "http://127.0.0.1:" + port);
    }
}
