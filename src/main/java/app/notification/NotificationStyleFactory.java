/*
 * Hands out a new DecoratedCustomViewStyle on every call, so no style object is shared between
 * notifications.
 */
package app.notification;

import android.app.Notification;

public final class NotificationStyleFactory {
    /** 
     * 通知内容为自定义View时使用 
     * 该Style中需要调用setCustomContentView、setCustomBigContentView、 
     * setCustomHeadsUpContentView方法设置自定义view样式 
     */  
    public static Notification.DecoratedCustomViewStyle createDecoratedCustomViewStyle() {  
        return new Notification.DecoratedCustomViewStyle();  
    }     
}
