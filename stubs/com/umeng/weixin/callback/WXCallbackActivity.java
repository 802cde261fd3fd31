package com.umeng.weixin.callback;

import android.app.Activity;
import android.os.Bundle;

import com.umeng.socialize.UMShareAPI;

/** Stand-in for the Umeng share SDK (no registry serves it): WeChat starts the app's wxapi.WXEntryActivity with its answer ("resultCode", "error"), which this hands on. */
public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK's activity parses WeChat's response object instead of reading a plain resultCode
        // extra.
        UMShareAPI.get(this).onActivityResult(UMShareAPI.REQUEST_CODE, getIntent().getIntExtra("resultCode", RESULT_CANCELED), getIntent());
        finish();
    }
}
