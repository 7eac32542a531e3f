package com.evronia.yayagushi.module.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.evronia.yayagushi.module.webview.ui.activity.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DefaultWebViewClientTest {

    @Test
    public void anAppLinkOnAWebPageOpensThePageItNamesInsteadOfLoading() {
        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DefaultWebViewClient client = new DefaultWebViewClient(page);
        WebView view = new WebView(page);

        // Uri.encode percent-escapes the JSON so its quotes and braces survive in the query
        // string; the client has to decode it before it can read publishType.
        String link = "yaya://open?params=" + Uri.encode("{\"publishType\":28,\"publishValue\":\"http://127.0.0.1/next\",\"title\":\"T\"}");
        assertTrue(client.shouldOverrideUrlLoading(view, link));
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://127.0.0.1/next", opened.getStringExtra("url"));

        // Returning false hands the address back to the WebView, which loads it itself.
        assertFalse(client.shouldOverrideUrlLoading(view, "http://127.0.0.1/next"));
    }
}
