/*
 * Robolectric shadow of the context implementation that sends service starts, foreground starts,
 * stops and binds to Services whenever Services.serviceClass resolves the intent, and to
 * Robolectric's own handling otherwise. Unbinding carries no intent, so Services.unbind is asked
 * first and reports whether it knew the connection.
 */
package com.callebex.launcher;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/** Hands the starts, stops and binds of this app's own services to {@link Services}; the rest as Robolectric does. */
@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
public class ShadowHostContext extends ShadowContextImpl {
  @Implementation
  @Override
  protected ComponentName startService(Intent service) {
    // A null from Services.serviceClass means Services does not take this intent, so Robolectric
    // records the start as usual.
    return Services.serviceClass(service) != null ? Services.start(service) : super.startService(service);
  }

  @Implementation
  @Override
  protected ComponentName startForegroundService(Intent service) {
    return Services.serviceClass(service) != null ? Services.start(service) : super.startForegroundService(service);
  }

  @Implementation
  @Override
  protected boolean stopService(Intent name) {
    return Services.serviceClass(name) != null ? Services.stop(name) : super.stopService(name);
  }

  @Implementation
  @Override
  protected boolean bindService(Intent service, ServiceConnection conn, int flags) {
    return Services.serviceClass(service) != null ? Services.bind(service, conn, flags) : super.bindService(service, conn, flags);
  }

  @Implementation
  @Override
  protected void unbindService(ServiceConnection conn) {
    // False means Services holds no binding for this connection, so it is passed on to
    // Robolectric.
    if (!Services.unbind(conn)) {
      super.unbindService(conn);
    }
  }
}
