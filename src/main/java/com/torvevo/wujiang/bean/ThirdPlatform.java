/*
 * Pairs a bound third-party platform with its openid. PlatformType gives each platform the integer
 * code 1, 2 or 3 that is used in stored JSON, and valueOf(int) turns a code back into a type.
 */
package com.torvevo.wujiang.bean;

/**
 * 用户绑定的第三方平台。
 */
public class ThirdPlatform {

    public enum PlatformType {
        WeiXin(1), QQ(2), Weibo(3);

        private final int value;

        PlatformType(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }

        /**
         * 未知的值为 null。
         */
        public static PlatformType valueOf(int value) {
            // Linear search over the three constants; any other code, including 0, returns null.
            for (PlatformType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return null;
        }
    }

    private PlatformType platformType;
    private String openid;

    public ThirdPlatform(PlatformType platformType, String openid) {
        this.platformType = platformType;
        this.openid = openid;
    }

    public PlatformType getPlatformType() {
        return platformType;
    }

    public String getOpenid() {
        return openid;
    }
}
