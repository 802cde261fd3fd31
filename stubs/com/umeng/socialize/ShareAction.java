package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

/** Stand-in for the Umeng share SDK (no registry serves it): the share board, and one share handed to the platform's app. */
public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA[] displayList;
    private ShareBoardlistener boardListener;
    private UMShareListener callback;
    private SHARE_MEDIA platform;
    private String text;
    private UMImage image;
    private UMWeb web;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        displayList = list;
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        boardListener = listener;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        callback = listener;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.image = image;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    /** A tap closes the board and calls the board listener; any other close calls the config's. */
    public void open(ShareBoardConfig config) {
        activity.runOnUiThread(() -> {
            LinearLayout board = new LinearLayout(activity);
            board.setOrientation(LinearLayout.VERTICAL);
            PopupWindow window = new PopupWindow(board, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            for (SHARE_MEDIA media : displayList) {
                // The SDK's board shows each platform with its icon and label; here a plain button
                // carries the enum name.
                SnsPlatform sns = new SnsPlatform(media.name());
                Button button = new Button(activity);
                button.setText(sns.mShowWord);
                button.setOnClickListener(v -> {
                    window.setOnDismissListener(null);
                    window.dismiss();
                    boardListener.onclick(sns, media);
                });
                board.addView(button);
            }
            window.setOnDismissListener(config.dismissListener);
            window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            window.setOutsideTouchable(true);
            window.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        });
    }

    /** Starts the platform's app with the text, image or web card; it answers through UMShareAPI. */
    public void share() {
        String app = PlatformConfig.app(platform);
        try {
            activity.getPackageManager().getPackageInfo(app, 0);
        } catch (PackageManager.NameNotFoundException e) {
            callback.onError(platform, new Exception(app + " is not installed"));
            return;
        }
        String[] keys = PlatformConfig.KEYS.get(app);
        // The SDK hands a share to each platform's own SDK; this stub instead starts one
        // ACTION_SEND intent for the app, with the configured id and secret as extras, and waits
        // for its activity result.
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(app)
                .putExtra("appId", keys[0]).putExtra("appSecret", keys[1]).putExtra(Intent.EXTRA_TEXT, text);
        if (image != null) {
            intent.putExtra("image", image.url);
        }
        if (web != null) {
            intent.putExtra("url", web.url).putExtra(Intent.EXTRA_TITLE, web.title)
                    .putExtra("description", web.description).putExtra("thumb", web.thumb.url);
        }
        text = null;
        image = null;
        web = null;
        callback.onStart(platform);
        UMShareAPI api = UMShareAPI.get(activity);
        api.platform = platform;
        api.listener = callback;
        activity.startActivityForResult(intent, UMShareAPI.REQUEST_CODE);
    }
}
