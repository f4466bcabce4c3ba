// Stand-in for Umeng share (not served): a web link to share; nothing is shared here.
package com.umeng.socialize.media;

public class UMWeb {
  public UMWeb(String url) {}

  public void setTitle(String title) {}

  public void setDescription(String description) {}

  public void setThumb(UMImage thumb) {}
}
