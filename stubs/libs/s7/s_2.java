// Stand-in for Volcengine AppLog's init config under its minified name (not served): keeps nothing.
package s7;

public class s_2 {
  /** The SDK's log output. */
  public interface Logger {
    void log(String message, Throwable t);
  }

  public s_2(String appId, String channel) {}

  public void s2(t_2 uriConfig) {}

  public void c1(boolean enable) {}

  public void e1(boolean enable) {}

  public void L1(Logger logger) {}

  public void H1(String language) {}

  public void c2(String region) {}

  public void x1(boolean enable) {}

  public void v1(boolean enable) {}
}
