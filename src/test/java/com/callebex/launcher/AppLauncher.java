package com.callebex.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import com.callebex.gameaccelerater.core.AccelerationCore;
import com.callebex.gameaccelerater.core.AccelerationCoreConfig;
import java.io.ByteArrayOutputStream;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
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
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part when the app runs here, as a phone would do it: the Application from the manifest,
 * then the launcher activity, the activities and services the app starts (services through {@link Services}),
 * the VPN interface ({@link TunDevice}), the back key, the screen.
 * A person drives it with typed commands on standard input (see the README). Each app session runs
 * in a JVM of its own, so that {@code restart} begins with fresh classes and the stored data kept.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {ShadowHostContext.class, ShadowVpnBuilder.class, ShadowVpnHost.class, ShadowHostWebView.class})
@LazyApplication(LazyLoad.ON)
public class AppLauncher {
  static final String PACKAGE = "com.callebex.gameaccelerater";
  static final int RESTART = 3;
  static final Path SAVED = Paths.get("target", "app-data");
  static final Path ALARM = Paths.get("target", "app-alarm"); // a due alarm the app set before ending its process
  static final ComponentName VPN_DIALOG = new ComponentName("com.android.vpndialogs", "com.android.vpndialogs.ConfirmDialog");

  private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
  private final List<Intent> stackIntents = new ArrayList<>();
  private Application app;
  private int toastsSeen;

