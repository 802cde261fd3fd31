/*
 * Drives MainActivity under Robolectric the way its page would. start() fakes the page load,
 * reaches into the Cordova web view for its plugin manager and its native-to-JS queue, and keeps
 * that queue holding results. exec() calls the UmengShare plugin as cordova.exec does, and
 * answer() pops what the plugin queued. share() installs the target app in the fake package
 * manager, taps a platform on the stub board and returns the intent that was started, which a test
 * answers through an activity result or WXEntryActivity. Answers are compared in Cordova's
 * encoding: S or F, the keep-callback digit, the status number, the callback id, then the payload.
 */
package com.quanotra.MobileCampus.nnutc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.quanotra.MobileCampus.nnutc.wxapi.WXEntryActivity;
import com.quanotra.cordova.share.UmengShare;

import java.lang.reflect.Field;
import java.util.*;

import org.apache.cordova.*;
import org.json.JSONArray;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

/** The app's jobs as MainActivity and Cordova join them; the test plays the JavaScript caller and the platform apps. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String PAGE = "file:///android_asset/www/index.html";
    private MainActivity activity;
    private CordovaWebView cordovaWebView;
    private NativeToJsMessageQueue queue;

    @Before
    public void start() throws Exception {
        // setup() runs create, start and resume, so the web view and its plugins exist before any
        // test runs.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView webView = activity.findViewById(100);
        // Robolectric loads no page, so the client's start and finish callbacks are called by
        // hand.
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.onPageStarted(webView, PAGE, null);
        client.onPageFinished(webView, PAGE);
        cordovaWebView = ((CordovaWebViewEngine.EngineView) webView).getCordovaWebView();
        // The queue is private to CordovaWebViewImpl; reading it directly lets answer() see
        // results without any JavaScript.
        Field field = CordovaWebViewImpl.class.getDeclaredField("nativeToJsMessageQueue");
        field.setAccessible(true);
        queue = (NativeToJsMessageQueue) field.get(cordovaWebView);
        // Set after the faked page start, which resets the queue; without an active bridge mode,
        // plugin results are dropped instead of held for answer().
        queue.setBridgeMode(0);
    }

    /**
     * Each value is one letter so a test can trace where it lands; options(true) ends in
     * "isSilent":true}.
     */
    private static String options(boolean silent) {
        return "{\"url\":\"u\",\"title\":\"t\",\"imageUrl\":\"i\",\"content\":\"c\",\"isSilent\":" + silent + "}";
    }

    /** Calls the plugin as cordova.exec does; returns what reached the caller, each message after its length. */
    private String exec(String action, String args) {
        cordovaWebView.getPluginManager().exec("UmengShare", action, "cb", args);
        return answer();
    }

    private String answer() {
        // Popping empties the queue, so each call sees only what was queued since the last one;
        // only the first length prefix is cut, and null means nothing was queued.
        String messages = queue.popAndEncode(false);
        return messages == null ? null : messages.substring(messages.indexOf(' ') + 1);
    }

    private ViewGroup board() {
        return (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private List<String> words() {
        ViewGroup board = board();
        List<String> words = new ArrayList<>();
        for (int i = 0; i < board.getChildCount(); i++) {
            words.add(((TextView) board.getChildAt(i)).getText().toString());
        }
        return words;
    }

    /** Shares with the options, taps the platform and returns what was handed to its app, if installed. */
    private Intent share(String options, String platform, String app) {
        if (app != null) {
            PackageInfo info = new PackageInfo();
            info.packageName = app;
            // Without this, the stub's getPackageInfo throws and the share ends in onError instead
            // of starting an app.
            shadowOf(activity.getPackageManager()).installPackage(info);
        }
        exec("share", new JSONArray().put(options).toString());
        // Cleared so the returned intent is the one the tap started, or null when nothing was
        // started.
        shadowOf(activity).clearNextStartedActivities();
        // The platform must be on the board: indexOf gives -1 otherwise, and the child lookup then
        // finds no button to click.
        board().getChildAt(words().indexOf(platform)).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void startLoadsLaunchPageAndRegistersPlugin() {
        assertEquals(PAGE, shadowOf((WebView) activity.findViewById(100)).getLastLoadedUrl());
        assertTrue(cordovaWebView.getPluginManager().getPlugin("UmengShare") instanceof UmengShare);
    }

    @Test
    public void pluginAsksPermissionsAndListsPlatformsInOrder() {
        exec("share", new JSONArray().put(options(false)).toString());
        assertEquals(10, shadowOf(activity).getLastRequestedPermission().requestedPermissions.length);
        assertEquals(Arrays.asList("WEIXIN", "WEIXIN_CIRCLE", "WEIXIN_FAVORITE", "SINA", "QQ", "QZONE"), words());
    }

    @Test
    public void weiboGetsTextAndImage() {
        Intent sent = share(options(false), "SINA", "com.sina.weibo");
        // The text extra holds content then url, "c u", and the image url "i" has its own extra.
        assertEquals("c u i", sent.getStringExtra(Intent.EXTRA_TEXT) + " " + sent.getStringExtra("image"));
        // RESULT_OK for the started intent becomes onResult in the stub's UMShareAPI, queued as
        // status 1 for callback cb.
        shadowOf(activity).receiveResult(sent, Activity.RESULT_OK, null);
        assertEquals("S01 cb {\"channel\":\"sina\",\"status\":1}", answer());
    }

    @Test
    public void wechatGetsWebCardAndAnswersThroughWXEntryActivity() {
        Intent sent = share(options(false), "WEIXIN", "com.tencent.mm");
        Bundle card = sent.getExtras();
        assertEquals("u t c i", card.get("url") + " " + card.get(Intent.EXTRA_TITLE) + " " + card.get("description") + " " + card.get("thumb"));
        Intent answer = new Intent().putExtra("resultCode", Activity.RESULT_OK);
        // Plays WeChat answering: the entry activity hands resultCode to the pending share and
        // finishes in onCreate.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, answer).create().get().isFinishing());
        assertEquals("S01 cb {\"channel\":\"weixin\",\"status\":1}", answer());
    }

    @Test
    public void qqGetsConfiguredKeyAndAnswersThroughActivityResult() {
        cordovaWebView.getPreferences().set("QQ_APP_ID", "qq-id");
        Intent sent = share(options(false), "QQ", "com.tencent.mobileqq");
        assertEquals("qq-id u", sent.getStringExtra("appId") + " " + sent.getStringExtra("url"));
        shadowOf(activity).receiveResult(sent, Activity.RESULT_OK, null);
        assertEquals("S01 cb {\"channel\":\"qq\",\"status\":1}", answer());
    }

    @Test
    public void closingBoardCancels() {
        exec("share", new JSONArray().put(options(false)).toString());
        // Dismissing without a tap runs the config's dismiss listener, answered as cancelled with
        // status 0.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        assertEquals("F09 cb {\"status\":0,\"msg\":\"用户取消分享\"}", answer());
    }

    @Test
    public void platformCancelAndMissingAppToastUnlessSilent() {
        for (boolean silent : new boolean[]{false, true}) {
            // Reset each round so the toasts read below come from this round only.
            ShadowToast.reset();
            // QZONE is served by the QQ app's package; RESULT_CANCELED becomes onCancel, status 0.
            shadowOf(activity).receiveResult(share(options(silent), "QZONE", "com.tencent.mobileqq"), Activity.RESULT_CANCELED, null);
            assertEquals("F09 cb {\"channel\":\"qzone\",\"status\":0}", answer());
            assertEquals(silent ? null : "QZONE 分享取消了", ShadowToast.getTextOfLatestToast());
            assertNull(share(options(silent), "SINA", null));
            assertEquals("F09 cb {\"channel\":\"sina\",\"status\":-1,\"msg\":\"com.sina.weibo is not installed\"}", answer());
            assertEquals(silent ? null : "SINA 分享失败啦.\ncom.sina.weibo is not installed", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void badCallsAreRefused() {
        // With no title, the board still opens; the tap fails with status 9 carrying the
        // JSONException text, and no app starts.
        assertNull(share("{\"url\":\"u\"}", "WEIXIN", "com.tencent.mm"));
        assertEquals("F09 cb {\"status\":-1,\"msg\":\"org.json.JSONException: No value for title\"}", answer());
        // Cordova's own results with string payloads marked s: malformed JSON and an empty
        // argument list both give JSON_EXCEPTION (8), and an unknown action gives INVALID_ACTION
        // (7).
        assertEquals("F08 cb sJSON error", exec("share", "[\"{bad\"]"));
        assertEquals("F08 cb sJSON error", exec("share", "[]"));
        assertEquals("F07 cb sInvalid action", exec("open", "[]"));
    }
}
