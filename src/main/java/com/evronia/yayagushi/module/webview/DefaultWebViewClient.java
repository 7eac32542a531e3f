/*
 * Decides which URLs a WebView may load itself. http and https pages go to the default handling.
 * Intent URIs, the app's own yaya scheme and download links are consumed here. Any other scheme
 * falls to IntentUtils and is blocked either way.
 */
package com.evronia.yayagushi.module.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;

import com.evronia.yayagushi.utils.IntentUtils;
import com.evronia.yayagushi.utils.YaYaAudioUriJumpHelper;

import java.net.URISyntaxException;

public class DefaultWebViewClient extends WebViewClient {

    private Context context;
    private IntentUtils intentUtils;

    public DefaultWebViewClient(Context context) {
        this.context = context;
        // The constructor casts the context, so it must be given an Activity or it throws
        // ClassCastException.
        intentUtils = new IntentUtils((Activity) context);
    }

    /**
     * Returns true when the URL was consumed here and false when another handler should try it.
     */
    private boolean handleCustomUrl(@NonNull String url, @NonNull WebView view) {
        if (url.startsWith("intent://")) {
            Intent intent = null;
            try {
                intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            } catch (URISyntaxException e) {
            }

            // A malformed intent URI leaves intent null and is passed on rather than launched.
            if (intent == null || context == null) {
                return false;
            }

            // Clearing the component and selector means the page-supplied URI cannot name a target
            // class. It can only resolve to activities that accept the BROWSABLE category.
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);

            // A launch failure, for example when no app matches, is logged, but the URL still
            // counts as handled.
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        } else if (url.startsWith("yaya://")) {
            if (!"yaya://".equals(url)) {
                YaYaAudioUriJumpHelper.jump(context, url);
            }
            return true;
        } else if (url.contains("about/download")) {
            return true;
        }
        return false;
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        // Do not load pages whose certificate fails validation
        sslErrorHandler.cancel();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Only these two schemes ever reach the WebView's own loading.
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return super.shouldOverrideUrlLoading(view, url);
        } else if (handleCustomUrl(url, view) || intentUtils.handleIntentUrl(view, url)) {
            return true;
        }
        // Non-web URLs are kept from the WebView whether or not either handler took them.
        return true;
    }
}
