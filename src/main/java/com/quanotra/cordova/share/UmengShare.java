/*
 * Exposes a Cordova "share" action that opens a social share board and reports the outcome to
 * JavaScript. initialize reads platform keys from preferences and builds one ShareAction with a
 * fixed display list, a board-click listener and a result listener. execute stores the caller's
 * callback context and hands the JSON options to share, which opens the board. A platform click
 * runs callShare with those options. The listeners then answer the stored context with status 1
 * for success, 0 for cancel or dismissal and -1 for errors.
 */
package com.quanotra.cordova.share;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.LOG;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UmengShare extends CordovaPlugin {

    /**
     * Platforms shown on the share board, filled once in initialize; their order here is the order
     * of the icons.
     */
    private ArrayList<SHARE_MEDIA> mediaList;
    /**
     * Built once in initialize with the display list and both listeners, then reused by every
     * share; callShare adds the content and the platform on each click.
     */
    private ShareAction mShareAction;
    /**
     * Holds the callback of the latest execute call, and every listener reports into it, so a
     * newer call takes over any result still pending from an older one.
     */
    private CallbackContext currentCallbackContext;
    /**
     * Parsed in share and read later by callShare when a platform is clicked.
     */
    private JSONObject shareRawOptions;
    /**
     * Stays false until callShare reads the isSilent option, then keeps the last value read; when
     * true, onError and onCancel skip their toasts.
     */
    private Boolean isSilentMode = false;


    public UmengShare() {
        this.mediaList = new ArrayList<SHARE_MEDIA>();
    }

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        // Gets the share API with the application context before any platform is configured below.
        UMShareAPI.get(cordova.getActivity().getApplication());
        // UMENG_DEBUG
        Config.DEBUG = true;
        // Android 6.0 分享适配
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // These runtime permissions are requested only on API 23 and above, where such grants
            // happen at run time.
            String[] mPermissionList = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE, Manifest.permission.READ_LOGS, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.SET_DEBUG_APP, Manifest.permission.SYSTEM_ALERT_WINDOW, Manifest.permission.GET_ACCOUNTS, Manifest.permission.WRITE_APN_SETTINGS};
            ActivityCompat.requestPermissions(cordova.getActivity(), mPermissionList, 123);
        }


        // Values come from the config.xml preferences; a missing preference yields an empty
        // string, not null.
        String UMENG_APPKEY = preferences.getString("UMENG_APPKEY", "");

        String weixinAppId = preferences.getString("WEIXIN_APP_ID", "");
        String weixinAppSecret = preferences.getString("WEIXIN_APP_SECRET", "");

        String qqAppId = preferences.getString("QQ_APP_ID", "");
        String qqAppSecret = preferences.getString("QQ_APP_SECRET", "");

        String weiboAppId = preferences.getString("WEIBO_APP_ID", "");
        String weiboAppSecret = preferences.getString("WEIBO_APP_SECRET", "");

        // The app key goes into the log tag and the three platform ids into the message; the
        // secrets are not logged.
        LOG.d("uMeng-AK: " + UMENG_APPKEY, "\n" + "Wechat key: " + weixinAppId + "\n" + "QQ key: " + qqAppId + "\n" + "Weibo key: " + weiboAppId);

        // Each platform's credentials must be registered before any share; the Weibo call also
        // passes a redirect URL.
        PlatformConfig.setWeixin(weixinAppId, weixinAppSecret);
        PlatformConfig.setSinaWeibo(weiboAppId, weiboAppSecret, "http://sns.whalecloud.com");
        PlatformConfig.setQQZone(qqAppId, qqAppSecret);

        mediaList.add(SHARE_MEDIA.WEIXIN);
        mediaList.add(SHARE_MEDIA.WEIXIN_CIRCLE);
        mediaList.add(SHARE_MEDIA.WEIXIN_FAVORITE);
        mediaList.add(SHARE_MEDIA.SINA);
        mediaList.add(SHARE_MEDIA.QQ);
        mediaList.add(SHARE_MEDIA.QZONE);

        // 配置分享面板
        // 1传入mShareAction
        mShareAction = new ShareAction(cordova.getActivity());
        // 2设置分享列表
        SHARE_MEDIA[] shareMenuDisplayList = new SHARE_MEDIA[mediaList.size()];
        // Copies the list into an array of the same size, so the board gets exactly the six
        // platforms added above.
        mediaList.toArray(shareMenuDisplayList);
        // 3分享面板点击事件处理回调,用于对各个图标的点击事件进行监听
        ShareBoardlistener mShareBoardClickListener = new UmShareBoardClickListener();
        // 4分享完成回调监听
        UMShareListener mShareListener = new UmShareCallbackListener(cordova.getActivity());
        // 5开始配置
        mShareAction.setDisplayList(shareMenuDisplayList).setShareboardclickCallback(mShareBoardClickListener).setCallback(mShareListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards each activity result to the share API after Cordova's own handling; execute
        // registers this plugin to receive them.
        UMShareAPI.get(cordova.getActivity()).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Executes the request.
     *
     * @param action          the action to execute
     * @param args            JSONArry of arguments for the plugin
     * @param callbackContext the callback context from which we were invoked
     * @return true if the action was handled
     * @throws JSONException
     */
    @Override
    public boolean execute(String action, final JSONArray args, final CallbackContext callbackContext) throws JSONException {

        currentCallbackContext = callbackContext;
        // Makes Cordova deliver later activity results to this plugin's onActivityResult.
        cordova.setActivityResultCallback(this);

        boolean retval = true;

        if (action.equals("share")) {
            // 第0个参数
            String jsonMsg = args.getString(0);
            // The first argument is a JSON string with url, title, imageUrl, content and isSilent;
            // invalid JSON throws out of execute before the board opens.
            share(jsonMsg);

        } else {
            // Any action other than share returns false, which tells Cordova the action was not
            // handled.
            retval = false;
        }

        return retval;
    }


    private void callShare(SHARE_MEDIA shareMedia) throws JSONException {
        try {
            // Each getString or getBoolean throws when its key is missing, and the catch turns
            // that into a status -1 error; isSilentMode is updated only after all four strings are
            // present.
            String url = shareRawOptions.getString("url");
            String title = shareRawOptions.getString("title");
            String image = shareRawOptions.getString("imageUrl");
            String content = shareRawOptions.getString("content");
            isSilentMode = shareRawOptions.getBoolean("isSilent");
            LOG.d("分享数据:", "\n" + "url" + url + "\n" + "image" + image + "\n" + "title" + title + "\n" + "content" + content);
            // Weibo gets plain text plus the image: content "Hi" and url "u" give the text "Hi u".
            // Every other platform gets a web link card.
            if (shareMedia.toString().equals("SINA")) {
                mShareAction.withText(content + " " + url).withMedia(new UMImage(cordova.getActivity(), image)).setPlatform(shareMedia).share();
            } else {

                // The link card carries the title, the content as its description and the image as
                // its thumbnail.
                UMWeb umMediaInfo = new UMWeb(url);
                umMediaInfo.setTitle(title);
                umMediaInfo.setDescription(content);
                umMediaInfo.setThumb(new UMImage(cordova.getActivity(), image));
                mShareAction.withMedia(umMediaInfo).setPlatform(shareMedia).share();
            }
        } catch (Exception err) {
            JSONObject completeInfo = new JSONObject();
            completeInfo.put("status", -1);
            completeInfo.put("msg", err.toString());
            // Any failure while building or starting the share is reported with status -1 and the
            // exception text.
            currentCallbackContext.error(completeInfo);
        }

    }

    // 分享面板配置
    private void share(String jsMsg) throws JSONException {

        // Each call creates a fresh board config whose dismiss listener answers the current
        // callback.
        ShareBoardConfig config = new ShareBoardConfig();
        config.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                JSONObject completeInfo = new JSONObject();
                try {
                    completeInfo.put("status", 0);
                    completeInfo.put("msg", "用户取消分享");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Closing the board reports status 0 through the error callback, the same channel
                // onCancel uses.
                currentCallbackContext.error(completeInfo);
            }
        });

        // 调用共享
        shareRawOptions = new JSONObject(jsMsg);
        // The board opens only after shareRawOptions is set, because a platform click reads it in
        // callShare.
        mShareAction.open(config);

    }


    private String getPlatformTitle(SHARE_MEDIA platform) {
        // Lower-cases the enum name for the channel field, so WEIXIN_CIRCLE becomes weixin_circle.
        return platform.toString().toLowerCase();

    }


    /**
     * @Description:自定义分享界面点击事件
     */
    private class UmShareBoardClickListener implements ShareBoardlistener {

        @Override
        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {

            try {
                // callShare catches its own failures; only a JSONException raised while building
                // its error reply reaches this catch, where it is printed.
                callShare(share_media);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * @Description:分享操作的回调
     */
    private class UmShareCallbackListener implements UMShareListener {

        /**
         * Weak reference to the activity, used only to show toasts.
         */
        private WeakReference<Activity> mActivity;

        private UmShareCallbackListener(Activity activity) {
            mActivity = new WeakReference<>(activity);
        }

        /**
         * Starting a share sends nothing to JavaScript.
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }


        @Override
        public void onResult(SHARE_MEDIA platform) {

            JSONObject completeInfo = new JSONObject();
            try {
                completeInfo.put("channel", getPlatformTitle(platform));
                completeInfo.put("status", 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Success returns the lower-cased channel with status 1.
            currentCallbackContext.success(completeInfo);

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            String errMsg = t.getLocalizedMessage();
            LOG.d("u-share", errMsg);
            // No toast is shown for the listed platforms or in silent mode; the six board
            // platforms are not in the list, so their failures show a toast unless silent mode is
            // on.
            if (platform != SHARE_MEDIA.MORE && platform != SHARE_MEDIA.SMS && platform != SHARE_MEDIA.EMAIL && platform != SHARE_MEDIA.FLICKR && platform != SHARE_MEDIA.FOURSQUARE && platform != SHARE_MEDIA.TUMBLR && platform != SHARE_MEDIA.POCKET && platform != SHARE_MEDIA.PINTEREST && platform != SHARE_MEDIA.INSTAGRAM && platform != SHARE_MEDIA.GOOGLEPLUS && platform != SHARE_MEDIA.YNOTE && platform != SHARE_MEDIA.EVERNOTE) {
                if (!isSilentMode) {
                    Toast.makeText(mActivity.get(), platform + " 分享失败啦." + "\n" + errMsg, Toast.LENGTH_SHORT).show();
                }
            }
            JSONObject completeInfo = new JSONObject();
            try {
                completeInfo.put("channel", getPlatformTitle(platform));
                completeInfo.put("status", -1);
                completeInfo.put("msg", errMsg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // JavaScript always gets status -1 with the channel and the message, whether or not a
            // toast was shown.
            currentCallbackContext.error(completeInfo);

        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {

            // Shows the cancel toast only when silent mode is off.
            if (!isSilentMode) {
                Toast.makeText(mActivity.get(), platform + " 分享取消了", Toast.LENGTH_SHORT).show();
            }
            JSONObject completeInfo = new JSONObject();
            try {
                completeInfo.put("channel", getPlatformTitle(platform));
                completeInfo.put("status", 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Cancel reports status 0 with the channel through the error callback.
            currentCallbackContext.error(completeInfo);
        }
    }

}
