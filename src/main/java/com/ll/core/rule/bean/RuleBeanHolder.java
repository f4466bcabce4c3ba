/*
 * Declares an empty final class with no fields, constructors or methods.
 */
package com.ll.core.rule.bean;

public final class RuleBeanHolder {
}
