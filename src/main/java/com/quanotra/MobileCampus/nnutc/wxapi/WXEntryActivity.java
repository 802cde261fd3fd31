package com.quanotra.MobileCampus.nnutc.wxapi;

import com.umeng.weixin.callback.WXCallbackActivity;

/**
 * 需要复制到对应包名(com.quanotra.MobileCampus.nnutc)目录入下，否则不能分享到微信
 */
public class WXEntryActivity extends WXCallbackActivity {
}
