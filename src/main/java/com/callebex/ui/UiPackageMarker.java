/*
 * Empty final class with no members, fields or behavior of its own.
 */
package com.callebex.ui;

public final class UiPackageMarker {
}
