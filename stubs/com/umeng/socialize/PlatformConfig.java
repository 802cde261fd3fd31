package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the Umeng share SDK (no registry serves it): each platform's app id and secret, kept under the package of the app that shares to it. */
public class PlatformConfig {
    static final String WEIXIN = "com.tencent.mm", QQ = "com.tencent.mobileqq", SINA = "com.sina.weibo";
    static final Map<String, String[]> KEYS = new HashMap<>();

    public static void setWeixin(String id, String secret) {
        KEYS.put(WEIXIN, new String[]{id, secret});
    }

    public static void setSinaWeibo(String id, String secret, String redirectUrl) {
        // The redirect url is dropped here, whereas the SDK keeps it with Weibo's id and secret.
        KEYS.put(SINA, new String[]{id, secret});
    }

    public static void setQQZone(String id, String secret) {
        KEYS.put(QQ, new String[]{id, secret});
    }

    /** The app that shares to a platform of the board: WeChat's family, Weibo, or QQ and Qzone. */
    static String app(SHARE_MEDIA platform) {
        return platform.name().startsWith("WEIXIN") ? WEIXIN : platform == SHARE_MEDIA.SINA ? SINA : QQ;
    }
}
