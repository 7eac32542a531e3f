/*
 * Shows a user center screen with four tabs (history, collections, downloads, bought), each backed
 * by a fragment created on first use and swapped into one container. The "publish_type" extra
 * picks both the starting tab and a page tracking code. selectedTab holds the requested tab, and
 * selectTab applies it only when it differs from currentTab, restyling the labels and switching
 * fragments. Each registered click goes through onClick, which hands onClickBody to
 * MediaPlayAspect's around advice so a click sound accompanies it. Edit mode, set through
 * setEditMode, swaps the report button and long-press tip for a confirm button, and a
 * LoginSuccessEvent refreshes the login views and reapplies the pending tab.
 */
package com.evronia.yayagushi.module.usercenter.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.evronia.lib.common.utils.FragmentUtil;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.aop.MediaPlayAspect;
import com.evronia.yayagushi.aop.annotation.MediaPlayApply;
import com.evronia.yayagushi.base.BaseActivity;
import com.evronia.yayagushi.event.LoginSuccessEvent;
import com.evronia.yayagushi.event.UpdateListenRecordListEvent;
import com.evronia.yayagushi.model.account.BabyInfo;
import com.evronia.yayagushi.module.usercenter.ui.fragment.BaseUserCenterFragment;
import com.evronia.yayagushi.module.usercenter.ui.fragment.DownloadHomeFragment;
import com.evronia.yayagushi.module.usercenter.ui.fragment.HistoryFragment;
import com.evronia.yayagushi.module.usercenter.ui.fragment.UserBoughtFragment;
import com.evronia.yayagushi.module.usercenter.ui.fragment.UserCollectListFragment;
import com.evronia.yayagushi.module.webview.ui.activity.WebViewActivity;
import com.evronia.yayagushi.pt.JumpUtils;
import com.evronia.yayagushi.utils.AccountHelper;
import com.evronia.yayagushi.utils.MainCfg;
import com.evronia.yayagushi.utils.Utils;
import com.evronia.yayagushi.view.RoundDraweeView;
import com.evronia.yayagushi.view.font.FontTextView;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserCenterActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Describes the onClick method for join points; set once by initJoinPoints at class load and
     * read on every click.
     */
    private static JoinPoint.StaticPart onClickStaticPart = null;
    /**
     * The MediaPlayApply annotation of onClick, found by reflection on the first click and reused
     * afterwards.
     */
    private static Annotation onClickAnnotation;

    private ImageView backButton;
    private ImageView reportButton;
    private ImageView sureButton;
    private RoundDraweeView  avatarView;
    /**
     * Index i of tabLabels, tabFragments and tabFragmentClasses always refers to the same tab, and
     * setListeners tags each label with that index.
     */
    private FontTextView[]   tabLabels          = new FontTextView[4];
    /**
     * Entries stay null until their tab is first shown by selectTab.
     */
    private BaseUserCenterFragment[] tabFragments     = new BaseUserCenterFragment[4];
    private Class[]          tabFragmentClasses = new Class[]{
            HistoryFragment.class,
            UserCollectListFragment.class,
            DownloadHomeFragment.class,
            UserBoughtFragment.class
    };

    private boolean editMode;
    private int     publishType;
    /**
     * -1 until the first selectTab, so the first call always differs from selectedTab and shows a
     * tab.
     */
    private int     currentTab;
    /**
     * The tab asked for, which may not be shown yet when a login is required first.
     */
    private int     selectedTab;

    private Group   longClickTipGroup;

    static {
        // Runs at class load so onClickStaticPart is ready before any click reaches onClick.
        initJoinPoints();
    }

    @Override
    protected String getPageName() {
        return "我的";
    }

    /**
     * Maps publishType to a tracking code: 5 gives "h1", 6 gives "h2", 7 gives "h5", and any other
     * value gives "i4".
     */
    private String getPublishTypeCode() {
        if (publishType == 5) {
            return "h1";
        } else if (publishType == 6) {
            return "h2";
        } else if (publishType == 7) {
            return "h5";
        } else {
            return "i4";
        }
    }

    /**
     * When leaving edit mode, updateEditState reads the current tab's fragment, so a tab must
     * already be shown before this is called.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        updateEditState();
    }

    /**
     * Only ever shows the tip; hiding is left to selectTab and updateEditState.
     */
    public void showLongClickTip() {
        if (longClickTipGroup.getVisibility() != View.VISIBLE) {
            longClickTipGroup.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_user_center);

        // Order matters: initArguments sets currentTab and selectedTab, initViews finds the views
        // that setListeners wires up, and selectTab then shows the starting tab.
        initArguments();
        initViews();
        setListeners();
        selectTab();

        setPageTrackId(getPublishTypeCode());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 10000 with RESULT_OK continues, starting the screen that JumpUtils
        // builds for parameter 8.
        if (requestCode == 10000 && resultCode == RESULT_OK) {
            JumpUtils.getInstance().createParameter(8).start(this);
        }
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    /**
     * Delivered on the main thread because it touches views. If the user clicked the collect or
     * bought tab while logged out, selectedTab already holds that tab, so selectTab now opens it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginSuccessEvent event) {
        updateLoginViews();
        selectTab();
    }

    private void initArguments() {
        currentTab = -1;
        editMode = false;
        // A missing extra counts as 5. For example, 7 selects tab 1 (collect) and any value
        // outside 5 to 7 selects tab 3 (bought).
        publishType = getIntent().getIntExtra("publish_type", 5);
        switch (publishType) {
            case 5:
                selectedTab = 0;
                break;
            case 6:
                selectedTab = 2;
                break;
            case 7:
                selectedTab = 1;
                break;
            default:
                selectedTab = 3;
                break;
        }
    }

    private void initViews() {
        backButton = findViewById(R.id.iv_back);
        reportButton = findViewById(R.id.iv_button_report_nevbar);
        sureButton = findViewById(R.id.iv_user_center_sure);
        avatarView = findViewById(R.id.rdv_user_center_avatar);
        tabLabels[0] = findViewById(R.id.ftv_user_center_label_history);
        tabLabels[1] = findViewById(R.id.ftv_user_center_label_collect);
        tabLabels[2] = findViewById(R.id.ftv_user_center_label_download);
        tabLabels[3] = findViewById(R.id.ftv_user_center_label_had_buy);
        longClickTipGroup = findViewById(R.id.group_long_click_tip);

        updateLoginViews();
    }

    private void updateLoginViews() {
        // INVISIBLE keeps the button's layout space. When logged out the avatar is left as it is.
        if (AccountHelper.isLoggedIn()) {
            reportButton.setVisibility(View.VISIBLE);
            updateAvatar();
        } else {
            reportButton.setVisibility(View.INVISIBLE);
        }
    }

    private void updateAvatar() {
        BabyInfo babyInfo = AccountHelper.loadBabyInfo();
        // With no baby info the sex counts as 1 and the boy placeholder is used; any sex other
        // than 1 gets the girl placeholder.
        int sex = babyInfo == null ? 1 : babyInfo.sex;
        GenericDraweeHierarchy hierarchy = avatarView.getHierarchy();
        if (sex == 1) {
            hierarchy.setPlaceholderImage(R.drawable.img_boy_avatar);
        } else {
            hierarchy.setPlaceholderImage(R.drawable.img_girl_avatar);
        }
        String cover = babyInfo == null ? "" : babyInfo.cover;
        avatarView.setImageURI(Utils.parseUriOrEmpty(cover));
    }

    private void setListeners() {
        backButton.setOnClickListener(this);
        reportButton.setOnClickListener(this);
        sureButton.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        for (int i = 0; i < tabLabels.length; i++) {
            // The tag carries the tab index that onClickBody reads back with getTag.
            tabLabels[i].setTag(i);
            tabLabels[i].setOnClickListener(this);
        }
    }

    /**
     * Static and taking the activity explicitly so AjcClosure1 can call it. The avatar acts only
     * when logged out, leaving edit mode first and then starting the screen for JumpUtils
     * parameter 31.
     */
    static final void onClickBody(UserCenterActivity activity, View view, JoinPoint joinPoint) {
        switch (view.getId()) {
            case R.id.iv_back:
                activity.finish();
                break;
            case R.id.iv_button_report_nevbar:
                activity.openWebView();
                break;
            case R.id.iv_user_center_sure:
                activity.exitEditMode();
                break;
            case R.id.rdv_user_center_avatar:
                if (!AccountHelper.isLoggedIn()) {
                    if (activity.editMode) {
                        activity.exitEditMode();
                    }
                    JumpUtils.getInstance().createParameter(31).start(activity);
                }
                break;
            // History and download tabs open without a login check.
            case R.id.ftv_user_center_label_history:
            case R.id.ftv_user_center_label_download:
                activity.selectedTab = (int) view.getTag();
                activity.selectTab();
                break;
            case R.id.ftv_user_center_label_collect:
            case R.id.ftv_user_center_label_had_buy:
                // selectedTab is stored before the login check, so after a later LoginSuccessEvent
                // the tab the user chose is opened.
                activity.selectedTab = (int) view.getTag();
                if (AccountHelper.isLoggedIn()) {
                    activity.selectTab();
                } else {
                    if (activity.editMode) {
                        activity.exitEditMode();
                    }
                    JumpUtils.getInstance().createParameter(31).start(activity);
                }
                break;
            default:
                break;
        }
    }

    @Override
    @MediaPlayApply(fileName = "btn_default_click_voice.mp3")
    public void onClick(View view) {
        // Routes the click through MediaPlayAspect, which plays the click sound around onClickBody
        try {
            // The join point records this activity as both this and target, with the view as its
            // single argument.
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);
            MediaPlayAspect aspect = MediaPlayAspect.aspectOf();
            // The state order (activity, view, join point) must match the indexes read in
            // AjcClosure1.run.
            Object[] state = {this, view, joinPoint};
            // The state order (activity, view, join point) must match the indexes read in
            // AjcClosure1.run.
            ProceedingJoinPoint proceedingJoinPoint = new AjcClosure1(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = onClickAnnotation;
            if (annotation == null) {
                annotation = UserCenterActivity.class.getDeclaredMethod("onClick", View.class)
                        .getAnnotation(MediaPlayApply.class);
                onClickAnnotation = annotation;
            }
            // onClickBody runs only if MediaPlayAspect.aroundMediaPlay proceeds on this closure.
            aspect.aroundMediaPlay(proceedingJoinPoint, (MediaPlayApply) annotation);
        } catch (Throwable throwable) {
            // Rethrows any throwable unchanged and unwrapped, checked ones included.
            throw sneakyThrow(throwable);
        }
    }

    private void exitEditMode() {
        editMode = false;
        updateEditState();
        // After edit mode ends, the current fragment runs initData again, if it exists.
        if (tabFragments[currentTab] != null) {
            tabFragments[currentTab].initData();
        }
    }

    private void openWebView() {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", MainCfg.reportUrl);
        startActivity(intent);
    }

    private void selectTab() {
        // Tapping the tab that is already shown does nothing.
        if (currentTab != selectedTab) {
            // Edit mode ends before currentTab changes, so initData runs on the fragment being
            // left.
            if (editMode) {
                exitEditMode();
            }
            currentTab = selectedTab;
            // The tip is hidden on every switch until showLongClickTip or updateEditState shows it
            // again.
            if (longClickTipGroup.getVisibility() == View.VISIBLE) {
                longClickTipGroup.setVisibility(View.INVISIBLE);
            }
            for (int i = 0; i < tabLabels.length; i++) {
                if (currentTab == i) {
                    tabLabels[i].setBackgroundResource(R.drawable.bg_user_center_tab_selected_nevbar);
                    tabLabels[i].setTextColor(Color.parseColor("#ffff7400"));
                    // Each fragment is created once and kept, so returning to a tab reuses the
                    // same instance.
                    if (tabFragments[i] == null) {
                        tabFragments[i] = (BaseUserCenterFragment) FragmentUtil.newInstance(tabFragmentClasses[i]);
                    }
                    FragmentUtil.switchFragment(getSupportFragmentManager(), R.id.fragment_container, tabFragments[i]);
                } else {
                    tabLabels[i].setBackgroundResource(R.drawable.bg_user_center_tab_normal_nevbar);
                    tabLabels[i].setTextColor(Color.parseColor("#ffffe200"));
                }
            }
        }
    }

    /**
     * In edit mode only the sure button shows. On leaving it, the report button returns only when
     * logged in, and the tip returns only when the current fragment's getDataCount is positive.
     */
    private void updateEditState() {
        if (editMode) {
            sureButton.setVisibility(View.VISIBLE);
            reportButton.setVisibility(View.INVISIBLE);
            longClickTipGroup.setVisibility(View.INVISIBLE);
        } else {
            sureButton.setVisibility(View.INVISIBLE);
            if (AccountHelper.isLoggedIn()) {
                reportButton.setVisibility(View.VISIBLE);
            }
            // The tip comes back only when the current fragment's getDataCount is positive.
            if (tabFragments[currentTab].getDataCount() > 0) {
                longClickTipGroup.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Builds the static part from onClick's signature (public, one View parameter, void return).
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("UserCenterActivity.java", UserCenterActivity.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.evronia.yayagushi.module.usercenter.ui.activity.UserCenterActivity",
                        "android.view.View", "v", "", "void"), 163);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        EventBus.getDefault().post(new UpdateListenRecordListEvent());
        if (currentTab == 1) {
            if (tabFragments[1] instanceof UserCollectListFragment) {
                ((UserCollectListFragment)tabFragments[1]).loadData(1);
            }
        } else if (currentTab == 2) {
            if (tabFragments[2] instanceof DownloadHomeFragment) {
                ((DownloadHomeFragment)tabFragments[2]).loadDownloads(false);
            }
        }
    }

    /**
     * Casting to the unchecked type parameter lets a checked throwable escape without being
     * declared or wrapped; the return type only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Closure passed to MediaPlayAspect. run ignores its argument array and calls onClickBody with
     * the state array captured in onClick.
     */
    public static class AjcClosure1 extends AroundClosure {
        public AjcClosure1(Object[] args) {
            super(args);
        }

        @Override
        public Object run(Object[] args) {
            UserCenterActivity.onClickBody((UserCenterActivity) state[0], (View) state[1], (JoinPoint) state[2]);
            return null;
        }
    }
}