  public static void main(String[] args) throws Exception {
    if (args.length > 0 && args[0].equals("--session")) {
      Result result = JUnitCore.runClasses(AppLauncher.class);
      result.getFailures().forEach(f -> System.out.println("the app stopped: " + f.getTrace()));
      System.exit(Boolean.getBoolean("app.restart") ? RESTART : 0); // set in the sandbox, whose statics are its own
    }
    try {
      Class.forName(PACKAGE + ".CallebexApplication", false, AppLauncher.class.getClassLoader());
    } catch (ClassNotFoundException e) {
      System.out.println("The app can't start yet: its Application class " + PACKAGE
          + ".CallebexApplication is not in the build (see the README's list of files out of the build).");
      return;
    }
    deleteTree(SAVED); // a new install
    Files.deleteIfExists(ALARM);
    if (System.getenv("NO_SERVER") == null) { // NO_SERVER=1: the app runs with its server down
      Process server = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
          "stubs/server/Server.java").inheritIO().start(); // the backend stand-in, stopped when this ends
      Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
    }
    Process node = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
        "stubs/node/Node.java").inheritIO().start(); // the acceleration node stand-in, stopped likewise
    Runtime.getRuntime().addShutdownHook(new Thread(node::destroy));
    long installed = System.currentTimeMillis(); // a restart keeps the install
    int code;
    do {
      Process session = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
          "-Dapp.installed=" + installed, "-Drobolectric.usePreinstrumentedJars=false", "--add-opens=java.base/sun.nio.ch=ALL-UNNAMED", "-cp", System.getProperty("java.class.path"),
          AppLauncher.class.getName(), "--session").inheritIO().start();
      code = session.waitFor();
    } while (code == RESTART || Files.exists(ALARM)); // a due alarm of the app opens it again
  }

  @Test
  public void run() throws Exception {
    Path dataDir = RuntimeEnvironment.getTempDirectory().createIfNotExists(PACKAGE + "-dataDir");
    Files.createDirectories(SAVED);
    Files.delete(dataDir);
    Files.createSymbolicLink(dataDir, SAVED.toAbsolutePath()); // stored data is on disk at once, as on a phone
    app = RuntimeEnvironment.getApplication();
    PackageInfo own = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(PACKAGE);
    own.firstInstallTime = own.lastUpdateTime = Long.getLong("app.installed", System.currentTimeMillis());
    Intent first = app.getPackageManager().getLaunchIntentForPackage(PACKAGE);
    if (Files.exists(ALARM)) {
      first = Intent.parseUri(new String(Files.readAllBytes(ALARM), "UTF-8"), 0);
      Files.delete(ALARM);
      System.out.println("the app's alarm is due: " + first);
    }
    Thread ended = new Thread(() -> keepDueAlarm((AlarmManager) app.getSystemService(Application.ALARM_SERVICE)));
    Runtime.getRuntime().addShutdownHook(ended); // the app ended its own process
    ShadowVpnService.setPrepareResult(new Intent().setComponent(VPN_DIALOG)); // the system asks once
    startActivity(first);
    settle();
    System.out.println("started; commands: dump, click <id|text>, swipe <id|text>, type <id> <text>, back, wait <ms>, link <text>, shot <file.png>,"
        + " start <activity> [<extra> <value>], crash, install <package> [label], core <SING_BOX|LEGACY>, udp <ip> <port> <text>, ping <ip>, dns <server> <name>, restart, quit");
    try {
      String line;
      InputStream in = new FileInputStream(FileDescriptor.in); // System.in buffers ahead of the next session
      while ((line = nextLine(in)) != null) {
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
      Runtime.getRuntime().removeShutdownHook(ended);
    }
  }

  /** The app's next alarm that opens an activity, kept for the next session to fire. */
  private static void keepDueAlarm(AlarmManager alarms) {
    ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
    if (alarm != null && alarm.operation != null && shadowOf(alarm.operation).isActivityIntent()) {
      try {
        Files.write(ALARM, shadowOf(alarm.operation).getSavedIntent().toUri(0).getBytes("UTF-8"));
      } catch (IOException e) {
        e.printStackTrace();
      }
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
      case "swipe":
        swipe(find(w.length > 2 ? w[1] + " " + w[2] : w[1]));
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
          tick();
        }
        return true;
      case "link":
        WebView web = (WebView) find(WebView.class);
        String href = links(web.getUrl()).get(w.length > 2 ? w[1] + " " + w[2] : w[1]);
        if (href == null) {
          throw new IllegalArgumentException("the page has no link that reads: " + w[1]);
        }
        open(web, URI.create(web.getUrl()).resolve(href).toString());
        return true;
      case "shot":
        shot(w[1]);
        return true;
      case "start": // as `am start -n`: opens an activity of the app, with one string extra if given
        String[] extra = w.length > 2 ? w[2].split("\\s+", 2) : new String[0];
        Intent open = new Intent().setClassName(PACKAGE, w[1].startsWith(".") ? PACKAGE + w[1] : w[1])
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(extra.length == 2 ? open.putExtra(extra[0], extra[1]) : open);
        return true;
      case "crash": // an exception thrown on the main thread goes to its uncaught-exception handler
        new Handler(Looper.getMainLooper()).post(() -> {
          throw new IllegalStateException("crash (the launcher's crash command)");
        });
        try {
          shadowOf(Looper.getMainLooper()).idle();
        } catch (RuntimeException e) {
          Thread.currentThread().getUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
        return true;
      case "install": // as a person installs an app on the phone (e.g. the game)
        PackageInfo info = new PackageInfo();
        info.packageName = w[1];
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = w[1];
        info.applicationInfo.name = w.length > 2 ? w[2] : w[1];
        info.applicationInfo.nonLocalizedLabel = info.applicationInfo.name;
        info.signatures = new Signature[] {new Signature(w[1].getBytes(StandardCharsets.UTF_8))}; // signed, not by its maker's key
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
        System.setProperty("app.restart", "true");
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
    if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction()) && !stack.isEmpty()) {
      String[] names = intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
      System.out.println("the system's permission request (" + String.join(", ", names) + "): allowed");
      shadowOf(app).grantPermissions(names);
      shadowOf(stack.get(stack.size() - 1).get()).receiveResult(intent, Activity.RESULT_OK, new Intent()
          .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
          .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[names.length])); // all PERMISSION_GRANTED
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
    List<Toast> toasts = shadowOf(app).getShownToasts();
    for (; toastsSeen < toasts.size(); toastsSeen++) { // the toasts shown since the last dump
      View view = toasts.get(toastsSeen).getView();
      System.out.println("== toast \"" + (view instanceof ViewGroup ? textOf((ViewGroup) view)
          : Objects.toString(ReflectionHelpers.getField(shadowOf(toasts.get(toastsSeen)), "text"), "")) + "\"");
    }
  }

  private static String textOf(ViewGroup group) {
    for (int i = 0; i < group.getChildCount(); i++) {
      View child = group.getChildAt(i);
      String text = child instanceof TextView ? ((TextView) child).getText().toString()
          : child instanceof ViewGroup ? textOf((ViewGroup) child) : "";
      if (!text.isEmpty()) {
        return text;
      }
    }
    return "";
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
    String text = view instanceof TextView ? ((TextView) view).getText().toString()
        : view instanceof WebView && ((WebView) view).getUrl() != null ? ((WebView) view).getUrl() : "";
    if (id != null || !text.isEmpty()) {
      System.out.println(indent + view.getClass().getSimpleName() + (id != null ? " #" + id : "")
          + (text.isEmpty() ? "" : " \"" + text.replace("\n", "\\n") + "\"")
          + (view instanceof Checkable && ((Checkable) view).isChecked() ? " [checked]" : ""));
    }
    if (view instanceof WebView && (text.startsWith("http") || text.startsWith(ASSETS))) { // the page as the WebView would show it
      String page = fetch(text).replaceAll("(?s)<(script|style).*?</\\1>|<[^>]*>", " ").replaceAll("\\s+", " ").trim();
      System.out.println(indent + "  page: " + page.replace("&amp;", "&"));
      links(text).forEach((label, href) -> System.out.println(indent + "  link \"" + label + "\" -> " + href));
    }
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        dump(group.getChildAt(i), indent + "  ");
      }
    }
  }

  private static final String ASSETS = "file:///android_asset/";

  /** An http page, or a bundled page read from the app's own assets. */
  private static String fetch(String url) {
    try (InputStream in = url.startsWith(ASSETS)
        ? RuntimeEnvironment.getApplication().getAssets().open(url.substring(ASSETS.length())) : new URL(url).openStream()) {
      return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    } catch (IOException e) {
      return "(not loaded: " + e + ")";
    }
  }

  /** The page's links, text to address. */
  private static Map<String, String> links(String url) {
    Map<String, String> links = new LinkedHashMap<>();
    if (url != null && url.startsWith("http")) {
      Matcher m = Pattern.compile("(?s)<a [^>]*href=\"([^\"]*)\"[^>]*>(.*?)</a>").matcher(fetch(url));
      while (m.find()) {
        links.putIfAbsent(m.group(2).replaceAll("<[^>]*>", "").trim(), m.group(1).replace("&amp;", "&"));
      }
    }
    return links;
  }

  /** A tap on a link: the app's WebViewClient may take it, else the page loads; a redirect goes on to its target. */
  private static void open(WebView web, String url) throws IOException {
    String before = web.getUrl();
    WebViewClient client = shadowOf(web).getWebViewClient();
    if (client == null || !client.shouldOverrideUrlLoading(web, new WebResourceRequest() {
      @Override public Uri getUrl() { return Uri.parse(url); }
      @Override public boolean isForMainFrame() { return true; }
      @Override public boolean isRedirect() { return false; }
      @Override public boolean hasGesture() { return true; }
      @Override public String getMethod() { return "GET"; }
      @Override public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
    })) {
      web.loadUrl(url);
    }
    String shown = web.getUrl();
    if (shown != null && shown.startsWith("http") && !shown.equals(before)) {
      HttpURLConnection connection = (HttpURLConnection) new URL(shown).openConnection();
      connection.setInstanceFollowRedirects(false);
      String location = connection.getHeaderField("Location");
      if (connection.getResponseCode() / 100 == 3 && location != null) {
        open(web, URI.create(shown).resolve(location).toString());
        if (shown.equals(web.getUrl()) && before != null) {
          web.loadUrl(before); // the app took the redirect's target: the page stays
        }
      }
    }
  }

  private static View find(Class<?> type) {
    List<View> roots = windows();
    for (int i = roots.size() - 1; i >= 0; i--) {
      View found = find(roots.get(i), type);
      if (found != null) {
        return found;
      }
    }
    throw new IllegalArgumentException("nothing on screen is a " + type.getSimpleName());
  }

  private static View find(View view, Class<?> type) {
    if (!view.isShown()) {
      return null;
    }
    if (type.isInstance(view)) {
      return view;
    }
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      View found = find(((ViewGroup) view).getChildAt(i), type);
      if (found != null) {
        return found;
      }
    }
    return null;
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

  /** A tap: the view or the nearest ancestor that takes clicks (a listener, or clickable as a tab is), or the item of a list. */
  private static void click(View view) {
    for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
      if (v.getParent() instanceof AdapterView && !v.hasOnClickListeners()) {
        AdapterView<?> list = (AdapterView<?>) v.getParent();
        int position = list.getPositionForView(v);
        list.performItemClick(v, position, list.getItemIdAtPosition(position));
        return;
      }
      if (v.hasOnClickListeners() || v instanceof Checkable || v.isClickable()) {
        v.performClick();
        return;
      }
    }
    view.performClick();
  }

  /** A finger drawn leftwards across the screen through the part of that view on screen (opens a row's swiped-in buttons). */
  private static void swipe(View view) {
    View root = view.getRootView();
    Rect seen = new Rect();
    for (View v = view; !v.getGlobalVisibleRect(seen) && v.getParent() instanceof View; v = (View) v.getParent()) {
      // the view's own part is scrolled out of sight: the nearest ancestor with a part on screen
    }
    float y = seen.exactCenterY();
    float from = root.getWidth() * 0.9f;
    float to = root.getWidth() * 0.1f;
    long down = SystemClock.uptimeMillis();
    root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from, y, 0));
    for (int i = 1; i <= 10; i++) {
      root.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, from + (to - from) * i / 10, y, 0));
    }
    root.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, to, y, 0));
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

  /** 20 ms of the phone's time: the main looper's clock moves on as the wall clock does. */
  private void tick() {
    sleep(20);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    settle();
  }

  /** The next typed line; until it comes the app runs on in real time, as a phone does while its user reads. */
  private String nextLine(InputStream in) {
    CompletableFuture<String> next = CompletableFuture.supplyAsync(() -> {
      try {
        return readLine(in);
      } catch (IOException e) {
        throw new UncheckedIOException(e);
      }
    });
    while (!next.isDone()) {
      try {
        tick();
      } catch (RuntimeException e) {
        System.out.println("error: " + e);
        e.printStackTrace(System.out);
      }
    }
    return next.join();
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
