// Stand-in for Umeng share (not served): the platforms the app names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
  QQ,
  QZONE,
  WEIXIN,
  WEIXIN_CIRCLE
}
