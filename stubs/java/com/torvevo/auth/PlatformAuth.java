/*
 * Stand-in for the sign-in SDKs of WeiXin, QQ and Weibo, which are not served here. A sign-in
 * gives at once the user's openid and name on that platform, taken from the system properties
 * "wujiang.platform.openid" and "wujiang.platform.name" (default "openid-<platform>" and
 * "用户<platform>").
 */
package com.torvevo.auth;

public class PlatformAuth {

    /**
     * platform: 1 WeiXin, 2 QQ, 3 Weibo. Returns {openid, name}.
     */
    public static String[] authorize(int platform) {
        return new String[]{System.getProperty("wujiang.platform.openid", "openid-" + platform),
                System.getProperty("wujiang.platform.name", "用户" + platform)};
    }
}
