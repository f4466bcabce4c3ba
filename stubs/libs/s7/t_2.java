// Stand-in for Volcengine AppLog's report-address config under its minified name (not served).
package s7;

public class t_2 {
  private t_2() {}

  public static t_2 a(String url, String backupUrl) {
    return new t_2();
  }
}
