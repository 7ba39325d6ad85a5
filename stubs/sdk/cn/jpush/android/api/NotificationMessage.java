/*
 * Stand-in for the JPush SDK's cn.jpush.android.api.NotificationMessage: a notification and its
 * extras JSON text.
 */
package cn.jpush.android.api;

public class NotificationMessage {

    public String notificationExtras;
}
