/*
 * Runs the LEGACY acceleration core end to end. A separate JVM runs stubs/node/Node.java as the
 * node on local ports, and a local HttpServer takes delay and heartbeat reports. start() sends
 * VpnProcessService the extras the accelerate page would, and each status broadcast lands in
 * statuses. await pumps the main looper until a condition on that list or on running services
 * holds. The main test probes, starts HijackVpnService with the rule, sends UDP through the TUN,
 * waits for reports and stops. The other tests cover traffic outside the rule and a node that
 * never answers.
 */
package com.ll.core.rule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import com.blankj.utilcode.util.Utils;
import com.callebex.gameaccelerater.core.AccelerationCoreController;
import com.callebex.launcher.Services;
import com.callebex.launcher.ShadowHostContext;
import com.callebex.launcher.ShadowVpnBuilder;
import com.callebex.launcher.ShadowVpnHost;
import com.callebex.launcher.TunDevice;
import com.callebex.launcher.TunHost;
import com.ll.core.protocol.bean.detect.DetectConfigBean;
import com.ll.core.rule.bean.AppInfoBean;
import com.ll.core.rule.vpn.HijackVpnService;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import com.sun.net.httpserver.HttpServer;
import org.json.JSONObject;
import java.net.DatagramSocket;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The LEGACY core's job with the node stand-in on this machine: the start the accelerate page makes
 * (VpnProcessService probes, then HijackVpnService on the rule), a UDP packet through the TUN and the
 * node, and the stop; and a node that does not answer failing the start at the probe.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = {ShadowHostContext.class, ShadowVpnBuilder.class, ShadowVpnHost.class})
public class LegacyAccelerationTest {
  // The installed package and the rule's package lists both use this name, and the rule sends
  // every port of GAME_IP through the node.
  private static final String GAME = "com.tencent.tmgp.sgame";
  private static final String GAME_IP = "127.0.0.11";
  // The receiver registered in start() fills this in arrival order. Tests read it by index, so
  // entry 0 is the probe's answer.
  private final List<Intent> statuses = new ArrayList<>();
  // Only tests that launch a node set this, so @After can kill the node even when an assertion
  // fails midway.
  private Process node;

  @After
  public void stopNode() {
    if (node != null) {
      node.destroy();
    }
  }

  @Test
  public void acceleratesAGameThroughTheNodeAndStops() throws Exception {
    int port = freePort();
    int echo = freePort();
    // Runs the node source file with this JVM's own java launcher, passing the node port and the
    // echo port. The file path resolves against the test's working directory.
    node = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
        "stubs/node/Node.java", String.valueOf(port), String.valueOf(echo)).redirectErrorStream(true).start();
    // This blocks until the node prints its first line, so the node is listening before the core
    // starts probing.
    new BufferedReader(new InputStreamReader(node.getInputStream())).readLine(); // "node listening ..."
    BlockingQueue<String> delays = new LinkedBlockingQueue<>(); // the delay reports the server gets
    // Port 0 lets the OS pick a free port, and the real port is read back to build the reports
    // base URL.
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext(ReportClient.PATH_DELAY, exchange -> {
      delays.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
      // A length of -1 means no response body, so the client gets a bare 200.
      exchange.sendResponseHeaders(200, -1);
      exchange.close();
    });
    BlockingQueue<String> heartbeats = new LinkedBlockingQueue<>();
    server.createContext(ReportClient.PATH_HEARTBEAT, exchange -> {
      heartbeats.add(exchange.getRequestURI().getRawQuery());
      exchange.sendResponseHeaders(200, -1);
      exchange.close();
    });
    server.start();
    Application app = start(port, echo, "http://127.0.0.1:" + server.getAddress().getPort());

    await(() -> !statuses.isEmpty());
    Intent probed = statuses.get(0);
    // Status 1 must come with a non-empty sniffer optimal data list before the rule service is
    // started.
    assertEquals(1, probed.getIntExtra("status_key", 0));
    assertFalse(probed.getParcelableArrayListExtra("extra_sniffer_optimal_data").isEmpty());

    // as the accelerate page does on status 1
    app.startService(new Intent(app, HijackVpnService.class).putExtra("extra_rule", rule(port)));
    await(() -> statuses.size() > 1);
    assertEquals(4, statuses.get(1).getIntExtra("status_key", 0)); // the core is ready
    // A UDP datagram to the game address goes through the TUN and the node and must come back
    // unchanged. Any free port works as the game port, since the rule allows every port.
    assertEquals("hello game", TunHost.udp(GAME_IP, freePort(), "hello game"));
    // A heartbeat must reach the server within 10 s while the tunnel is up. poll returns null on
    // timeout, which fails the check.
    assertNotNull("no heartbeat while traffic flows", heartbeats.poll(10, TimeUnit.SECONDS));
    JSONObject delay = new JSONObject(delays.poll(20, TimeUnit.SECONDS)); // 5 s after the start: A, B, compare, detect
    // The report body is JSON, and each of the three delay fields must be 0 or more.
    assertTrue(delay.getInt("delay_b") >= 0 && delay.getInt("delay_before") >= 0 && delay.getInt("delay_after") >= 0);
    server.stop(0);

