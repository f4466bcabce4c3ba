package com.callebex.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;
import com.callebex.gameaccelerater.core.AccelerationCore;
import com.callebex.gameaccelerater.core.AccelerationCoreConfig;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowVpnService;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/**
 * The host's part when the app runs here, as a phone would do it: the Application from the manifest,
 * then the launcher activity, the activities and services the app starts (services through {@link Services}),
 * the VPN interface ({@link TunDevice}), the back key, the screen.
 * A person drives it with typed commands on standard input (see the README). Each app session runs
 * in a JVM of its own, so that {@code restart} begins with fresh classes and the stored data kept.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {ShadowHostContext.class, ShadowVpnBuilder.class, ShadowVpnHost.class})
@LazyApplication(LazyLoad.ON)
public class AppLauncher {
  static final String PACKAGE = "com.callebex.gameaccelerater";
  static final int RESTART = 3;
  static final Path SAVED = Paths.get("target", "app-data");
  static final ComponentName VPN_DIALOG = new ComponentName("com.android.vpndialogs", "com.android.vpndialogs.ConfirmDialog");

  private static boolean restartAsked;
  private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
  private final List<Intent> stackIntents = new ArrayList<>();
  private Application app;

  public static void main(String[] args) throws Exception {
    if (args.length > 0 && args[0].equals("--session")) {
      Result result = JUnitCore.runClasses(AppLauncher.class);
      result.getFailures().forEach(f -> System.out.println("the app stopped: " + f.getTrace()));
      System.exit(restartAsked ? RESTART : 0);
    }
    try {
      Class.forName(PACKAGE + ".CallebexApplication", false, AppLauncher.class.getClassLoader());
    } catch (ClassNotFoundException e) {
      System.out.println("The app can't start yet: its Application class " + PACKAGE
          + ".CallebexApplication is not in the build (see the README's list of files out of the build).");
      return;
    }
    deleteTree(SAVED); // a new install
    Process server = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
        "stubs/server/Server.java").inheritIO().start(); // the backend stand-in, stopped when this ends
    Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
    Process node = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
        "stubs/node/Node.java").inheritIO().start(); // the acceleration node stand-in, stopped likewise
    Runtime.getRuntime().addShutdownHook(new Thread(node::destroy));
    int code;
    do {
      Process session = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
          "-Drobolectric.usePreinstrumentedJars=false", "--add-opens=java.base/sun.nio.ch=ALL-UNNAMED", "-cp", System.getProperty("java.class.path"),
          AppLauncher.class.getName(), "--session").inheritIO().start();
      code = session.waitFor();
    } while (code == RESTART);
  }

  @Test
  public void run() throws Exception {
    Path dataDir = RuntimeEnvironment.getTempDirectory().createIfNotExists(PACKAGE + "-dataDir");
    copyTree(SAVED, dataDir);
    app = RuntimeEnvironment.getApplication();
    ShadowVpnService.setPrepareResult(new Intent().setComponent(VPN_DIALOG)); // the system asks once
    startActivity(app.getPackageManager().getLaunchIntentForPackage(PACKAGE));
    settle();
    System.out.println("started; commands: dump, click <id|text>, type <id> <text>, back, wait <ms>, shot <file.png>,"
        + " install <package> [label], core <SING_BOX|LEGACY>, udp <ip> <port> <text>, ping <ip>, dns <server> <name>, restart, quit");
    try {
      String line;
      while ((line = readLine(System.in)) != null) {
        line = line.trim();
        if (line.isEmpty()) {
          continue;
        }
        String[] words = line.split("\\s+", 3);
        try {
          if (!command(words)) {
            break;
          }
        } catch (RuntimeException e) {
          System.out.println("error: " + e);
          e.printStackTrace(System.out);
        }
        settle();
        System.out.println("ok");
      }
    } finally {
      deleteTree(SAVED);
      copyTree(dataDir, SAVED);
    }
  }

  private boolean command(String[] w) throws IOException {
    switch (w[0]) {
      case "dump":
        dump();
        return true;
      case "click":
        View target = find(w.length > 2 ? w[1] + " " + w[2] : w[1]);
        click(target);
        return true;
      case "type":
        View field = find(w[1]);
        ((EditText) field).setText(w.length > 2 ? w[2] : "");
        return true;
      case "back":
        View top = windows().get(windows().size() - 1);
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        return true;
      case "wait":
        long until = System.currentTimeMillis() + Long.parseLong(w[1]);
        while (System.currentTimeMillis() < until) {
          sleep(20);
          shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
          settle();
        }
        return true;
      case "shot":
        shot(w[1]);
        return true;
      case "install": // as a person installs an app on the phone (e.g. the game)
        PackageInfo info = new PackageInfo();
        info.packageName = w[1];
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = w[1];
        info.applicationInfo.name = w.length > 2 ? w[2] : w[1];
        info.applicationInfo.nonLocalizedLabel = info.applicationInfo.name;
        shadowOf(app.getPackageManager()).installPackage(info);
        return true;
      case "core": // the acceleration core, as the code selects it
        AccelerationCoreConfig.core = AccelerationCore.valueOf(w[1]);
        return true;
      case "udp": // through the VPN interface, as a game would
        System.out.println("reply: " + TunHost.udp(w[1], Integer.parseInt(w[2].split(" ")[0]),
            w[2].contains(" ") ? w[2].substring(w[2].indexOf(' ') + 1) : "hello"));
        return true;
      case "ping":
        System.out.println(TunHost.ping(w[1]) ? "echo reply from " + w[1] : "no echo reply from " + w[1]);
        return true;
      case "dns":
        System.out.println("answer: " + TunHost.dns(w[1], w[2]));
        return true;
      case "restart":
        restartAsked = true;
        return false;
      case "quit":
        return false;
      default:
        System.out.println("unknown command: " + w[0]);
        return true;
    }
  }

  /** Runs what is due on the main thread, then starts what the app asked for and ends what finished. */
  private void settle() {
    for (int round = 0; round < 50; round++) {
      shadowOf(Looper.getMainLooper()).idle();
      boolean changed = false;
      Intent next;
      while ((next = shadowOf(app).getNextStartedActivity()) != null) {
        startActivity(next);
        changed = true;
      }
      Services.reap();
      for (int i = stack.size() - 1; i >= 0; i--) {
        if (stack.get(i).get().isFinishing()) {
          finishAt(i);
          changed = true;
        }
      }
      if (!changed) {
        return;
      }
    }
  }

  private void startActivity(Intent intent) {
    Class<? extends Activity> type = componentClass(intent, Activity.class);
    if (type == null && VPN_DIALOG.equals(intent.getComponent()) && !stack.isEmpty()) {
      System.out.println("the system's VPN connection request: allowed");
      ShadowVpnService.setPrepareResult(null);
      shadowOf(stack.get(stack.size() - 1).get()).receiveResult(intent, Activity.RESULT_OK, null);
      return;
    }
    if (type == null) {
      System.out.println("no activity of this app handles " + intent);
      return;
    }
    ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
    if (below != null) {
      below.pause();
    }
    ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
    stack.add(controller);
    stackIntents.add(intent);
    controller.setup();
    if (below != null) {
      below.stop();
    }
  }

  private void finishAt(int i) {
    ActivityController<? extends Activity> done = stack.remove(i);
    Intent intent = stackIntents.remove(i);
    boolean wasTop = i == stack.size();
    done.pause();
    if (wasTop && i > 0) {
      ActivityController<? extends Activity> below = stack.get(i - 1);
      try {
        shadowOf(below.get()).receiveResult(intent, shadowOf(done.get()).getResultCode(),
            shadowOf(done.get()).getResultIntent());
      } catch (RuntimeException notForResult) {
        // it was not started for a result
      }
      below.start().resume();
    }
    done.stop().destroy();
    if (stack.isEmpty()) {
      System.out.println("the app has closed (restart opens it again, quit ends)");
    }
  }

  private <T> Class<? extends T> componentClass(Intent intent, Class<T> kind) {
    ComponentName component = intent.getComponent();
    if (component == null) {
      return null;
    }
    try {
      return Class.forName(component.getClassName()).asSubclass(kind);
    } catch (ClassNotFoundException | ClassCastException e) {
      return null;
    }
  }

  /** The root views of the windows on screen, the top one last. */
  private static List<View> windows() {
    List<View> roots = new ArrayList<>();
    WindowManagerGlobal global = WindowManagerGlobal.getInstance();
    for (String name : global.getViewRootNames()) {
      View root = global.getRootView(name);
      if (root != null && root.isShown()) {
        roots.add(root);
      }
    }
    // as the window manager stacks them: activities, then dialogs, then popups; each in show order
    roots.sort(Comparator.comparingInt(root -> root.getLayoutParams() instanceof WindowManager.LayoutParams
        ? ((WindowManager.LayoutParams) root.getLayoutParams()).type : 0));
    return roots;
  }

  private void dump() {
    for (View root : windows()) {
      System.out.println("== " + windowName(root));
      dump(root, "  ");
    }
  }

  private static String windowName(View root) {
    return root.getLayoutParams() instanceof WindowManager.LayoutParams
        ? String.valueOf(((WindowManager.LayoutParams) root.getLayoutParams()).getTitle())
        : root.getClass().getSimpleName();
  }

  private static void dump(View view, String indent) {
    if (!view.isShown()) {
      return;
    }
    String id = idName(view);
    String text = view instanceof TextView ? ((TextView) view).getText().toString() : "";
    if (id != null || !text.isEmpty()) {
      System.out.println(indent + view.getClass().getSimpleName() + (id != null ? " #" + id : "")
          + (text.isEmpty() ? "" : " \"" + text.replace("\n", "\\n") + "\"")
          + (view instanceof Checkable && ((Checkable) view).isChecked() ? " [checked]" : ""));
    }
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        dump(group.getChildAt(i), indent + "  ");
      }
    }
  }

  private static String idName(View view) {
    if (view.getId() == View.NO_ID) {
      return null;
    }
    try {
      return view.getResources().getResourceEntryName(view.getId());
    } catch (RuntimeException e) {
      return null;
    }
  }

  /** The first shown view whose id name or text is the given one, searched from the top window down. */
  private static View find(String key) {
    List<View> roots = windows();
    for (int i = roots.size() - 1; i >= 0; i--) {
      View found = find(roots.get(i), key);
      if (found != null) {
        return found;
      }
    }
    throw new IllegalArgumentException("nothing on screen is named or reads: " + key);
  }

  private static View find(View view, String key) {
    if (!view.isShown()) {
      return null;
    }
    if (key.equals(idName(view))
        || (view instanceof TextView && key.contentEquals(((TextView) view).getText()))) {
      return view;
    }
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        View found = find(group.getChildAt(i), key);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  /** A tap: the view or the nearest ancestor that takes clicks, or the item of a list. */
  private static void click(View view) {
    for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
      if (v.getParent() instanceof AdapterView && !v.hasOnClickListeners()) {
        AdapterView<?> list = (AdapterView<?>) v.getParent();
        int position = list.getPositionForView(v);
        list.performItemClick(v, position, list.getItemIdAtPosition(position));
        return;
      }
      if (v.hasOnClickListeners() || v instanceof Checkable) {
        v.performClick();
        return;
      }
    }
    view.performClick();
  }

  private static void shot(String file) throws IOException {
    List<View> roots = windows();
    View bottom = roots.get(0);
    Bitmap bitmap = Bitmap.createBitmap(Math.max(1, bottom.getWidth()), Math.max(1, bottom.getHeight()),
        Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    canvas.drawColor(Color.BLACK);
    for (View root : roots) {
      int[] at = new int[2];
      root.getLocationOnScreen(at);
      canvas.save();
      canvas.translate(at[0], at[1]);
      root.draw(canvas);
      canvas.restore();
    }
    try (FileOutputStream out = new FileOutputStream(file)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("saved " + Paths.get(file).toAbsolutePath());
  }

  /** One line of standard input, read a byte at a time so that the next session gets the rest. */
  private static String readLine(InputStream in) throws IOException {
    ByteArrayOutputStream line = new ByteArrayOutputStream();
    int b;
    while ((b = in.read()) != -1 && b != '\n') {
      line.write(b);
    }
    return b == -1 && line.size() == 0 ? null : line.toString("UTF-8");
  }

  private static void sleep(long ms) {
    try {
      Thread.sleep(ms);
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
  }

  private static void copyTree(Path from, Path to) throws IOException {
    if (!Files.isDirectory(from)) {
      return;
    }
    try (Stream<Path> paths = Files.walk(from)) {
      for (Path p : (Iterable<Path>) paths::iterator) {
        Path target = to.resolve(from.relativize(p).toString());
        if (Files.isDirectory(p)) {
          Files.createDirectories(target);
        } else {
          Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
        }
      }
    }
  }

  private static void deleteTree(Path root) throws IOException {
    if (!Files.exists(root)) {
      return;
    }
    try (Stream<Path> paths = Files.walk(root)) {
      for (Path p : (Iterable<Path>) paths.sorted(Comparator.reverseOrder())::iterator) {
        Files.delete(p);
      }
    }
  }
}
