package com.evronia.yayagushi.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.evronia.lib.common.utils.Base64;
import com.evronia.yayagushi.module.webview.ui.activity.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ClipBoardJumpHelperTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);

    private void copyLink(long pullTime) {
        // Unlike a link in a web page, the params JSON here is not URL-encoded, and the whole link
        // is Base64-encoded before it is copied. pullTime is a string of seconds.
        String link = "yaya://open?params={\"publishType\":28,\"publishValue\":\"http://127.0.0.1/page\",\"title\":\"T\",\"pullTime\":\"" + pullTime + "\"}";
        clipboard.setPrimaryClip(ClipData.newPlainText(null, Base64.encodeToString(link)));
    }

    @Test
    public void aLinkCopiedInTheLastFiveMinutesOpensItsPageOnce() {
        // Seconds, to match pullTime; currentTimeMillis divided by 1000.
        long now = System.currentTimeMillis() / 1000;
        // 600 seconds is ten minutes, past the five-minute window, so nothing opens.
        copyLink(now - 600);
        ClipBoardJumpHelper.jumpFromClipboard(app);
        assertNull(shadowOf(app).getNextStartedActivity());

        copyLink(now);
        ClipBoardJumpHelper.jumpFromClipboard(app);
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1/page", page.getStringExtra("url"));

        // The clipboard still holds the same link, but a second call opens nothing, so each copied
        // link opens its page only once.
        ClipBoardJumpHelper.jumpFromClipboard(app);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
