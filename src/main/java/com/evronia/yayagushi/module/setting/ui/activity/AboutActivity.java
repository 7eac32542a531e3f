/*
 * Shows an About screen with a version label, a title bar that has a search action and a
 * play-state view, and a horizontal row of tabs built from the edition config. Tab taps are
 * dispatched by position: one opens a URL page, one opens the app market, and the update tab opens
 * the market or shows a toast. Each of the four click actions is an annotated private method that
 * packs its arguments into a join point and a closure and hands both to
 * MediaPlayAspect.aroundMediaPlay. The closure's run method calls the matching static body method,
 * so the real work happens only when the aspect proceeds. Join point descriptors are built once in
 * the static initializer, and onCreate must create the adapter before it fills the tab list.
 */
package com.evronia.yayagushi.module.setting.ui.activity;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evronia.smallestwidth.ConvertUtils;
import com.evronia.yayagushi.MainApplication;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.aop.MediaPlayAspect;
import com.evronia.yayagushi.aop.annotation.MediaPlayApply;
import com.evronia.yayagushi.base.BaseActivity;
import com.evronia.yayagushi.cfglib.Cfg;
import com.evronia.yayagushi.model.setting.AboutTabInfo;
import com.evronia.yayagushi.module.account.ui.dialog.ClearDevInfoCacheDialogFragment;
import com.evronia.yayagushi.module.setting.ui.adapter.AboutTabAdapter;
import com.evronia.yayagushi.module.setting.ui.decoration.AboutTabItemDecoration;
import com.evronia.yayagushi.pt.JumpUtils;
import com.evronia.yayagushi.utils.MainCfg;
import com.evronia.yayagushi.utils.ToastUtil;
import com.evronia.yayagushi.utils.Utils;
import com.evronia.yayagushi.view.TitleBarView;
import com.evronia.yayagushi.view.font.FontTextView;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Each action has a join point descriptor, set once by initStaticParts, and an annotation
     * cache that is filled by reflection on the first call and reused afterwards.
     */
    private static JoinPoint.StaticPart jumpToSearchPart;
    private static Annotation jumpToSearchAnnotation;
    private static JoinPoint.StaticPart showTipPart;
    private static Annotation showTipAnnotation;
    private static JoinPoint.StaticPart jumpToWebviewPart;
    private static Annotation jumpToWebviewAnnotation;
    private static JoinPoint.StaticPart supportAppPart;
    private static Annotation supportAppAnnotation;

    /**
     * The tab count and the positions of the support and update tabs depend on the edition,
     * because the lite edition leaves out the first tab. The full edition has five tabs, with
     * support at 2 and update at 3. The lite edition has four, with support at 1 and update at 2.
     * These values must stay in step with the order in initTabList.
     */
    private static final int spanCount = Cfg.isLiteEdition() ? 4 : 5;
    private static final int supportTabIndex = Cfg.isLiteEdition() ? 1 : 2;
    private static final int updateTabIndex = Cfg.isLiteEdition() ? 2 : 3;

    static {
        // This runs before any instance exists, so the descriptors are set before the first click
        // builds a join point from them.
        initStaticParts();
    }

    private TitleBarView titleBar;
    private AboutTabAdapter tabAdapter;
    /**
     * Counts taps on the version label since the dialog last opened. It belongs to the activity
     * instance, so a recreated activity starts again from zero.
     */
    private int versionClickCount;

    /**
     * onTabItemClick relies on this order: the praise tab must sit at supportTabIndex and the
     * update tab at updateTabIndex. Those two tabs carry empty URLs because their clicks never
     * open a page. The update tab also receives the same Utils.isAndroidVersionHigh check that
     * onUpdateClick uses.
     */
    private void initTabList() {
        List<AboutTabInfo> tabInfos = new ArrayList<>();
        if (!Cfg.isLiteEdition()){
            tabInfos.add(new AboutTabInfo(R.drawable.icon_wechat_about, getResources().getString(R.string.setting_office_account), "http://m.kidsaudio.example/h5/help/weixin_mp"));
        }
        tabInfos.add(new AboutTabInfo(R.drawable.icon_cooperation_about, getResources().getString(R.string.setting_business_coop), "http://m.kidsaudio.example/h5/help/business"));
        tabInfos.add(new AboutTabInfo(R.drawable.icon_praise_about, getResources().getString(R.string.setting_good_support), ""));
        tabInfos.add(new AboutTabInfo(R.drawable.icon_update_about, getResources().getString(R.string.setting_app_update), "", Utils.isAndroidVersionHigh()));
        tabInfos.add(new AboutTabInfo(R.drawable.icon_protocol_about, getResources().getString(R.string.setting_service_agree), MainCfg.agreementUrl));
        // This needs tabAdapter, so initViews must have run first.
        tabAdapter.setDataList(tabInfos);
    }


    private void initViews() {
        RecyclerView recyclerView = findViewById(R.id.recycler_list);
        FontTextView mVerText = findViewById(R.id.tv_cur_version);
        titleBar = findViewById(R.id.title_bar);

        mVerText.setText(getString(R.string.setting_app_version, "1.1.3"));
        mVerText.setOnClickListener(this);
        // The search action and the play-state view are added in one chained call, and onRestart
        // later refreshes that play-state view.
        titleBar.addActionView(getResources().getString(R.string.search_btn_right_txt), R.drawable.button_search_nevbar, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jumpToSearch();
            }
        }).addPlayStateView();
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        // The decoration gets the tab count for this edition together with the pixel spacing from
        // getTabItemSpacing.
        recyclerView.addItemDecoration(new AboutTabItemDecoration(spanCount, getTabItemSpacing()));
        tabAdapter = new AboutTabAdapter(new AboutTabAdapter.OnTabClickListener() {
            @Override
            public void onTabClick(int index) {
                // The listener reports only a position, so the item is fetched from the adapter to
                // pass on the URL and name at that position.
                AboutTabInfo tabInfo = tabAdapter.getItem(index);
                onTabItemClick(index, tabInfo);
            }
        });
        recyclerView.setAdapter(tabAdapter);
    }

    /**
     * Dispatch is by position, not by tab content. The update tab goes through onUpdateClick, and
     * every other index opens its URL.
     */
    private void onTabItemClick(int index, AboutTabInfo tabInfo) {
        if (index == supportTabIndex) {
            supportApp();
        } else if (index == updateTabIndex) {
            onUpdateClick();
        } else {
            // Any other index, such as 0, passes its own URL and uses its tab name as the page
            // title.
            jumpToWebview(tabInfo.url, tabInfo.tabName);
        }
    }

    private int getTabItemSpacing(){
        // Converts the dimension resource to pixels using the application context instead of this
        // activity.
        return ConvertUtils.getDimenPx(MainApplication.getContext(), R.dimen.dimen_30);
    }

    @Override
    protected String getPageTitle() {
        return "关于我们";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cur_version:
                // Ten taps on the version text open the device info clearing dialog.
                versionClickCount++;
                // The tenth tap opens the dialog and resets the count to zero, so opening it again
                // needs another ten taps.
                if (versionClickCount >= 10) {
                    versionClickCount = 0;
                    new ClearDevInfoCacheDialogFragment()
                            .show(getSupportFragmentManager(), "dlg_clear_device_info");
                }
                break;
            default:
                break;
        }
    }

    private void onUpdateClick() {
        // When Utils.isAndroidVersionHigh is true, the update tab acts like the support tab and
        // opens the app market. Otherwise it only shows the latest-version toast.
        if (Utils.isAndroidVersionHigh()) {
            supportApp();
        } else {
            showTip();
        }
    }

    // Join point data used to route the annotated methods through MediaPlayAspect.
    private static void initStaticParts() {
        // Each descriptor records the method name, declaring type, and parameter types and names
        // for the aspect to inspect. Keep them in step with the real methods if a signature
        // changes.
        Factory factory = new Factory("AboutActivity.java", AboutActivity.class);
        jumpToSearchPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "jumpToSearch", "com.evronia.yayagushi.module.setting.ui.activity.AboutActivity", "",
                "", "", "void"), 144);
        showTipPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "showTip", "com.evronia.yayagushi.module.setting.ui.activity.AboutActivity", "", "",
                "", "void"), 164);
        jumpToWebviewPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "jumpToWebview", "com.evronia.yayagushi.module.setting.ui.activity.AboutActivity",
                "java.lang.String:java.lang.String", "url:title", "", "void"), 169);
        supportAppPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "supportApp", "com.evronia.yayagushi.module.setting.ui.activity.AboutActivity", "", "",
                "", "void"), 175);
    }

    @MediaPlayApply(sounds = "btn_default_click_voice.mp3")
    private void jumpToSearch() {
        try {
            // The join point carries this activity as both this and target, with no arguments.
            JoinPoint joinPoint = Factory.makeJP(jumpToSearchPart, this, this);
            MediaPlayAspect aspect = MediaPlayAspect.aspectOf();
            // The state holds the activity and then the join point, which is the order
            // AjcClosure1.run reads back by index.
            Object[] closureArgs = {this, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new AjcClosure1(closureArgs).linkClosureAndJoinPoint(69648);
            Annotation annotation = jumpToSearchAnnotation;
            // Reflection runs only on the first call. getDeclaredMethod is used because the method
            // is private, and the result is kept in the static field.
            if (annotation == null) {
                annotation = AboutActivity.class.getDeclaredMethod("jumpToSearch").getAnnotation(MediaPlayApply.class);
                jumpToSearchAnnotation = annotation;
            }
            // Any throwable from the aspect or the body lands in the catch below and is rethrown
            // unchanged.
            aspect.aroundMediaPlay(proceedingJoinPoint, (MediaPlayApply) annotation);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Body of jumpToSearch, reached only through AjcClosure1. The join point parameter is unused.
     */
    static final void startSearchPage(AboutActivity aboutActivity, JoinPoint joinPoint) {
        JumpUtils.getInstance().createParameter(3).navigate(aboutActivity);
    }

    @MediaPlayApply(sounds = "btn_default_click_voice.mp3")
    private void showTip() {
        try {
            JoinPoint joinPoint = Factory.makeJP(showTipPart, this, this);
            MediaPlayAspect aspect = MediaPlayAspect.aspectOf();
            Object[] closureArgs = {this, joinPoint};
            // This closure leads to showLatestVersionToast instead of a navigation.
            ProceedingJoinPoint proceedingJoinPoint = new AjcClosure3(closureArgs).linkClosureAndJoinPoint(69648);
            Annotation annotation = showTipAnnotation;
            if (annotation == null) {
                annotation = AboutActivity.class.getDeclaredMethod("showTip").getAnnotation(MediaPlayApply.class);
                showTipAnnotation = annotation;
            }
            aspect.aroundMediaPlay(proceedingJoinPoint, (MediaPlayApply) annotation);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Body of showTip: it shows a toast saying the current version is already the latest.
     */
    static final void showLatestVersionToast(AboutActivity aboutActivity, JoinPoint joinPoint) {
        ToastUtil.showText("当前版本已是最新版本。");
    }

    @MediaPlayApply(sounds = "btn_default_click_voice.mp3")
    private void jumpToWebview(String url, String title) {
        try {
            // Unlike the other actions, this join point also carries url and title as arguments,
            // so the aspect can see them.
            JoinPoint joinPoint = Factory.makeJP(jumpToWebviewPart, this, this, url, title);
            MediaPlayAspect aspect = MediaPlayAspect.aspectOf();
            // The state order is activity, url, title, join point, which matches the index casts
            // in AjcClosure5.run.
            Object[] closureArgs = {this, url, title, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new AjcClosure5(closureArgs).linkClosureAndJoinPoint(69648);
            Annotation annotation = jumpToWebviewAnnotation;
            if (annotation == null) {
                // The lookup must list both String parameters, or getDeclaredMethod finds no
                // matching method.
                annotation = AboutActivity.class.getDeclaredMethod("jumpToWebview", String.class, String.class)
                        .getAnnotation(MediaPlayApply.class);
                jumpToWebviewAnnotation = annotation;
            }
            aspect.aroundMediaPlay(proceedingJoinPoint, (MediaPlayApply) annotation);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Body of jumpToWebview. It passes url, title and need_share_btn set to false through
     * JumpUtils, then navigates from this activity.
     */
    static final void startWebviewPage(AboutActivity aboutActivity, String url, String title, JoinPoint joinPoint) {
        JumpUtils.getInstance().createParameter(26)
                .putString("url", url)
                .putString("title", title)
                .putBoolean("need_share_btn", false)
                .navigate(aboutActivity);
    }

    @MediaPlayApply(sounds = "btn_default_click_voice.mp3")
    private void supportApp() {
        try {
            JoinPoint joinPoint = Factory.makeJP(supportAppPart, this, this);
            MediaPlayAspect aspect = MediaPlayAspect.aspectOf();
            Object[] closureArgs = {this, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new AjcClosure7(closureArgs).linkClosureAndJoinPoint(69648);
            Annotation annotation = supportAppAnnotation;
            if (annotation == null) {
                annotation = AboutActivity.class.getDeclaredMethod("supportApp").getAnnotation(MediaPlayApply.class);
                supportAppAnnotation = annotation;
            }
            aspect.aroundMediaPlay(proceedingJoinPoint, (MediaPlayApply) annotation);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Body of supportApp: it opens the app market through Utils.
     */
    static final void doSupportApp(AboutActivity aboutActivity, JoinPoint joinPoint) {
        Utils.openAppMarket();
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // initViews must come before initTabList, because initViews creates tabAdapter, which
        // initTabList fills.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_act_about);
        initViews();
        initTabList();
        setPageId("j7");
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // titleBar is assigned only in initViews, so the check covers it being unset. The refresh
        // lets the indicator show playback changes made while the activity was stopped.
        if (titleBar != null) {
            titleBar.updatePlayStateView();
        }
    }

    // Rethrows a checked throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call site, so checked throwables pass without
        // a throws clause. The method never returns. Callers write throw before the call only so
        // the compiler sees that path end.
        throw (T) thrown;
    }

    /**
     * Closure for jumpToSearch. Its run method ignores the args parameter and reads the activity
     * and join point captured at construction.
     */
    public static class AjcClosure1 extends AroundClosure {

        public AjcClosure1(Object[] state) {
            super(state);
        }

        @Override
        public Object run(Object[] args) {
            AboutActivity.startSearchPage((AboutActivity) state[0], (JoinPoint) state[1]);
            return null;
        }
    }

    /**
     * Closure for showTip, which reads the same two-slot state as AjcClosure1.
     */
    public static class AjcClosure3 extends AroundClosure {

        public AjcClosure3(Object[] state) {
            super(state);
        }

        @Override
        public Object run(Object[] args) {
            AboutActivity.showLatestVersionToast((AboutActivity) state[0], (JoinPoint) state[1]);
            return null;
        }
    }

    /**
     * Closure for jumpToWebview, which reads four slots with the two strings in the middle.
     */
    public static class AjcClosure5 extends AroundClosure {

        public AjcClosure5(Object[] state) {
            super(state);
        }

        @Override
        public Object run(Object[] args) {
            AboutActivity.startWebviewPage((AboutActivity) state[0], (String) state[1], (String) state[2], (JoinPoint) state[3]);
            return null;
        }
    }

    /**
     * Closure for supportApp, which reads the activity and join point like the other two-slot
     * closures.
     */
    public static class AjcClosure7 extends AroundClosure {

        public AjcClosure7(Object[] state) {
            super(state);
        }

        @Override
        public Object run(Object[] args) {
            AboutActivity.doSupportApp((AboutActivity) state[0], (JoinPoint) state[1]);
            return null;
        }
    }

}
