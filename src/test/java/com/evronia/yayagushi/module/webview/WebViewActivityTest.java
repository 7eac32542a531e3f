/*
 * Each test opens the page the way the app does, through JumpManager.jumpByType with type 28, and
 * builds the intent that was started into the activity. The test takes the bridge object from the
 * WebView shadow under the name _YayaJSBridge and calls it directly, as the page's script would.
 * After each call the main looper is idled before anything is checked. Answers to the page are
 * read as the WebView's last loaded URL, a javascript: call into YayaJSBridge.callbacks keyed by
 * the callbackId the page sent. All tests run in a landscape 1280×720 dp configuration.
 */
package com.evronia.yayagushi.module.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.model.account.UserDetail;
import com.evronia.yayagushi.module.account.ui.activity.LoginActivity;
import com.evronia.yayagushi.module.detail.ui.activity.ResourceDetailActivity;
import com.evronia.yayagushi.module.webview.ui.activity.WebViewActivity;
import com.evronia.yayagushi.pt.JumpManager;
import com.evronia.yayagushi.server.AddShareService;
import com.evronia.yayagushi.utils.AccountHelper;
import com.evronia.yayagushi.utils.YaYaJsInterface;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * A web page opened by a jump loads its address and titles its screen, and its bridge script's calls
 * reach the app. Through the bridge it sets its share content and buttons and asks to share: the
 * panel shows the page's buttons, QQ gets the page's QQ text and link (or the picture the page drew),
 * QQ's answer goes back to the page's callback, and Weibo gets the page's Weibo text. A page's
 * sign-in request hears the signed-in user.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
public class WebViewActivityTest {

    /**
     * navbar=1 keeps the title bar; the navbar=0 test shows that the query flag controls it.
     */
    private static final String PAGE = "http://m.kidstory.example/app/spring?navbar=1";

    /**
     * Starts from the application context and takes the intent that the jump queued, so the test
     * uses the same routing as a real jump instead of building the intent by hand.
     */
    private static WebViewActivity open() {
        Application app = RuntimeEnvironment.getApplication();
        JumpManager.jumpByType(app, 28, PAGE, "Spring reading");
        Intent opened = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(WebViewActivity.class, opened).setup().get();
    }

    @Test
    public void aWebPageOpenedByAJumpLoadsAndItsBridgeScriptReachesTheApp() {
        WebViewActivity page = open();
        WebView webView = page.findViewById(R.id.webview);
        TextView title = page.findViewById(R.id.tv_title);
        // The WebView loads exactly the address from the jump, query included, and the jump's
        // title names the screen.
        assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());
        assertEquals("Spring reading", title.getText().toString());

        // the injected YayaJSBridge script hands each call on as _YayaJSBridge.call(method, type, params)
        YaYaJsInterface bridge = (YaYaJsInterface) shadowOf(webView).getJavascriptInterface("_YayaJSBridge");
        // A setTitle call through invoke replaces the title the jump gave.
        bridge.call("invoke", "setTitle", "{\"callbackId\":\"__yycb__1\",\"data\":\"Spring stories\"}");
        // openNative with type "24" routes publishValue "101" like a type-24 jump, which opens
        // resource detail with a long id.
        bridge.call("openNative", "24", "{\"callbackId\":\"__yycb__2\",\"data\":{\"publishValue\":\"101\"}}");
        // Effects are checked only after idling, so any work the bridge handed to the main thread
        // has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Spring stories", title.getText().toString());
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(ResourceDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(101L, detail.getLongExtra("id", 0));
    }