    AccelerationCoreController.stop(app, "user");
    // stop only asks the service to end, so the test pumps the looper until no HijackVpnService is
    // running. Then it checks that the last status is 3 and that the TUN is closed.
    await(() -> Services.running(HijackVpnService.class) == null);
    assertEquals(3, statuses.get(statuses.size() - 1).getIntExtra("status_key", 0));
    assertFalse(TunDevice.current().isOpen());
  }

  @Test
  public void aFlowOutsideTheRuleGoesDirectBesideAnAcceleratedOne() throws Exception {
    int port = freePort();
    node = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
        "stubs/node/Node.java", String.valueOf(port), String.valueOf(freePort())).redirectErrorStream(true).start();
    new BufferedReader(new InputStreamReader(node.getInputStream())).readLine(); // "node listening ..."
    // No HTTP server is started here, because this test reads no reports.
    Application app = start(port, freePort(), "http://127.0.0.1:1");
    await(() -> !statuses.isEmpty());
    app.startService(new Intent(app, HijackVpnService.class).putExtra("extra_rule", rule(port)));
    await(() -> statuses.size() > 1);
    int game = freePort();
    assertEquals("hello game", TunHost.udp(GAME_IP, game, "hello game")); // through the node
    // waitFor makes sure the node process has exited before the next flow, so the answer to that
    // flow cannot have passed through it.
    node.destroy();
    node.waitFor();
    // the next address, one port lower: not in the rule, so it goes direct and needs no node
    assertEquals("hello web", TunHost.udp("127.0.0.12", game - 1, "hello web"));
    AccelerationCoreController.stop(app, "user");
    await(() -> Services.running(HijackVpnService.class) == null);
  }

  @Test
  public void aNodeThatDoesNotAnswerFailsTheStartAtTheProbe() throws Exception {
    // The node port is free with no node behind it, so the probe gets no answer and the start must
    // fail at that stage.
    start(freePort(), freePort(), "http://127.0.0.1:1");
    await(() -> !statuses.isEmpty());
    assertEquals(2, statuses.get(0).getIntExtra("status_key", 0));
    assertEquals("probe", statuses.get(0).getStringExtra("error_stage"));
    // After the failed probe, the processing service must not be left running.
    assertNull(Services.running(VpnProcessService.class));
  }

  /** The start the accelerate page makes once the start list and rule file are in. */
  private Application start(int port, int echo, String reports) {
    Application app = RuntimeEnvironment.getApplication();
    Utils.init(app);
    PackageInfo game = new PackageInfo();
    game.packageName = GAME;
    // Installing the game in the shadow package manager makes a package lookup for GAME succeed.
    shadowOf(app.getPackageManager()).installPackage(game);
    app.registerReceiver(new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        statuses.add(intent);
      }
    }, new IntentFilter(VpnProcessService.Action_Speed_Status), Context.RECEIVER_NOT_EXPORTED);
    // One route with one entrance at the node's port and one exit. The token is 24 characters
    // long.
    String entrances = "[{\"id\":1,\"flow-level\":\"1\",\"upstream\":1,\"downstream\":1,\"main_offset\":0,"
        + "\"entrance\":[{\"ip\":\"127.0.0.1\",\"addr\":\"local-1\",\"port\":[" + port + "],"
        + "\"token\":\"abcdefghijklmnopqrstuvwx\",\"latency_adjustment\":0}],"
        + "\"exit\":[{\"addr\":\"1-1\",\"nat\":\"127.0.0.1\"}]}]";
    app.startService(new Intent(app, VpnProcessService.class)
        .putExtra("extra_flow_id", 1L)
        .putExtra("extra_uid", "10001")
        .putExtra("extra_mac", "f98367bc3c95493e")
        .putExtra("extra_game_id", 1001)
        .putExtra("extra_rule", rule(port))
        .putExtra("extra_app_ip", "127.0.0.1")
        .putExtra("extra_entrance_exit_vni", entrances)
        .putExtra("extra_detect_config", new DetectConfigBean("127.0.0.1", echo, "127.0.0.1", echo, 60,
            "127.0.0.1", "中国", "本机", "本机", "本机", "本机"))
        .putExtra("extra_app_info", new AppInfoBean("", reports, reports, "10001", "", 3600)));
    return app;
  }

  /** The rule file of the game, as the server stand-in writes it. */
  private static String rule(int port) {
    // The blacklist names the node's own address and port over UDP. The single VNI sends tcp and
    // udp to GAME_IP on any port. The DNS list covers only names under sgame.game.example.
    return "{\"DNS\":[{\"server\":\"127.0.0.53\",\"domain\":[\"*.sgame.game.example\"]}],"
        + "\"blacklist\":[{\"process\":\"*\",\"host\":\"127.0.0.1\",\"port\":\"" + port + "\",\"protocol\":\"udp\"}],"
        + "\"vni-array\":[{\"id\":1,\"offset\":0,\"flow-level\":1,\"business\":1,\"upstream\":1,\"downstream\":1,"
        + "\"main_offset\":0,\"dest\":[{\"process\":\"*\",\"host\":\"" + GAME_IP + "\",\"port\":\"*\","
        + "\"protocol\":\"tcp,udp\",\"md5\":0}]}],"
        + "\"phonePackages\":[\"" + GAME + "\"],\"gamePackages\":[\"" + GAME + "\"],\"supplementaryGamePackages\":[]}";
  }

  /** Runs the main thread's due work, as the phone would, until the condition holds. */
  private static void await(BooleanSupplier condition) throws InterruptedException {
    // The deadline is 20 s of wall time. Each round runs due main-thread work and Services.reap,
    // then sleeps 20 ms so background threads can progress.
    long until = System.currentTimeMillis() + 20_000;
    while (!condition.getAsBoolean() && System.currentTimeMillis() < until) {
      shadowOf(Looper.getMainLooper()).idle();
      Services.reap();
      Thread.sleep(20);
    }
    // The condition is checked again after the loop, so a timeout fails with "timed out" instead
    // of returning quietly.
    assertTrue("timed out", condition.getAsBoolean());
  }

  private static int freePort() throws Exception {
    // Binds UDP port 0 to get a free port from the OS, then closes the socket at once and returns
    // only the number.
    try (DatagramSocket s = new DatagramSocket(0)) {
      return s.getLocalPort();
    }
  }
}
