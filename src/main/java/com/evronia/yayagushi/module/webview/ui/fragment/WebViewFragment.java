/*
 * Hosts a WebView page and bridges it to native features. A Java object registered as
 * _YayaJSBridge takes calls from the page, and a script injected on resource loads defines
 * window.YayaJSBridge with a callbacks table keyed by id. Native results go back as a javascript:
 * URL that calls YayaJSBridge.callbacks[callbackId] with Gson JSON, so the callbackId field is
 * shared state that the photo, login and share flows set before their results arrive. The bridge
 * object also receives the handler, and WebViewHandler acts on numbered messages. Loading, error
 * and content views are switched through UiStateService, and finishing and search go through
 * MediaPlayAspect.playClickSound.
 */
package com.evronia.yayagushi.module.webview.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;

import com.google.gson.Gson;
import com.evronia.lib.common.utils.DeviceInfoUtil;
import com.evronia.lib.common.utils.NetUtil;
import com.evronia.lib.common.utils.StringUtil;
import com.evronia.lib.common.view.uistate.UiStateService;
import com.evronia.permissionlib.Permission;
import com.evronia.permissionlib.PermissionCallback;
import com.evronia.permissionlib.PermissionsUtil;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.ShareEventReceive;
import com.evronia.yayagushi.aop.MediaPlayAspect;
import com.evronia.yayagushi.aop.annotation.MediaPlayApply;
import com.evronia.yayagushi.base.BaseFragment;
import com.evronia.yayagushi.event.VipSwapSuccessEvent;
import com.evronia.yayagushi.event.WapPayResultEvent;
import com.evronia.yayagushi.model.JsCallback;
import com.evronia.yayagushi.model.JsDataResult;
import com.evronia.yayagushi.model.JsShareCallback;
import com.evronia.yayagushi.model.account.UserInfo;
import com.evronia.yayagushi.module.account.ui.activity.BaseEditActivity;
import com.evronia.yayagushi.module.account.ui.activity.LoginActivity;
import com.evronia.yayagushi.module.webview.DefaultWebViewClient;
import com.evronia.yayagushi.module.webview.ui.activity.WebViewActivity;
import com.evronia.yayagushi.pt.JumpUtils;
import com.evronia.yayagushi.server.AddShareService;
import com.evronia.yayagushi.social.event.QQCallbackEvent;
import com.evronia.yayagushi.social.event.ShareState;
import com.evronia.yayagushi.social.share.client.BaseShareClient;
import com.evronia.yayagushi.social.share.factory.ClientShareFactory;
import com.evronia.yayagushi.social.share.helper.ClientShareHelper;
import com.evronia.yayagushi.social.share.listener.OnClientShareListener;
import com.evronia.yayagushi.social.share.model.ClientContent;
import com.evronia.yayagushi.social.share.model.ClientExtra;
import com.evronia.yayagushi.utils.AccountHelper;
import com.evronia.yayagushi.utils.ImageUtils;
import com.evronia.yayagushi.utils.ToastUtil;
import com.evronia.yayagushi.utils.Utils;
import com.evronia.yayagushi.utils.YaYaJsInterface;
import com.evronia.yayagushi.view.PlayStateView;
import com.evronia.yayagushi.view.dialog.CustomDialogFragment;
import com.evronia.yayagushi.view.stateview.ErrorView;
import com.evronia.yayagushi.view.stateview.LoadingView;

