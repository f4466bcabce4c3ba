/*
 * Declares a final class with no members, so it carries no behavior.
 */
package com.callebex.gameselect;

public final class GameSelectUtil {
}
