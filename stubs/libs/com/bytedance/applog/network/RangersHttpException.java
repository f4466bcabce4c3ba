// Stand-in for Volcengine AppLog (not served): the exception its HTTP sender interface declares.
package com.bytedance.applog.network;

public class RangersHttpException extends Exception {
}