    @Test
    public void aWebPageSharesItsOwnContentToQqAndHearsTheAnswer() {
        Application app = RuntimeEnvironment.getApplication();
        WebViewActivity page = open();
        WebView webView = page.findViewById(R.id.webview);
        YaYaJsInterface bridge = (YaYaJsInterface) shadowOf(webView).getJavascriptInterface("_YayaJSBridge");
        // Share content is kept per channel, so only the qq section is given here. The buttons
        // JSON names which buttons the panel shows, and share opens the panel with callback cb1.
        bridge.setShareData("{\"data\":{\"qq\":{\"title\":\"Read with us\",\"desc\":\"Ten free stories\","
                + "\"url\":\"http://m.kidstory.example/s/1\",\"imageUrl\":\"http://m.kidstory.example/s/1.png\"}}}");
        bridge.setShareButtons("{\"qq\":true,\"wechat\":true}");
        bridge.share("{\"callbackId\":\"cb1\",\"data\":{\"shareType\":1,\"defaults\":{\"title\":\"Spring\"}}}");
        shadowOf(Looper.getMainLooper()).idle();

        // The share panel is the dialog fragment tagged "web_share_dialog".
        View panel = ((DialogFragment) page.getSupportFragmentManager().findFragmentByTag("web_share_dialog")).getDialog()
                .findViewById(android.R.id.content);
        assertEquals(View.VISIBLE, panel.findViewById(R.id.ll_qq).getVisibility());
        // Weibo is not named in the buttons JSON, so its entry stays hidden.
        assertEquals(View.GONE, panel.findViewById(R.id.ll_weibo).getVisibility());

        // The QQ package is installed in the shadow package manager before the click, so the share
        // has an app to send to.
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(app.getPackageManager()).installPackage(qq);
        panel.findViewById(R.id.ll_qq).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // QQ is started for a result, so its answer comes back to the activity and on to the page.
        ShadowActivity.IntentForResult toQq = shadowOf(page).getNextStartedActivityForResult();
        assertEquals("com.tencent.mobileqq", toQq.intent.getPackage());
        // Title, summary and target URL come from the page's qq section, not from the share call's
        // default title "Spring".
        assertEquals("Read with us", toQq.intent.getStringExtra("title"));
        assertEquals("Ten free stories", toQq.intent.getStringExtra("summary"));
        assertEquals("http://m.kidstory.example/s/1", toQq.intent.getStringExtra("targetUrl"));

        // RESULT_OK with empty data counts as a successful share, so the answer to cb1 carries
        // shareStatus true.
        shadowOf(page).receiveResult(toQq.intent, Activity.RESULT_OK, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        String answer = shadowOf(webView).getLastLoadedUrl();
        assertTrue(answer, answer.startsWith("javascript:YayaJSBridge.callbacks['cb1']("));
        assertTrue(answer, answer.contains("\"shareStatus\":true"));
        // A successful share also starts AddShareService.
        assertEquals(AddShareService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void aPictureThePageDrewIsSharedToQqAsAPicture() {
        Application app = RuntimeEnvironment.getApplication();
        WebViewActivity page = open();
        YaYaJsInterface bridge = (YaYaJsInterface) shadowOf((WebView) page.findViewById(R.id.webview))
                .getJavascriptInterface("_YayaJSBridge");
        bridge.setShareData("{\"data\":{\"qq\":{\"title\":\"My drawing\",\"desc\":\"d\",\"url\":\"http://m.kidstory.example/s/2\"}}}");
        bridge.setShareButtons("{\"preview\":true,\"qq\":true}");
        // The default picture is inline as a data: URI rather than a link, and the buttons JSON
        // turns on the preview.
        bridge.share("{\"callbackId\":\"cb2\",\"data\":{\"defaults\":{\"imageUrl\":\"data:image/png;base64,"
                + "iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAIAAAD91JpzAAAAEElEQVR4nGP4z8AARAwQCgAf7gP9i18U1AAAAABJRU5ErkJggg==\"}}}");
        shadowOf(Looper.getMainLooper()).idle();
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(app.getPackageManager()).installPackage(qq);

        View panel = ((DialogFragment) page.getSupportFragmentManager().findFragmentByTag("web_share_dialog")).getDialog()
                .findViewById(android.R.id.content);
        // The preview image shows because the buttons JSON has preview set to true.
        assertEquals(View.VISIBLE, panel.findViewById(R.id.niv_preview).getVisibility());
        panel.findViewById(R.id.ll_qq).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent toQq = shadowOf(page).getNextStartedActivityForResult().intent;
        // a picture share: QQ gets the saved picture instead of a link
        assertEquals(5, toQq.getIntExtra("req_type", 0));
        assertEquals("My drawing", toQq.getStringExtra("title"));
        assertTrue(new java.io.File(toQq.getStringExtra("imageLocalUrl")).length() > 0);
    }

    @Test
    public void aWebPageSharesToWeiboItsWeiboTextWithItsLinkAndTheAppsName() {
        Application app = RuntimeEnvironment.getApplication();
        WebViewActivity page = open();
        YaYaJsInterface bridge = (YaYaJsInterface) shadowOf((WebView) page.findViewById(R.id.webview))
                .getJavascriptInterface("_YayaJSBridge");
        bridge.setShareData("{\"data\":{\"weibo\":{\"title\":\"Read with us\",\"url\":\"http://m.kidstory.example/s/1\"}}}");
        bridge.setShareButtons("{\"weibo\":true}");
        bridge.share("{\"callbackId\":\"cb3\",\"data\":{}}");
        shadowOf(Looper.getMainLooper()).idle();
        PackageInfo weibo = new PackageInfo();
        weibo.packageName = "com.sina.weibo";
        weibo.versionCode = 10351;
        shadowOf(app.getPackageManager()).installPackage(weibo);

        ((DialogFragment) page.getSupportFragmentManager().findFragmentByTag("web_share_dialog")).getDialog()
                .findViewById(R.id.ll_weibo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent toWeibo = shadowOf(page).getNextStartedActivity();
        assertEquals("com.sina.weibo", toWeibo.getPackage());
        // The expected text is the Weibo title and URL joined with no separator, then a space and
        // a suffix in full-width brackets that holds the app's name from R.string.app_name.
        assertEquals("Read with ushttp://m.kidstory.example/s/1 （来自@" + page.getString(R.string.app_name) + "APP）",
                toWeibo.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aPageThatAsksForNoNavbarShowsNoTitleBarAndItsScriptCanBringItBack() {
        Application app = RuntimeEnvironment.getApplication();
        // navbar=0 in the address hides the title-bar group from the start.
        JumpManager.jumpByType(app, 28, "http://m.kidstory.example/app/invite?navbar=0", "Invite");
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals(View.GONE, page.findViewById(R.id.group_web_view_title_bar).getVisibility());

        YaYaJsInterface bridge = (YaYaJsInterface) shadowOf((WebView) page.findViewById(R.id.webview))
                .getJavascriptInterface("_YayaJSBridge");
        // A showTitleBar call through invoke makes the hidden title bar visible again.
        bridge.call("invoke", "showTitleBar", "{\"callbackId\":\"__yycb__1\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, page.findViewById(R.id.group_web_view_title_bar).getVisibility());
    }

    @Test
    public void aPageAskingForSignInHearsTheSignedInUser() {
        WebViewActivity page = open();
        WebView webView = page.findViewById(R.id.webview);
        YaYaJsInterface bridge = (YaYaJsInterface) shadowOf(webView).getJavascriptInterface("_YayaJSBridge");
        // login starts LoginActivity for a result and passes the page's callbackId along as an
        // extra.
        bridge.login("{\"callbackId\":\"cb4\"}");
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult toLogin = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), toLogin.intent.getComponent().getClassName());
        assertEquals("cb4", toLogin.intent.getStringExtra("callbackId"));

        // the user signs in; the sign-in answers with the extras it was given
        AccountHelper.saveUserDetail(new Gson().fromJson("{\"user\":{\"userId\":7,\"account\":\"mia\",\"nickName\":\"Mia\"}}",
                UserDetail.class));
        // The result data carries back the original extras, including callbackId, which is how the
        // answer reaches cb4 with the user's id, nickname and status 0.
        shadowOf(page).receiveResult(toLogin.intent, Activity.RESULT_OK, new Intent().putExtras(toLogin.intent));
        shadowOf(Looper.getMainLooper()).idle();
        String answer = shadowOf(webView).getLastLoadedUrl();
        assertTrue(answer, answer.startsWith("javascript:YayaJSBridge.callbacks['cb4']("));
        assertTrue(answer, answer.contains("\"userId\":7") && answer.contains("\"nickName\":\"Mia\"") && answer.contains("\"status\":0"));
    }
}
