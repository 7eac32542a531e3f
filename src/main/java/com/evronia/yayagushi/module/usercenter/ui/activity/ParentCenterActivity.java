/*
 * Runs the parent-center screen, showing the parent account, the selected child, the coin balance
 * and VIP status, and entries to settings, about, invite or customer service, and consult.
 * onCreate binds the views, wires the click listeners, adds the title-bar consult action outside
 * the coop channel and, when the network is up, starts the account presenter. onResume fills every
 * view from AccountHelper through refreshUi. Account, child, coin and record taps go through the
 * login-gated jumpToEntry, which stores the target in clickType while logged out. The
 * LoginSuccessEvent handler then refreshes the UI and resumes a stored coin (3) or record (4)
 * jump.
 */
package com.evronia.yayagushi.module.usercenter.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evronia.lib.common.utils.NetUtil;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.aop.LoginAspect;
import com.evronia.yayagushi.aop.annotation.LoginCheck;
import com.evronia.yayagushi.aop.annotation.MediaPlayApply;
import com.evronia.yayagushi.base.BaseActivity;
import com.evronia.yayagushi.cfglib.Cfg;
import com.evronia.yayagushi.event.LoginSuccessEvent;
import com.evronia.yayagushi.model.account.BabyInfo;
import com.evronia.yayagushi.model.account.QiniuToken;
import com.evronia.yayagushi.model.account.UserDetail;
import com.evronia.yayagushi.module.account.mvp.contract.AccountSettingContract;
import com.evronia.yayagushi.module.account.mvp.model.AccountSettingDataModel;
import com.evronia.yayagushi.module.account.mvp.presenter.AccountSettingPresenter;
import com.evronia.yayagushi.pt.JumpUtils;
import com.evronia.yayagushi.utils.AccountHelper;
import com.evronia.yayagushi.utils.QYManager;
import com.evronia.yayagushi.utils.CoverUtils;
import com.evronia.yayagushi.utils.Utils;
import com.evronia.yayagushi.view.RoundDraweeView;
import com.evronia.yayagushi.view.TitleBarView;
import com.evronia.yayagushi.view.font.FontTextView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 类描述：家长中心
 */

