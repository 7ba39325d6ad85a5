/*
 * Stand-in for the JPush SDK's cn.jpush.android.api.CmdMessage (the result of a command).
 */
package cn.jpush.android.api;

public class CmdMessage {
}
