package com.callebex.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * The system's part for this app's own services, as a phone does it: a start creates the service once
 * and delivers each start to it, a bind connects to the same instance (creating it with
 * BIND_AUTO_CREATE), and a service ends when it is stopped (stopService or stopSelf) and no binding
 * keeps it. The work runs on the main thread, after the call that asked for it, as on a phone; the
 * running services are what {@link ActivityManager#getRunningServices} lists.
 * Requests reach it through {@link ShadowHostContext}; {@link #reap()} ends the services that stopped
 * themselves (the launcher calls it as it settles, tests after idling).
 */
public final class Services {
  private static final class Record {
    final ComponentName name;
    ServiceController<? extends Service> controller;
    boolean started;
    int lastStartId;
    IBinder binder;
    boolean bindCalled;
    final List<ServiceConnection> connections = new ArrayList<>();

    Record(ComponentName name) {
      this.name = name;
    }
  }

  private static final Map<ComponentName, Record> records = new LinkedHashMap<>();
  private static final Map<ServiceConnection, Record> bindings = new LinkedHashMap<>();

  private Services() {}

  /** The service class of this app an intent names, or null when another app's or none. */
  static Class<? extends Service> serviceClass(Intent intent) {
    ComponentName component = intent.getComponent();
    if (component == null || !component.getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
      return null;
    }
    try {
      return Class.forName(component.getClassName()).asSubclass(Service.class);
    } catch (ClassNotFoundException | ClassCastException e) {
      return null;
    }
  }

  static ComponentName start(Intent intent) {
    Class<? extends Service> type = serviceClass(intent);
    Intent copy = new Intent(intent);
    synchronized (records) {
      records.computeIfAbsent(intent.getComponent(), Record::new);
      listRunning();
    }
    onMain(() -> {
      Record r = create(copy.getComponent(), type, copy);
      if (r != null) {
        r.started = true;
        r.controller.get().onStartCommand(copy, 0, ++r.lastStartId);
      }
    });
    return intent.getComponent();
  }

  static boolean stop(Intent intent) {
    Record r;
    synchronized (records) {
      r = records.get(intent.getComponent());
    }
    if (r == null) {
      return false;
    }
    onMain(() -> {
      r.started = false;
      endIfUnused(r);
    });
    return true;
  }

  static boolean bind(Intent intent, ServiceConnection connection, int flags) {
    Class<? extends Service> type = serviceClass(intent);
    Intent copy = new Intent(intent);
    synchronized (records) {
      Record r = records.get(intent.getComponent());
      if (r == null && (flags & Context.BIND_AUTO_CREATE) == 0) {
        return false;
      }
      bindings.put(connection, records.computeIfAbsent(intent.getComponent(), Record::new));
      listRunning();
    }
    onMain(() -> {
      Record r = create(copy.getComponent(), type, copy);
      if (r == null || bindings.get(connection) != r) {
        return;
      }
      if (!r.bindCalled) {
        r.bindCalled = true;
        r.binder = r.controller.get().onBind(copy);
      }
      r.connections.add(connection);
      if (r.binder != null) {
        connection.onServiceConnected(r.name, r.binder);
      } else {
        connection.onNullBinding(r.name);
      }
    });
    return true;
  }

  /** False when the connection is not bound to a service of this app. */
  static boolean unbind(ServiceConnection connection) {
    Record r;
    synchronized (records) {
      r = bindings.remove(connection);
    }
    if (r == null) {
      return false;
    }
    onMain(() -> {
      r.connections.remove(connection);
      endIfUnused(r);
    });
    return true;
  }

  /** Ends the services that called stopSelf and that no binding keeps. */
  public static void reap() {
    List<Record> all;
    synchronized (records) {
      all = new ArrayList<>(records.values());
    }
    for (Record r : all) {
      if (r.controller != null && shadowOf(r.controller.get()).isStoppedBySelf()) {
        r.started = false;
        endIfUnused(r);
      }
    }
  }

  /** The running instance of a service class, or null. */
  public static <T extends Service> T running(Class<T> type) {
    synchronized (records) {
      for (Record r : records.values()) {
        if (r.controller != null && type.isInstance(r.controller.get())) {
          return type.cast(r.controller.get());
        }
      }
    }
    return null;
  }

  private static Record create(ComponentName name, Class<? extends Service> type, Intent intent) {
    Record r;
    synchronized (records) {
      r = records.get(name);
    }
    if (r != null && r.controller == null) {
      r.controller = Robolectric.buildService(type, intent); // set first: create() runs what is queued,
      r.controller.create(); // e.g. a bind of the same service, which must find this instance
    }
    return r;
  }

  private static void endIfUnused(Record r) {
    synchronized (records) {
      if (r.started || bindings.containsValue(r) || records.get(r.name) != r) {
        return;
      }
      records.remove(r.name);
      listRunning();
    }
    if (r.controller != null) {
      if (r.bindCalled) {
        r.controller.get().onUnbind(new Intent().setComponent(r.name));
      }
      r.controller.destroy();
    }
  }

  private static void listRunning() {
    List<ActivityManager.RunningServiceInfo> list = new ArrayList<>();
    for (Record r : records.values()) {
      ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
      info.service = r.name;
      info.started = r.started;
      info.process = RuntimeEnvironment.getApplication().getPackageName();
      list.add(info);
    }
    Application app = RuntimeEnvironment.getApplication();
    shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(list);
  }

  private static void onMain(Runnable work) {
    new Handler(Looper.getMainLooper()).post(work);
  }
}