public class ParentCenterActivity extends BaseActivity
        implements View.OnClickListener, AccountSettingContract.View {
    private View coinBg;
    private View consumRecordBg;
    private FontTextView coinText;
    private FontTextView vipStatusText;
    private View parentAccountView;
    private View childAccountView;
    private FontTextView parentNicknameText;
    private RoundDraweeView parentAvatar;
    private SimpleDraweeView childAvatar;
    private FontTextView parentUidText;
    private FontTextView childNicknameText;
    private FontTextView childBirthText;
    private ImageView vipIconView;
    private FontTextView inviteParentCenterText;
    private ImageView inviteParentCenterIcon;
    /**
     * Assigned only by addConnectAction, so it stays null in the coop channel; connect and
     * refreshCoopNotice use coopDotNotice there instead.
     */
    private View connectDotNotice;
    private View coopDotNotice;
    private View commonSettingBg;
    private View aboutUsBg;
    private View inviteFriendBg;
    /**
     * Created only when the network is available at creation, otherwise left null, which is why
     * onDestroy null-checks it before release.
     */
    private AccountSettingPresenter accountSettingPresenter;
    private FontTextView parentAccountText;
    /**
     * Outside the coop channel, inflates the consult button into the title bar, keeps its red dot
     * as connectDotNotice and routes taps to connect.
     */
    private void addConnectAction(TitleBarView titleBarView) {
        if (!Cfg.isCoopChannel()) {
            View view = View.inflate(this, R.layout.parent_act_home_connect, null);
            connectDotNotice = view.findViewById(R.id.dot_notice);
            titleBarView.addCustomActionView(view, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    connect();
                }
            });
        }
    }
    /**
     * Made visible by refreshCoopNotice when an app notice exists; nothing in this class hides it
     * again.
     */
    private FontTextView appNoticeText;

    @Override
    protected boolean useEventBus() {
        // Enabled because onMessageEvent subscribes to LoginSuccessEvent.
        return true;
    }

    @Override
    protected String getPageTitle() {
        return "家长中心";
    }

    /**
     * Pending jump target: -1 means none; 1 to 4 are set by jumpToEntry while logged out.
     * jumpPtView, connect, the invite tap and handlePendingJump reset it to -1.
     */
    private int clickType = -1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.parent_act_home);
        // Views must be bound before onResume, whose refreshUi writes to all of them; no account
        // data is shown in onCreate itself.
        initViews();
        loadAccountSettings();
        // Reports a tracking event once per creation of the screen.
        trackEvent("j1");
    }

    private void initViews() {
        TitleBarView titleBarView = (TitleBarView) findViewById(R.id.tv_parent_title);
        coinBg = findViewById(R.id.view_coin_bg);
        consumRecordBg = findViewById(R.id.view_consum_record_bg);
        coinText = (FontTextView) findViewById(R.id.tv_coin);
        vipStatusText = (FontTextView) findViewById(R.id.tv_vip_status);
        parentAccountView = findViewById(R.id.view_parent_account);
        childAccountView = findViewById(R.id.view_child_account);
        parentNicknameText = (FontTextView) findViewById(R.id.tv_parent_nickname);
        parentAvatar = (RoundDraweeView) findViewById(R.id.iv_parent_account);
        childAvatar = (SimpleDraweeView) findViewById(R.id.iv_child_account);
        parentUidText = (FontTextView) findViewById(R.id.tv_parent_uid);
        childNicknameText = (FontTextView) findViewById(R.id.tv_child_nickname);
        childBirthText = (FontTextView) findViewById(R.id.tv_child_birth);
        parentAccountText = (FontTextView) findViewById(R.id.tv_parent_account);
        vipIconView = (ImageView) findViewById(R.id.iv_vip_icon);
        inviteParentCenterText = (FontTextView) findViewById(R.id.tv_icon_invite_parent_center);
        inviteParentCenterIcon = (ImageView) findViewById(R.id.iv_icon_invite_parent_center);
        coopDotNotice = findViewById(R.id.coop_dot_notice);
        commonSettingBg = findViewById(R.id.common_setting_bg);
        aboutUsBg = findViewById(R.id.about_us_bg);
        inviteFriendBg = findViewById(R.id.invite_friend_bg);
        appNoticeText = (FontTextView) findViewById(R.id.tv_app_notice);
        titleBarView.setBackIcon(R.drawable.button_back_nevbar02);
        // Listeners need the fields above bound, and initServiceEntry needs the invite label and
        // icon already found.
        bindClickListeners();
        addConnectAction(titleBarView);
        initServiceEntry();
    }

    /**
     * In the coop channel the invite entry is relabelled as customer service with a service icon;
     * onClick then sends that entry to connect instead of the invite page.
     */
    private void initServiceEntry() {
        if (Cfg.isCoopChannel()) {
            String serviceTxt = "联系客服";
            inviteParentCenterText.setContentDescription(serviceTxt);
            inviteParentCenterText.setText(serviceTxt);
            inviteParentCenterIcon.setImageResource(R.drawable.icon_service_parent_center);
        }
    }

    private void bindClickListeners() {
        aboutUsBg.setOnClickListener(this);
        vipStatusText.setOnClickListener(this);
        commonSettingBg.setOnClickListener(this);
        coinBg.setOnClickListener(this);
        consumRecordBg.setOnClickListener(this);
        inviteFriendBg.setOnClickListener(this);
        parentAccountView.setOnClickListener(this);
        childAccountView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Parent, child, coin and record taps go through the login-gated jumpToEntry with codes 1
        // to 4; settings, about and VIP go straight to jumpPtView with publish types 14, 18 and 34
        // and no login check.
        switch (v.getId()) {
            case R.id.view_parent_account:
                jumpToEntry(1);
                break;
            case R.id.view_child_account:
                jumpToEntry(2);
                break;
            case R.id.view_coin_bg:
                jumpToEntry(3);
                break;
            case R.id.view_consum_record_bg:
                jumpToEntry(4);
                break;
            case R.id.common_setting_bg:
                jumpPtView(14);
                break;
            case R.id.about_us_bg:
                jumpPtView(18);
                break;
            case R.id.invite_friend_bg:
                // Clears any stored target so a later login does not resume a jump the user left.
                clickType = -1;
                if (Cfg.isCoopChannel()) {
                    ParentCenterActivity.this.connect();
                } else {
                    ParentCenterActivity.this.jumpToInviteFriend();
                }
                break;
            case R.id.tv_vip_status:
                jumpPtView(34);
                break;
        }
    }

    @MediaPlayApply(sounds = "btn_default_click_voice.mp3")
    private void jumpPtView(int publishType) {
        // Taps that Utils.isRapidClick flags are ignored, so repeated taps open only one page.
        if (!Utils.isRapidClick()) {
            clickType = -1;
            JumpUtils.getInstance().createParameter(publishType).start(this);
        }
    }

    /**
     * Runs on every resume and after login; the VIP label and dot notices are refreshed whatever
     * the login state.
     */
    private void refreshUi() {
        if (AccountHelper.isLoggedIn()) {
            refreshLoggedInUi();
        } else {
            refreshLoggedOutUi();
        }
        refreshVipStatus();
        refreshCoopNotice();

    }

    private void refreshLoggedInUi() {
        refreshParentInfo();
        // With no selected child the add-child prompt is shown in place of child details.
        if (AccountHelper.loadBabyInfo() == null) {
            showAddBabyPrompt();
        } else {
            refreshBabyInfo();
        }
    }

    private void refreshLoggedOutUi() {
        // Logged out, the coin area shows the recharge label and the avatar falls back to the
        // role-0 placeholder.
        coinText.setText("充值");
        parentNicknameText.setText(getResources().getString(R.string.account_login_quicky));
        parentUidText.setText(getResources().getString(R.string.account_login_notice_inter));
        parentAvatar.setBorderColor(getResources().getColor(R.color.color_ffffff));
        parentAvatar.setImageURI(AccountHelper.loadUserInfo().cover);
        Utils.setAvatarPlaceholder(0, parentAvatar.getHierarchy());
        showAddBabyPrompt();
        parentAccountText.setText(getString(R.string.account_parent_desc));
        vipIconView.setVisibility(View.GONE);

    }

    /**
     * Past VIP is checked first, so a member for whom both isPastVip and isVip are true gets the
     * past-VIP text.
     */
    private void refreshVipStatus() {
        if (AccountHelper.isLoggedIn()) {
            UserDetail.Member member = AccountHelper.loadMemberInfo();
            if (member.isPastVip()) {
                vipStatusText.setText(getString(R.string.account_vip_past));
            } else if (member.isVip()) {
                vipStatusText.setText(getString(R.string.account_vip_renew));
            } else {
                vipStatusText.setText(getString(R.string.account_vip_not_available));
            }
        } else {
            vipStatusText.setText(getString(R.string.account_vip_not_available));
        }
    }

    private void loadAccountSettings() {
        // Without a network no request is made, and the user detail is not refreshed for this
        // screen.
        if (NetUtil.isNetworkAvailable(this)) {
            accountSettingPresenter = new AccountSettingPresenter(new AccountSettingDataModel(), this);
            accountSettingPresenter.requestData();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Immersive mode is reapplied on each resume before the views are refilled.
        Utils.setImmersiveMode(this);
        refreshUi();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (accountSettingPresenter != null) {
            accountSettingPresenter.release();
        }
    }



    /**
     * No upload happens on this screen, so the token is ignored.
     */
    @Override
    public void onQiniuTokenLoaded(QiniuToken qiniuToken) {
    }

    /**
     * Delivered on the main thread because refreshUi and the jumps touch views and start
     * activities.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginSuccessEvent event) {
        refreshUi();
        // Runs after refreshUi so the screen shows the logged-in state beneath the page that
        // opens.
        handlePendingJump();
    }

    @Override
    public void onUserDetailLoaded(UserDetail userDetail) {
        // Only stores the detail; the views are not refreshed in this callback.
        AccountHelper.saveUserDetail(userDetail);
    }

    @MediaPlayApply(sounds = "btn_default_click_voice.mp3")
    private void connect() {
        clickType = -1;
        QYManager.openConsult(this);
        trackEvent("j8");
        (Cfg.isCoopChannel() ? coopDotNotice : connectDotNotice).setVisibility(View.GONE);
    }
    @LoginCheck
    private void clickJump(int clickType) {
        if (!AccountHelper.isLoggedIn()) {
            LoginAspect.jumpToLogin(LoginAspect.getInstance());
            return;
        }
        switch (clickType) {
            case 1:
                JumpUtils.getInstance().createParameter(12).start(this);
                break;
            case 2:
                JumpUtils.getInstance().createParameter(13).start(this);
                break;
            case 3:
                JumpUtils.getInstance().createParameter(9).start(this);
                break;
            case 4:
                JumpUtils.getInstance().createParameter(11).start(this);
                break;
            default:
                break;
        }
    }
    private void setChildNickname(long id, String nickname) {
        // An empty name falls back to the listen-friend string followed by the id, so id 42 shows
        // that text ending in "42".
        if (!TextUtils.isEmpty(nickname)) {
            childNicknameText.setText(nickname);
        } else {
            String userId = getString(R.string.account_listen_friend) + id;
            childNicknameText.setText(userId);
        }
    }

    private void setAvatarPlaceholder(int sex) {
        // Sex 1 gets the boy placeholder; any other value, including 0, gets the girl one.
        if (sex == 1) {
            childAvatar.getHierarchy().setPlaceholderImage(R.drawable.img_boy_avatar);
        } else {
            childAvatar.getHierarchy().setPlaceholderImage(R.drawable.img_girl_avatar);
        }
    }

    private void updateViewVisibility(View view) {
        // Shows the dot only while there are unread consult messages.
        view.setVisibility(QYManager.hasUnreadMessages() ? View.VISIBLE : View.GONE);
    }

    private void setBirthdayText(String nickname) {
        // Zero days left shows the label plus the birthday greeting, a positive count fills
        // account_diff_birth (5 days gives the label and "5"), and a negative count shows the
        // label alone. The label is the prince or princess text, not the child's name.
        long left = Utils.getDaysUntilBirthday();
        if (left == 0) {
            String happyString = getResources().getString(R.string.account_happ_birthday);
            childBirthText.setText(new StringBuffer().append(nickname).append("，")
                    .append(happyString).toString());
        } else if (left > 0) {
            childBirthText.setText(getString(R.string.account_diff_birth, nickname,
                    String.valueOf(Utils.getDaysUntilBirthday())));
        } else {
            childBirthText.setText(nickname);
        }
    }

    @MediaPlayApply(sounds = "btn_default_click_voice.mp3")
    private void jumpToInviteFriend() {
        // Opens publish type 36 with the invite page URL and title, with the share button turned
        // off.
        JumpUtils.getInstance().createParameter(36).putString("url", "http://m.kidstory.example/app/invite?navbar=0")
                .putString("title", getResources().getString(R.string.parent_account_invite_friend))
                .putBoolean("need_share_btn", false).start(this);
    }
    @MediaPlayApply(sounds = "btn_default_click_voice.mp3")
    public void jumpToEntry(int clickType) {
        // Remember the target so the jump can resume after a successful login
        if (!AccountHelper.isLoggedIn()) {
            this.clickType = clickType;
        }
        clickJump(clickType);
    }

    /**
     * The dot shown depends on the channel, matching the one connect hides.
     */
    private void refreshCoopNotice() {
        if (Cfg.isCoopChannel()) {
            updateViewVisibility(coopDotNotice);
        } else {
            updateViewVisibility(connectDotNotice);
        }
        if (Utils.hasAppNotice()) {
            appNoticeText.setVisibility(View.VISIBLE);
        }
    }

    private void refreshParentInfo() {
        // The uid is inserted into the account_parent_uid format string as text.
        parentUidText.setText(getString(R.string.account_parent_uid, "" + AccountHelper.loadUserInfo().userId));
        String nickName = AccountHelper.loadUserInfo().nickName;
        long id = AccountHelper.loadUserInfo().userId;
        String defaultName = getResources().getString(R.string.account_listen_friend) + id;
        // An empty nickname falls back to the listen-friend string plus the user id, as for the
        // child.
        if (TextUtils.isEmpty(nickName)) {
            parentNicknameText.setText(defaultName);
        } else {
            parentNicknameText.setText(AccountHelper.loadUserInfo().nickName);
        }
        long coinNum = AccountHelper.getCoin();
        // The balance is divided by 1000 before display, so 2500 becomes 2.5; zero or below shows
        // the recharge label.
        if (coinNum > 0) {
            coinText.setText(getString(R.string.account_lave_coin, Utils.formatDoubleTrimmed(coinNum / 1000.0)));
        } else {
            coinText.setText("充值");
        }
        vipIconView.setVisibility(View.VISIBLE);
        // The crown icon and the avatar border colour both follow isVip: gold tones for VIP, grey
        // otherwise.
        vipIconView.setImageResource(AccountHelper.isVip() ? R.drawable.icon_crown : R.drawable.icon_crown_gray);
        parentAccountText.setText(AccountHelper.loadUserInfo().getFamilyRoleStr());
        parentAvatar.setBorderColor(getResources().getColor(AccountHelper.isVip() ? R.color.color_f9d965 : R.color.color_e8e8e8));
        String avatarCover = AccountHelper.loadUserInfo().cover;
        // With no cover URL the avatar shows the placeholder for the parent's family role.
        if (!TextUtils.isEmpty(avatarCover)) {
            parentAvatar.setImageURI(avatarCover);
        } else {
            Utils.setAvatarPlaceholder(AccountHelper.loadUserInfo().familyRole, parentAvatar.getHierarchy());
        }
    }

    private void refreshBabyInfo() {
        BabyInfo selectedBaby = AccountHelper.loadBabyInfo();
        // Baby info is read again here, so null falls back to id 0, sex 1 and empty name and
        // cover.
        long id = selectedBaby == null ? 0 : selectedBaby.id;
        int sex = selectedBaby == null ? 1 : selectedBaby.sex;
        String name = selectedBaby == null ? "" : selectedBaby.name;
        String cover = selectedBaby == null ? "" : selectedBaby.cover;
        String nickName = "";
        // Sex 1 gives the prince label and 2 the princess label; any other value leaves an empty
        // label for the birthday text.
        if (sex == 1) {
            nickName = getString(R.string.account_prince);
        } else if (sex == 2) {
            nickName = getString(R.string.account_princess);
        }
        // The cover URL gets the default size from CoverUtils; the placeholder set next covers an
        // empty or loading cover.
        childAvatar.setImageURI(CoverUtils.withDefaultSize(cover));
        setAvatarPlaceholder(sex);
        setChildNickname(id, name);
        setBirthdayText(nickName);
    }

    private void showAddBabyPrompt() {
        // Used both when logged out and when a logged-in user has no child selected.
        childNicknameText.setText(getResources().getString(R.string.account_add_baby));
        childBirthText.setText(getResources().getString(R.string.account_baby_knowledge));
        childAvatar.setImageResource(R.drawable.button_add_avatar);
    }


    private void handlePendingJump() {
        // Only coin (3) and record (4) jumps resume after login; codes 1 and 2 stay stored and
        // open nothing here.
        if (clickType == 3) {
            JumpUtils.getInstance().createParameter(9).start(this);
            clickType = -1;
            return;
        }
        if (clickType == 4) {
            JumpUtils.getInstance().createParameter(11).start(this);
            clickType = -1;
        }
    }
}
