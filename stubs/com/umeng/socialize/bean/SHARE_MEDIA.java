package com.umeng.socialize.bean;

/** Stand-in for the Umeng share SDK (no registry serves it): the platforms that UmengShare names. */
public enum SHARE_MEDIA {
    /**
     * The SDK's enum holds many more platforms than these.
     */
    WEIXIN, WEIXIN_CIRCLE, WEIXIN_FAVORITE, SINA, QQ, QZONE,
    MORE, SMS, EMAIL, FLICKR, FOURSQUARE, TUMBLR, POCKET, PINTEREST, INSTAGRAM, GOOGLEPLUS, YNOTE, EVERNOTE
}
