package com.callebex.util;

/**
 * 空占位类，不承载具体业务逻辑。
 */
public final class PlaceholderP {
}