import java.io.File;
import java.lang.annotation.Annotation;
import java.lang.ref.WeakReference;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WebViewFragment extends BaseFragment implements PermissionCallback,
        OnClientShareListener, YaYaJsInterface.YaYaJsInterfaceRealize {

    /**
     * Join point descriptors are built once by initJoinPoints in the static initializer. The
     * matching MediaPlayApply annotations are looked up by reflection on the first call and cached
     * in the annotation fields.
     */
    private static JoinPoint.StaticPart jumpToSearchPoint;
    private static Annotation jumpToSearchAnnotation;
    private static JoinPoint.StaticPart finishPoint;
    private static Annotation finishAnnotation;

    /**
     * Defines window.YayaJSBridge. Each call takes an id such as '__yycb__1', then '__yycb__2',
     * from a counter and stores its callback under that id. It then passes method, type and the
     * JSON string {data, callbackId} to the native _YayaJSBridge.call, and native code later
     * answers by calling callbacks[id]. A YayaJSBridgeReady event is dispatched at the end so page
     * code can wait for the bridge. JSON failures are swallowed and yield '' or {}.
     */
    private final String jsBridgeScript = "!(function () {\n" +
            "    var _callbackId = 1;\n" +
            "    var _callbacks = {};\n" +
            "    function _objToJson (obj) {\n" +
            "        var str = '';\n" +
            "        try {\n" +
            "            str = JSON.stringify(obj);\n" +
            "        } catch (e) {}\n" +
            "        return str;\n" +
            "    }\n" +
            "    function _jsonToObj (str) {\n" +
            "        var obj = {};\n" +
            "        try {\n" +
            "            obj = JSON.parse(str);\n" +
            "        } catch (e) {}\n" +
            "        return obj;\n" +
            "    }\n" +
            "    function _callNative (method, type, params, callback) {\n" +
            "        var _callback = callback || function (data) {};\n" +
            "        var id = _setCallback(_callback);\n" +
            "        var _params = {};\n" +
            "        _params.data = params;\n" +
            "        _params.callbackId = id;\n" +
            "        var params = _objToJson(_params);\n" +
            "        try {\n" +
            "            _YayaJSBridge.call(method, type, params);\n" +
            "        } catch (e) {}\n" +
            "    }\n" +
            "    function _setCallback (callback) {\n" +
            "        var id = '__yycb__' + (_callbackId++);\n" +
            "        _callbacks[id] = callback;\n" +
            "        return id;\n" +
            "    }\n" +
            "    function _getData (type, extraParams, callback) {\n" +
            "        _callNative('getData', type, extraParams, callback);\n" +
            "    }\n" +
            "    function _setData (type, data, callback) {\n" +
            "        _callNative('setData', type, data, callback);\n" +
            "    }\n" +
            "    function _openWebview (mInitialUrl, params) {\n" +
            "        _callNative('openWebview', mInitialUrl, params);\n" +
            "    }\n" +
            "    function _openNative (type, params) {\n" +
            "        _callNative('openNative', type, params);\n" +
            "    }\n" +
            "    function _invoke (action, data, callback) {\n" +
            "        _callNative('invoke', action, data, callback);\n" +
            "    }\n" +
            "    var YayaJSBridge = window.YayaJSBridge = {\n" +
            "        getData: _getData,\n" +
            "        setData: _setData,\n" +
            "        openWebview: _openWebview,\n" +
            "        openNative: _openNative,\n" +
            "        invoke: _invoke,\n" +
            "        callbacks: _callbacks\n" +
            "    };\n" +
            "    var doc = document;\n" +
            "    var readyEvent = doc.createEvent('Events');\n" +
            "    readyEvent.initEvent('YayaJSBridgeReady');\n" +
            "    readyEvent.bridge = YayaJSBridge;\n" +
            "    doc.dispatchEvent(readyEvent);\n" +
            "})();";

    /**
     * title
     */
    private Group titleBarGroup;
    private View titleBarBg;
    private ImageView backButton;
    /**
     * Shown only when the WebView has history and the title bar background is visible; see
     * updateBackButton.
     */
    private ImageView closeButton;
    /**
     * Receives the share button and then the play state view, and only when needShareBtn is true.
     */
    private LinearLayout rightLayout;
    private TextView titleView;
    /**
     * webView
     */
    private WebView webView;
    private ImageView backgroundImage;

    /**
     * Stays null unless the share button is wanted and a context existed when the views were
     * built.
     */
    private PlayStateView playStateView;

    private UiStateService uiStateService;
    /**
     * Set by onReceivedError for main-frame failures and cleared by the error view's retry. While
     * it is true, a finished load shows the error state and received titles fall back to the
     * stored title.
     */
    private boolean pageLoadFailed = false;

    /**
     * Initial address from the arguments. It is loaded at view creation and on retry, copied by
     * the share dialog, used as the share target and parsed by isNavbarHidden. In-page navigation
     * does not change it; that goes to currentPageUrl.
     */
    private String url = "";
    private String title;
    private boolean needShareBtn;
    private String iconUrl;
    private String shareContentText;
    /**
     * Rebuilt when the title or the page's share data changes; shareWithBitmap returns early while
     * it is still null.
     */
    private ClientContent shareContent;
    /**
     * Set by showShareDialog; after a successful share, only type 1 starts AddShareService.
     */
    private int shareType;
    /**
     * Channel of the last share. Channels 0 and 1 skip the loading dialog, and the value is passed
     * on to AddShareService.
     */
    private int shareChannel;
    private BaseShareClient shareClient;
    /**
     * The no-argument Handler constructor binds to the looper of the thread that creates the
     * fragment. The handler holds the fragment only weakly, so queued messages do not keep it
     * alive.
     */
    private WebViewHandler handler = new WebViewHandler(this);
    /**
     * Set by message 9 and passed to the share dialog builder; it is null until the page sends it.
     */
    private JsCallback.JsData jsData;
    private JsShareCallback.JsShareData jsShareData;
    /**
     * Id of the page callback that the next asynchronous result answers. The photo, login and
     * share flows each overwrite it, so only the latest pending request gets a reply.
     */
    private String callbackId;
    private String currentPageUrl;
    /**
     * Last value passed to setLoadState. It stays null until the first call, and the five-second
     * timeout treats null the same as not yet showing content.
     */
    private String loadState;
    /**
     * Read from the 'publish_type' argument, 0 when absent; it is only forwarded to
     * AddShareService.
     */
    private int publishType;

    static {
        // The join point descriptors must exist before jumpToSearch or finish builds a join point
        // from them.
        initJoinPoints();
    }

    /**
     * onCreate reads these arguments: need_share_btn, url, title and publish_type.
     */
    public static WebViewFragment newInstance(Bundle bundle) {
        WebViewFragment fragment = new WebViewFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The share button defaults to shown when the key is missing. Without any arguments
            // the same defaults apply and publishType stays 0.
            needShareBtn = bundle.getBoolean("need_share_btn", true);
            url = bundle.getString("url", "");
            title = bundle.getString("title", "");
            publishType = bundle.getInt("publish_type");
        } else {
            needShareBtn = true;
            url = "";
            title = "";
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.webview_frg_layout, container, false);
        // Order matters. Views must be bound before the state service wraps the WebView, and the
        // WebView must be configured with the bridge attached before the first loadUrl.
        initViews(view);
        bindClickListeners();
        initUiStateService();
        initWebView();
        // Shows loading directly without going through setLoadState, so loadState stays null until
        // a client callback sets it.
        uiStateService.showState("loading");
        webView.loadUrl(url);
        return view;
    }

    private void initViews(View view) {
        bindViews(view);
        titleView.setText(title);
        // The share button is created while rightLayout is still empty, so it gets no left margin;
        // the play state view is added after it.
        if (needShareBtn) {
            rightLayout.addView(createShareButton());
            if (getContext() != null) {
                playStateView = new PlayStateView(getContext());
                playStateView.setImageStyle(PlayStateView.TOP_IMAGE_STYLE);
                rightLayout.addView(playStateView);
            }
        }

        // A 'navbar=0' query parameter in the initial url hides the title bar and close button.
        // Message 0 from the page can show them again.
        if (isNavbarHidden()) {
            titleBarGroup.setVisibility(View.GONE);
            closeButton.setVisibility(View.GONE);
        }
    }

    /**
     * Called by the share client when sharing ends, and dismisses the loading dialog that
     * shareWithBitmap shows for channels other than 0 and 1. The host activity must be a
     * WebViewActivity.
     */
    @Override
    public void onShareResult(int status, String message) {
        ((WebViewActivity) getActivity()).dismissLoading();
    }

    private View createShareButton() {
        ImageView shareButton = new ImageView(getContext());
        shareButton.setImageResource(R.drawable.button_share_nevbar);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the dialog with share type 0 and no image. Shares requested by the page
                // pass their own type and image instead.
                showShareDialog(0, null);
            }
        });
        // A newly created ImageView has no layout params yet, so a wrap-content set is made. Its
        // width and height are then forced to dimen_42.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) shareButton.getLayoutParams();
        if (lp == null) {
            lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Only the first child in rightLayout gets no left margin; any later one is spaced by
        // dimen_24.
        if (rightLayout.getChildCount() == 0) {
            lp.leftMargin = 0;
        } else {
            lp.leftMargin = getResources().getDimensionPixelSize(R.dimen.dimen_24);
        }
        lp.width = getResources().getDimensionPixelSize(R.dimen.dimen_42);
        lp.height = getResources().getDimensionPixelSize(R.dimen.dimen_42);

        shareButton.setLayoutParams(lp);
        return shareButton;
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    /**
     * Stores the page's share data and rebuilds shareContent so that the next share uses it.
     */
    @Override
    public void onShareDataReceived(JsShareCallback.JsShareData jsShareData) {
        this.jsShareData = jsShareData;
        shareContent = buildShareContent();
    }

    /**
     * First step of the photo flow: remember the callback id and request camera permission.
     * onPermissionResult then launches the camera (request 2000), onActivityResult starts the crop
     * (3000), and sendImageResult answers the callback.
     */
    @Override
    public void takePhoto(String callbackId) {
        this.callbackId = callbackId;
        PermissionsUtil.getInstance()
                .request(getActivity(),
                        WebViewFragment.this,
                        new String[]{Manifest.permission.CAMERA});
    }

    private void bindViews(View fragView) {
        titleBarGroup = fragView.findViewById(R.id.group_web_view_title_bar);
        titleBarBg = fragView.findViewById(R.id.view_title_bar_bg);
        backButton = (ImageView) fragView.findViewById(R.id.iv_back);
        closeButton = (ImageView) fragView.findViewById(R.id.iv_close);
        rightLayout = (LinearLayout) fragView.findViewById(R.id.right_layout);
        titleView = (TextView) fragView.findViewById(R.id.tv_title);

        webView = (WebView) fragView.findViewById(R.id.webview);
        backgroundImage = (ImageView) fragView.findViewById(R.id.iv_bg);

        // The background and title bar images follow the host's vertical flag. The cast requires
        // the activity to be a WebViewActivity, and nothing is set once the activity is destroyed.
        if (!Utils.isActivityDestroyed(getActivity())) {
            boolean isVertical = ((WebViewActivity) getActivity()).parseVerticalFromUrl();
            backgroundImage.setImageResource(isVertical ? R.drawable.vertical_bg : R.drawable.common_bg);
            titleBarBg.setBackgroundResource(isVertical ? R.drawable.pic_nvebar_vertical : R.drawable.img_nevbar);
        }
    }

    private void bindClickListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * If the WebView has history, it goes back unless finishIfFirstPage has already finished the
     * activity. Otherwise the activity finishes.
     */
    public void handleBack() {
        if (webView != null && webView.canGoBack()) {
            if (!finishIfFirstPage()) {
                webView.goBack();
            }
        } else {
            finish();
        }
    }

    private void initUiStateService() {
        boolean isVertical = false;
        if (getActivity() instanceof WebViewActivity) {
            isVertical = ((WebViewActivity) getActivity()).isVertical();
        }
        uiStateService = new UiStateService.Builder()
                .addState("error", new ErrorView(isVertical, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clears the failure flag before reloading the initial url, so a
                        // successful reload can reach the content state.
                        if (webView != null) {
                            pageLoadFailed = false;
                            webView.loadUrl(url);
                        }
                    }
                }))
                .addState("loading", new LoadingView())
                .build();
        uiStateService.wrap(webView);
    }

    private void initWebView() {
        configWebSettings();
        initWebViewClient();
        initWebChromeClient();
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // 解决接口暴露漏洞
        if (Build.VERSION.SDK_INT < 17) {
            try {
                webView.removeJavascriptInterface("searchBoxJavaBridge_");
                webView.removeJavascriptInterface("accessibility");
                webView.removeJavascriptInterface("accessibilityTraversal");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Registers the bridge under the name the injected script calls (_YayaJSBridge.call). The
        // handler is passed in so bridge calls can post the messages WebViewHandler acts on.
        webView.addJavascriptInterface(new YaYaJsInterface(getActivity(), this, handler), "_YayaJSBridge");
    }

    private void configWebSettings() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // A text zoom of 100 keeps page text at 100% no matter what the system font scale is.
        settings.setTextZoom(100);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        settings.setNeedInitialFocus(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and above, compatibility mode lets some HTTP subresources load on HTTPS
            // pages.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // The resulting agent is '<default UA> YAUA/<app agent>/<network type>/<device info>'.
        String ua = settings.getUserAgentString();
        StringBuilder builder = new StringBuilder();
        builder.append(ua)
                .append(" YAUA/")
                .append(Utils.buildUserAgent(getActivity()))
                .append("/")
                .append(NetUtil.getNetTypeName(getActivity()))
                .append("/")
                .append(DeviceInfoUtil.getDeviceInfo(getActivity()));
        settings.setUserAgentString(builder.toString());
    }

    private void initWebViewClient() {
        webView.setWebViewClient(new DefaultWebViewClient(getActivity()) {

            // Runs on every resource load, so the script is guarded by !window.YayaJSBridge. The
            // bridge is defined once per document, and a new document after navigation gets it
            // again.
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                if (webView != null) {
                    webView.loadUrl("javascript:if(!window.YayaJSBridge){" + jsBridgeScript + "}");
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // currentPageUrl tracks the page actually shown, while url keeps the initial
                // address.
                currentPageUrl = url;
                updateBackButton();
                // Content is shown only if no main-frame error was seen and the device is online;
                // otherwise the error view is shown.
                if (!pageLoadFailed && NetUtil.isConnected(getActivity())) {
                    setLoadState("content");
                } else {
                    setLoadState("error");
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Each page start queues another check, and onDestroyView clears the queue. If the
                // network is connected, the check does nothing even when content is still missing.
                super.onPageStarted(view, url, favicon);
                // 设置页面加载超时，5s后仍未展示内容且无网络时，展示页面加载失败页面
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!"content".equals(loadState)) {
                            if (getActivity() != null && !NetUtil.isConnected(getActivity())) {
                                setLoadState("error");
                            }
                        }
                    }
                }, 5 * 1000);
            }

            // Only main-frame failures mark the page as failed, so a broken image or script leaves
            // the page usable. A null request is also treated as the main frame.
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (request == null || request.isForMainFrame()) {
                    pageLoadFailed = true;
                }
            }
        });
    }

    private void initWebChromeClient() {
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100% progress this makes the same content-or-error decision as
                // onPageFinished, from the same flags, so either callback can come first.
                if (uiStateService != null && newProgress == 100) {
                    if (!pageLoadFailed && NetUtil.isConnected(getActivity())) {
                        setLoadState("content");
                        pageLoadFailed = false;
                    } else {
                        setLoadState("error");
                    }
                }
            }

            // An empty title, or any title from a failed page, falls back to the stored one; for
            // example '' after a start title 'Help' keeps 'Help'. An accepted title replaces the
            // stored one, and the share content is rebuilt so shares use it.
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (TextUtils.isEmpty(title) || pageLoadFailed) {
                    title = WebViewFragment.this.title;
                }
                WebViewFragment.this.title = title;
                titleView.setText(WebViewFragment.this.title);
                shareContent = buildShareContent();
            }
        });
    }

    /**
     * Builds this method's join point and a closure that wraps openSearchPage, then passes both
     * with the annotation to MediaPlayAspect.playClickSound, which decides when the closure runs.
     * Any throwable is rethrown unchanged through sneakyThrow.
     */
    @MediaPlayApply(sounds = "btn_default_click_voice.mp3")
    private void jumpToSearch() {
        try {
            JoinPoint joinPoint = Factory.makeJP(jumpToSearchPoint, this, this);
            MediaPlayAspect aspect = MediaPlayAspect.getInstance();
            Object[] state = {this, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint =
                    new WebViewFragment$OpenSearchClosure(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = jumpToSearchAnnotation;
            if (annotation == null) {
                annotation = WebViewFragment.class.getDeclaredMethod("jumpToSearch").getAnnotation(MediaPlayApply.class);
                jumpToSearchAnnotation = annotation;
            }
            aspect.playClickSound(proceedingJoinPoint, (MediaPlayApply) annotation);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Body run by OpenSearchClosure. It navigates through JumpUtils with parameter 3, using the
     * fragment's context.
     */
    static final void openSearchPage(WebViewFragment fragment, JoinPoint joinPoint) {
        JumpUtils.getInstance().createParameter(3).navigate(fragment.getContext());
    }

    /**
     * Same pattern as jumpToSearch, with finishActivity as the wrapped body. It is reached from
     * the close button, from back handling and from message 2.
     */
    @MediaPlayApply(sounds = "btn_default_click_voice.mp3")
    private void finish() {
        try {
            JoinPoint joinPoint = Factory.makeJP(finishPoint, this, this);
            MediaPlayAspect aspect = MediaPlayAspect.getInstance();
            Object[] state = {this, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint =
                    new WebViewFragment$FinishActivityClosure(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = finishAnnotation;
            if (annotation == null) {
                annotation = WebViewFragment.class.getDeclaredMethod("finish").getAnnotation(MediaPlayApply.class);
                finishAnnotation = annotation;
            }
            aspect.playClickSound(proceedingJoinPoint, (MediaPlayApply) annotation);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Body run by FinishActivityClosure; it does nothing if the fragment is already detached.
     */
    static final void finishActivity(WebViewFragment webViewFragment, JoinPoint joinPoint) {
        Activity activity = webViewFragment.getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Describes jumpToSearch and finish, both void and without arguments, as method-execution join
     * points of this class. At each call, Factory.makeJP pairs a descriptor with this instance.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("WebViewFragment.java", WebViewFragment.class);
        jumpToSearchPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "jumpToSearch", "com.evronia.yayagushi.module.webview.ui.fragment.WebViewFragment", "",
                        "", "", "void"), 567);
        finishPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "finish", "com.evronia.yayagushi.module.webview.ui.fragment.WebViewFragment", "", "",
                        "", "void"), 857);
    }

    // Rethrows a checked throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // Generic erasure means this cast never fails at runtime, so the original throwable
        // propagates. The RuntimeException return type only lets callers write 'throw'.
        throw (T) throwable;
    }

    /**
     * The close button appears only when the WebView has history and the title bar background is
     * visible. On the first page, for example, it stays hidden.
     */
    private void updateBackButton() {
        if (webView != null && webView.canGoBack() && titleBarBg.getVisibility() == View.VISIBLE) {
            closeButton.setVisibility(View.VISIBLE);
        } else {
            closeButton.setVisibility(View.GONE);
        }
    }

    /**
     * Combines the initial url, icon, current title, text and the page's share data into a web
     * share. It is called on title changes and on new share data, so later changes are picked up
     * only at the next rebuild.
     */
    private ClientContent buildShareContent() {
        return ClientShareHelper.getInstance().createContent()
                .targetUrl(url)
                .iconUrl(iconUrl)
                .title(title)
                .content(shareContentText)
                .jsShareInfo(jsShareData)
                .fromWeb(true)
                .extraData(new ClientExtra(ClientExtra.Type.UNKNOW)
                        .entityName("")
                        .ownerName(""));
    }

    /**
     * When the history's current index is below 1 (the first entry), it finishes the activity and
     * returns true so handleBack skips goBack. A null list returns false.
     */
    private boolean finishIfFirstPage() {
        WebBackForwardList list = webView.copyBackForwardList();
        if (list != null && list.getCurrentIndex() < 1) {
            finish();
            return true;
        }
        return false;
    }

    /**
     * Stores shareType for startShareService, then shows the dialog with copy, refresh and share
     * actions, configured by jsData and imageUrl. It does nothing once the fragment is detached.
     */
    private void showShareDialog(int shareType, String imageUrl) {
        if (getActivity() == null) {
            return;
        }
        this.shareType = shareType;
        new ShareWebDialogFragment.Builder()
                .setCopyListener(new ShareWebDialogFragment.OnCopyClickListener() {
                    @Override
                    public void onCopyClick(ShareWebDialogFragment dialog) {
                        if (getActivity() == null) {
                            return;
                        }
                        ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                        if (cmb != null) {
                            // Copies the initial url, not currentPageUrl.
                            ClipData clipData = ClipData.newPlainText("text", url);
                            cmb.setPrimaryClip(clipData);
                            ToastUtil.showText(getResources().getString(R.string.tips_content_had_copyed));
                            dialog.dismiss();
                        }
                    }
                })
                .setRefreshListener(new ShareWebDialogFragment.OnRefreshClickListener() {
                    @Override
                    public void onRefreshClick(ShareWebDialogFragment dialog) {
                        if (webView != null) {
                            webView.reload();
                            dialog.dismiss();
                        }
                    }
                }).setShareListener(new ShareWebDialogFragment.OnShareClickListener() {
            @Override
            public void onShareClick(boolean withPic, int channel, Bitmap bitmap, ShareWebDialogFragment dialog) {
                // shareWithBitmap starts the share, and the dialog is dismissed right after.
                shareWithBitmap(withPic, channel, bitmap);
                dialog.dismiss();
            }
        })
                .build(jsData, imageUrl)
                .show(getActivity().getSupportFragmentManager(), "web_share_dialog");
    }

    /**
     * Answers the pending callbackId with {data:{shareStatus}, status, msg, callbackId} as JSON.
     * The WebView must still exist.
     */
    private void sendShareResult(boolean result, int status, String errMes) {
        JsDataResult.JsResult jsResultData = new JsDataResult.JsResult();
        jsResultData.shareStatus = result;
        JsDataResult jsDataResult = new JsDataResult();
        jsDataResult.data = jsResultData;
        jsDataResult.status = status;
        jsDataResult.msg = errMes;
        jsDataResult.callbackId = callbackId;
        String content = new Gson().toJson(jsDataResult);
        String webContent = "javascript:YayaJSBridge.callbacks['" + callbackId + "'](" + content + ")";
        webView.loadUrl(webContent);
    }

    /**
     * Only share type 1 reports to AddShareService. It passes shareType, publishType, the channel
     * and the current time in milliseconds as a string; the other values are fixed zeros.
     */
    private void startShareService() {
        if (getActivity() != null && shareType == 1) {
            Intent intent = AddShareService.createIntent(getActivity(),
                    shareType, publishType, 0L, 0, 0L,
                    shareChannel, String.valueOf(System.currentTimeMillis()));
            getActivity().startService(intent);
        }
    }

    /**
     * Runs on the main thread for every ShareState posted on the bus, and toasts the message from
     * ShareEventReceive when there is one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareEvent(ShareState state) {
        if (getContext() == null) {
            return;
        }
        String errorMessage = ShareEventReceive.getShareMessage(getContext().getApplicationContext(), state);
        if (!StringUtil.isEmpty(errorMessage)) {
            ToastUtil.showText(errorMessage);
        }
        // Status 0 answers success. Any other status answers failure, using the generic share
        // error text when the message is ''. Nothing is sent while callbackId is empty.
        if (!TextUtils.isEmpty(callbackId) && state.status == 0) {
            sendShareResult(true, 0, "");
        } else if (!TextUtils.isEmpty(callbackId)) {
            sendShareResult(false, 1,
                    TextUtils.equals(errorMessage, "") ?
                            getResources().getString(R.string.tips_share_error) :
                            errorMessage);
        }
        // Only a successful share reaches startShareService, which then filters on share type.
        if (state.status == 0) {
            startShareService();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops pending timeout checks and bridge messages so that none of them run against a
        // destroyed WebView.
        handler.removeCallbacksAndMessages(null);
        if (webView != null) {
            // The WebView is detached from its parent before it is destroyed, and the field is
            // nulled; code that checks webView for null then skips it.
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        if (uiStateService != null) {
            uiStateService.release();
        }
    }

    /**
     * Forwards activity results delivered on the bus to the current share client. The event is
     * ignored before any share has started.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQQCallbackEvent(QQCallbackEvent event) {
        if (shareClient != null) {
            shareClient.onActivityResult(event.getRequestCode(), event.getResultCode(), event.getData());
        }
    }

    /**
     * Reads only the text between the first and second '?' of the initial url and finds the first
     * parameter starting with 'navbar'. It returns true only when that parameter's value is '0'.
     * For example 'a?x=1&navbar=0' gives true, while 'a?navbar=1', 'a?navbar' and a url with no
     * query give false.
     */
    public boolean isNavbarHidden() {
        if (!TextUtils.isEmpty(url)) {
            String[] array = url.split("\\?");
            if (array.length > 1) {
                String query = array[1];
                if (!TextUtils.isEmpty(query)) {
                    String[] querys = query.split("&");
                    for (String queryPair : querys) {
                        if (!TextUtils.isEmpty(queryPair) && queryPair.startsWith("navbar")) {
                            String[] pairs = queryPair.split("=");
                            if (pairs.length > 1) {
                                return TextUtils.equals("0", pairs[1]);
                            }
                            return false;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Carries out bridge requests on the handler's looper by message code. Each request reaches
     * the fragment through the weak reference and is dropped once the fragment is gone or its
     * activity is destroyed.
     */
    private static class WebViewHandler extends Handler {

        private final WeakReference<WebViewFragment> fragmentRef;

        WebViewHandler(WebViewFragment fragment) {
            super();
            fragmentRef = new WeakReference<WebViewFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            WebViewFragment fragment = fragmentRef.get();
            if (fragment == null || Utils.isActivityDestroyed(fragment.getActivity())) {
                return;
            }
            switch (msg.what) {
                // 0 shows the title bar and recomputes the close button's visibility; 1 hides
                // both.
                case 0:
                    fragment.titleBarGroup.setVisibility(View.VISIBLE);
                    fragment.updateBackButton();
                    break;
                case 1:
                    fragment.titleBarGroup.setVisibility(View.GONE);
                    fragment.closeButton.setVisibility(View.GONE);
                    break;
                // 3 shows a confirm dialog built from the bundle's title, content and callbackId.
                case 3:
                    showCustomDialog(msg, fragment);
                    break;
                // 2 finishes the activity through the click-sound path.
                case 2:
                    fragment.finish();
                    break;
                // 4 runs a page callback with data taken from the bundle.
                case 4:
                    evaluateCallback(msg, fragment.webView);
                    break;
                // 5 changes only the displayed title; the stored title used for shares and
                // fallbacks stays the same.
                case 5:
                    String title = (String) msg.obj;
                    fragment.titleView.setText(title);
                    break;
                case 6:
                    String toast = (String) msg.obj;
                    ToastUtil.showText(toast);
                    break;
                case 7:
                    openLoginForCallback(msg, fragment);
                    break;
                // 8 opens the share dialog for a share the page requested.
                case 8:
                    handleShareMessage(msg, fragment);
                    break;
                // 9 stores the configuration handed to the share dialog.
                case 9:
                    fragment.jsData = (JsCallback.JsData) msg.obj;
                    break;
                // 10 reports a payment result and closes the activity.
                case 10:
                    handleWapPayResult(msg.obj, fragment);
                    break;
                // 11 posts VipSwapSuccessEvent only when the result is true.
                case 11:
                    handleVipSwapResult(msg.obj, fragment);
                default:
                    break;
            }
        }

        /**
         * Confirm answers isConfirm 1 with status 0; cancel answers isConfirm 0 with status 1 and
         * the cancel text as the message. The id comes from the message, not the shared callbackId
         * field, so other flows cannot change which callback this dialog answers.
         */
        private static void showCustomDialog(Message msg, final WebViewFragment fragment) {
            if (fragment != null && fragment.getActivity() != null) {
                final Bundle bundle = msg.getData();
                String title = bundle.getString("title");
                String content = bundle.getString("content");
                final String callbackId = bundle.getString("callbackId");
                new CustomDialogFragment.Builder()
                        .setDlgTitle(title)
                        .setDlgContent(content)
                        .setLeftBtnClick(fragment.getActivity().getResources().getString(R.string.confirm), new CustomDialogFragment.OnLeftBtnClickListener() {
                            @Override
                            public void onLeftBtnClick(CustomDialogFragment dialog) {
                                dialog.dismiss();
                                sendConfirmResult(1, 0, "", callbackId, fragment);
                            }
                        })
                        .setRightBtnClick(fragment.getActivity().getResources().getString(R.string.cancel), new CustomDialogFragment.OnRightBtnClickListener() {
                            @Override
                            public void onRightBtnClick(CustomDialogFragment dialog) {
                                dialog.dismiss();
                                sendConfirmResult(0, 1, fragment.getActivity().getResources().getString(R.string.cancel), callbackId, fragment);
                            }
                        })
                        .build()
                        .show(fragment.getActivity().getSupportFragmentManager(), "dialog_custom");
            }
        }

        /**
         * A false result is ignored; only true posts the success event.
         */
        private static void handleVipSwapResult(Object obj, WebViewFragment fragment) {
            JsCallback.JsData jsData = ((JsCallback.JsData) obj);
            if (jsData.result) {
                EventBus.getDefault().post(new VipSwapSuccessEvent());
            }
        }

        /**
         * Posts the order status and tips as WapPayResultEvent, then finishes the host activity
         * whatever the status.
         */
        private static void handleWapPayResult(Object obj, WebViewFragment fragment) {
            JsCallback.JsData jsData = ((JsCallback.JsData) obj);
            int status = jsData.orderStatus;
            String content = jsData.tips;
            EventBus.getDefault().post(new WapPayResultEvent(status, content));
            if (fragment.getActivity() != null) {
                fragment.getActivity().finish();
            }
        }

        /**
         * Builds {data:{isConfirm}, status, msg, callbackId} and invokes the page callback; the
         * fragment's WebView must still exist.
         */
        private static void sendConfirmResult(int isConfirm, int status, String errMes, String callbackId, WebViewFragment fragment) {
            JsDataResult.JsResult jsResultData = new JsDataResult.JsResult();
            jsResultData.isConfirm = isConfirm;
            JsDataResult jsDataResult = new JsDataResult();
            jsDataResult.data = jsResultData;
            jsDataResult.status = status;
            jsDataResult.msg = errMes;
            jsDataResult.callbackId = callbackId;
            String webContent = "javascript:YayaJSBridge.callbacks['" + callbackId + "'](" + new Gson().toJson(jsDataResult) + ")";
            fragment.webView.loadUrl(webContent);
        }

        /**
         * Stores the callback id and also passes it to LoginActivity. The handler for request
         * 10003 reads it back from the returned intent when there is one.
         */
        private static void openLoginForCallback(Message msg, WebViewFragment fragment) {
            fragment.callbackId = (String) msg.obj;
            Intent intent = new Intent(fragment.getActivity(), LoginActivity.class);
            intent.putExtra("callbackId", fragment.callbackId);
            fragment.startActivityForResult(intent, 10003);
        }

        private static void handleShareMessage(Message msg, WebViewFragment fragment) {
            if (msg.obj instanceof JsShareCallback) {
                JsShareCallback shareCallback = (JsShareCallback) msg.obj;
                fragment.callbackId = shareCallback.callbackId;
                String imageUrl = null;
                int shareType = 0;
                // The image URL and share type are read only when both data and data.defaults
                // exist. So if defaults is missing, shareType stays 0 even when data sets a type.
                if (shareCallback.data != null && shareCallback.data.defaults != null) {
                    imageUrl = shareCallback.data.defaults.imageUrl;
                    shareType = shareCallback.data.shareType;
                }
                fragment.showShareDialog(shareType, imageUrl);
            }
        }

        /**
         * Unlike the other replies, the data string goes in as raw text, so it must already be a
         * JavaScript expression such as a JSON literal.
         */
        private static void evaluateCallback(Message msg, WebView webView) {
            if (webView != null) {
                // 执行回调JS
                Bundle bundle = msg.getData();
                String data = bundle.getString("data");
                webView.loadUrl("javascript:YayaJSBridge"
                        + ".callbacks['"
                        + bundle.getString("callbackId")
                        + "'](" + data + ")");
            }
        }
    }

    /**
     * Only a camera grant acts. With external storage mounted, the camera writes its photo to
     * albumImagePath and returns as request 2000. A denial, or unmounted storage, sends nothing
     * back to the page.
     */
    @Override
    public void onPermissionResult(Permission permission) {
        if (permission.granted) {
            if (Manifest.permission.CAMERA.equals(permission.name)) {
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT,
                            Utils.getUriForFile(getActivity(), BaseEditActivity.albumImagePath));
                    startActivityForResult(intent, 2000);
                }
            } else if (Manifest.permission.ACCESS_COARSE_LOCATION.equals(permission.name)) {
            } else if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission.name)) {
            }
        }
    }

    /**
     * Request codes are 2000 for the camera, 3000 for the crop and 10003 for login. A failure
     * answers the page through sendLoginResult with status 1 and a failure message.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 2000:
                if (resultCode == Activity.RESULT_OK) {
                    startCrop();
                } else {
                    sendLoginResult(data, 1, "拍照失败");
                }
                break;
            case 3000:
                if (resultCode == Activity.RESULT_OK) {
                    sendImageResult();
                } else {
                    sendLoginResult(null, 1, "裁剪失败");
                }
                break;
            case 10003:
                if (resultCode == Activity.RESULT_OK) {
                    sendLoginResult(data, 0, "");
                } else {
                    sendLoginResult(data, 1, getResources().getString(R.string.error_tips_login_faild));
                }
                break;
            default:
                break;
        }
    }

    /**
     * With an intent, callbackId is replaced by the intent's 'callbackId' extra and the stored
     * user profile is sent. Without one, an empty result goes to the current callbackId.
     */
    private void sendLoginResult(final Intent data, int status, String errorMessage) {
        JsDataResult jsDataResult = new JsDataResult();
        if (data != null) {
            callbackId = data.getStringExtra("callbackId");
            jsDataResult.data = buildUserResult();
        } else {
            jsDataResult.data = new JsDataResult.JsResult();
        }

        jsDataResult.status = status;
        jsDataResult.msg = errorMessage;
        jsDataResult.callbackId = callbackId;
        String content = new Gson().toJson(jsDataResult);
        String webContent = "javascript:YayaJSBridge.callbacks['" + callbackId + "'](" + content + ")";
        webView.loadUrl(webContent);
    }

    /**
     * Copies the stored user's profile fields one by one into the result object sent to the page.
     */
    @NonNull
    private JsDataResult.JsResult buildUserResult() {
        JsDataResult.JsResult result = new JsDataResult.JsResult();
        UserInfo info = AccountHelper.loadUserInfo();
        result.account = info.account;
        result.areaIds = info.areaIds;
        result.areaName = info.areaName;
        result.birthday = info.birthday;
        result.countryName = info.countryName;
        result.cover = info.cover;
        result.description = info.description;
        result.familyRole = info.familyRole;
        result.nickName = info.nickName;
        result.phone = info.phone;
        result.proName = info.proName;
        result.sex = info.sex;
        result.userFlag = info.userFlag;
        result.userId = info.userId;
        result.wxName = info.wxName;
        result.encryptUserId = info.encryptUserId;
        return result;
    }

    /**
     * Decodes the cropped file, Base64-encodes it and answers with a data:image/jpeg URL. It
     * returns without any callback if the activity is gone or the bitmap cannot be decoded.
     */
    private void sendImageResult() {
        if (Utils.isActivityDestroyed(getActivity())) {
            return;
        }
        Bitmap bitmap = Utils.decodeBitmapFromUri(getActivity(), Utils.getUriForFile(getActivity(), BaseEditActivity.cutImagePath));
        if (bitmap == null || bitmap.getHeight() == 0) {
            return;
        }
        String base64String = Utils.bitmapToBase64(bitmap);
        // Line breaks are removed so the data URL is one continuous Base64 string.
        String noLinefeedData = base64String.replace("\n", "");
        JsDataResult.JsResult jsResultData = new JsDataResult.JsResult();
        jsResultData.data = "data:image/jpeg;base64," + noLinefeedData;
        JsDataResult jsDataResult = new JsDataResult();
        jsDataResult.data = jsResultData;
        jsDataResult.status = 0;
        jsDataResult.msg = "";
        jsDataResult.callbackId = callbackId;
        String content = new Gson().toJson(jsDataResult);
        String webContent = "javascript:YayaJSBridge.callbacks['" + callbackId + "'](" + content + ")";
        webView.loadUrl(webContent);
    }

    /**
     * Asks a crop activity for a 1:1, 720x720 JPEG of the captured photo. The result is written to
     * cutImagePath instead of being returned in the intent, and comes back as request 3000. From
     * API 24 the intent also grants read access to the source URI.
     */
    private void startCrop() {
        Intent intent = new Intent("com.android.camera.action.CROP");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(Utils.getUriForFile(getActivity(), BaseEditActivity.albumImagePath), "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 720);
        intent.putExtra("outputY", 720);
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(BaseEditActivity.cutImagePath)));
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, 3000);
    }

    /**
     * The state is stored even before uiStateService exists. 'content' clears any overlay and
     * shows the WebView itself, and any other value must name a registered state such as 'error'.
     */
    private void setLoadState(String loadState) {
        this.loadState = loadState;
        if (uiStateService == null) {
            return;
        }
        if ("content".equals(this.loadState)) {
            uiStateService.showOriginal();
        } else {
            uiStateService.showState(loadState);
        }
    }

    /**
     * With a picture, the bitmap is saved and shared as type 1, and the file path is set only if
     * the save produced a file. Otherwise it is a type 0 share.
     */
    private void shareWithBitmap(boolean withPic, int channel, Bitmap bitmap) {
        if (getActivity() == null || shareContent == null) {
            return;
        }
        if (withPic && bitmap != null) {
            File file = ImageUtils.saveBitmap(getActivity(), "yaya_web_share", bitmap);
            shareContent.setShareType(1);
            shareContent.setShareBitmap(bitmap);
            if (file != null && file.exists()) {
                shareContent.setLocalImgPath(file.getAbsolutePath());
            }
        } else {
            shareContent.setShareType(0);
        }
        shareChannel = channel;
        // Channels other than 0 and 1 show a loading dialog, which onShareResult dismisses.
        if (channel != 0 && channel != 1) {
            if (getActivity() != null
                    && getActivity() instanceof WebViewActivity) {
                ((WebViewActivity) getActivity()).showLoading(getString(R.string.downloading_start_text));
            }
        }
        // The new client replaces shareClient, so QQ results forwarded by onQQCallbackEvent reach
        // the latest share.
        shareClient = ClientShareFactory.createShareClient(getActivity(), channel, shareContent);
        shareClient.setListener(this)
                .doShare();
    }
}
