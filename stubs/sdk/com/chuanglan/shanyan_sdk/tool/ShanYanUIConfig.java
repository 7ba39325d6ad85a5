/*
 * Stand-in for the Shanyan SDK's com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig, the look of the
 * authorisation page. The page is never shown here, so the config holds nothing.
 */
package com.chuanglan.shanyan_sdk.tool;

public class ShanYanUIConfig {
}
