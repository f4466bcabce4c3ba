package com.callebex.util.umeng;

import org.android.agoo.mezu.MeizuPushReceiver;

/**
 * Meizu push receiver; all handling is inherited from MeizuPushReceiver.
 */
public class MfrMzMessageReceiver extends MeizuPushReceiver {
}
