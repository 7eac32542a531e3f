/*
 * Hosts a WebViewFragment built from the launching intent's extras. Before the base onCreate runs,
 * it fixes the screen orientation from a "vertical" query parameter in the "url" extra. Back
 * presses go to the fragment instead of closing the activity. Some activity results are turned
 * into navigation, a consult screen or an EventBus post. isVertical exposes the parsed flag to
 * other screens, such as the share dialog.
 */
package com.evronia.yayagushi.module.webview.ui.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.evronia.yayagushi.MainApplication;
import com.evronia.yayagushi.base.BaseContainerActivity;
import com.evronia.yayagushi.module.webview.ui.fragment.WebViewFragment;
import com.evronia.yayagushi.pt.JumpUtils;
import com.evronia.yayagushi.social.event.QQCallbackEvent;
import com.evronia.yayagushi.utils.QYManager;

import org.greenrobot.eventbus.EventBus;

public class WebViewActivity extends BaseContainerActivity {
    private boolean vertical;
    private WebViewFragment webViewFragment;

    @Override
    protected String getPageName() {
        return "H5加载页";
    }

    @Override
    public void setTitle(String title) {
        super.setTitle(title);
    }

    @Override
    public Fragment createFragment() {
        // Keeps the fragment reference, because onBackPressed depends on it.
        webViewFragment = WebViewFragment.newInstance(getIntent().getExtras());
        return webViewFragment;
    }

    public boolean parseVerticalFromUrl() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String url = bundle.getString("url", "");
            if (!TextUtils.isEmpty(url)) {
                // Only the text between the first and second "?" is searched for parameters.
                String[] params = url.split("\\?");
                if (params.length > 1 && !TextUtils.isEmpty(params[1])) {
                    String[] entryStr = params[1].split("&");
                    for (String entry : entryStr) {
                        if (!TextUtils.isEmpty(entry) && entry.startsWith("vertical")) {
                            String[] kvPair = entry.split("=");
                            if (kvPair.length <= 1) {
                                return false;
                            }
                            return TextUtils.equals("1", kvPair[1]);
                        }
                    }
                }
            }
        }
        return false;
    }

    public boolean isVertical() {
        return vertical;
    }

    @Override
    public void refreshState() {
        super.refreshState();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored for every request code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 10009:
                    if (data != null) {
                        // A missing publish_type falls back to 8, and a missing curr_index falls
                        // back to 0.
                        int publishType = data.getIntExtra("publish_type", 8);
                        int currIndex = data.getIntExtra("curr_index", 0);
                        JumpUtils.getInstance().createParameter(publishType)
                                .putInt("curr_index", currIndex).navigate(this);
                    }
                    break;
                case 20003:
                    int publishType = data.getIntExtra("publish_type", 8);
                    // Publish type 17 opens the consult screen; every other type goes through
                    // JumpUtils.
                    if (publishType == 17) {
                        QYManager.openConsult(MainApplication.getAppContext());
                    } else {
                        JumpUtils.getInstance().createParameter(publishType).navigate(this);
                    }
                    break;
                // Both request codes are passed unchanged to EventBus subscribers as a
                // QQCallbackEvent.
                case 10103:
                case 10104:
                    EventBus.getDefault().post(new QQCallbackEvent(requestCode, resultCode, data));
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super is never called, so the fragment alone decides whether the page goes back or
        // closes. If no fragment exists yet, back does nothing.
        if (webViewFragment != null) {
            webViewFragment.handleBack();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The orientation is set before super.onCreate, so the fragment is created with the
        // requested orientation already in place.
        vertical = parseVerticalFromUrl();
        setRequestedOrientation(vertical ?
                ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshState();
    }
}
