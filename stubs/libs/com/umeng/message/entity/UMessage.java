// Stand-in for Umeng push (not served): the fields of a push message the handlers read.
package com.umeng.message.entity;

public class UMessage {
  public String msg_id;
  public String title;
}
