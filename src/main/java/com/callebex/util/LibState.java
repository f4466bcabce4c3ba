package com.callebex.util;

/**
 * Process-wide switch; CallebexApplication turns it off when the process starts.
 */
public class LibState {
    public static volatile boolean enabled = false;
}
