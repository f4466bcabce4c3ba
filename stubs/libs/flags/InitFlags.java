// Stand-in for flags.InitFlags (the APM start-up flags holder, not served): keeps the two flags ApmUtils sets.
package flags;

public final class InitFlags {
  private static volatile boolean primaryFlag;
  private static volatile boolean secondaryFlag;

  private InitFlags() {}

  public static void setPrimaryFlag(boolean flag) {
    primaryFlag = flag;
  }

  public static void setSecondaryFlag(boolean flag) {
    secondaryFlag = flag;
  }
}
