/*
 * Stand-in for the JPush SDK's cn.jpush.android.api.CustomMessage: a pass-through message and its
 * extra JSON text.
 */
package cn.jpush.android.api;

public class CustomMessage {

    public String extra;
}
