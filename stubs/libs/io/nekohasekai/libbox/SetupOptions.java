// Stand-in for sing-box libbox's SetupOptions: the paths Libbox.setup prepares.
package io.nekohasekai.libbox;

/**
 * This stub has setters only; the gomobile-generated class also has getters for these fields.
 */
public class SetupOptions {
    String basePath = "";
    String workingPath = "";
    String tempPath = "";
    String username = "";
    boolean fixAndroidStack;

    public void setBasePath(String basePath) { this.basePath = basePath; }
    public void setWorkingPath(String workingPath) { this.workingPath = workingPath; }
    public void setTempPath(String tempPath) { this.tempPath = tempPath; }
    public void setUsername(String username) { this.username = username; }
    public void setFixAndroidStack(boolean fixAndroidStack) { this.fixAndroidStack = fixAndroidStack; }
}
