package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

/** Stand-in for the Umeng share SDK (no registry serves it): one per process; completes the pending share with the platform app's answer. */
public class UMShareAPI {
    public static final int REQUEST_CODE = 10103;
    private static final UMShareAPI INSTANCE = new UMShareAPI();
    SHARE_MEDIA platform;
    UMShareListener listener;

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    /** An "error" extra is the app's failure message; else RESULT_OK means shared, any other code cancelled. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        UMShareListener pending = listener;
        if (requestCode != REQUEST_CODE || pending == null) {
            return;
        }
        listener = null;
        // Unlike the SDK, which passes the result to each platform's own handler, this stub
        // decides the outcome from one extra and the result code.
        String error = data == null ? null : data.getStringExtra("error");
        if (error != null) {
            pending.onError(platform, new Exception(error));
        } else if (resultCode == Activity.RESULT_OK) {
            pending.onResult(platform);
        } else {
            pending.onCancel(platform);
        }
    }
}
