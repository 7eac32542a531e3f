/*
 * Title bar for the VIP screen. It inflates its layout and then fills it from the stored account.
 * A logged-in user sees avatar, nickname, crown icon and VIP status text; anyone else sees only a
 * login prompt. The constructor runs initView before initUserInfo because initUserInfo writes into
 * the views that initView looks up. initUserInfo is public, so a host can call it again to refresh
 * the bar. Every click goes through one onClick, which picks back, auto-pay management or login by
 * comparing the clicked view against the stored fields.
 */
package com.evronia.yayagushi.view;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.aop.annotation.MediaPlayApply;
import com.evronia.yayagushi.model.account.UserDetail;
import com.evronia.yayagushi.model.account.UserInfo;
import com.evronia.yayagushi.module.account.ui.activity.LoginActivity;
import com.evronia.yayagushi.module.usercenter.ui.activity.AutoPayManagerActivity;
import com.evronia.yayagushi.pt.JumpUtils;
import com.evronia.yayagushi.utils.AccountHelper;
import com.evronia.yayagushi.utils.Utils;
import com.evronia.yayagushi.view.font.FontTextView;

public class VipTitleBarView extends FrameLayout implements View.OnClickListener {

    private ImageView mIvClickBack;
    private FontTextView mTvAutoPayManage;
    private RoundDraweeView mIvUserHeader;
    private ImageView mIvVipStatus;
    private FontTextView mTvUsername;
    private FontTextView mTvVipStatus;
    private FontTextView mTvLogin;

    public VipTitleBarView(@NonNull Context context) {
        this(context, null);
    }

    public VipTitleBarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VipTitleBarView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        initUserInfo();
    }

    private void initView() {
        View root = LayoutInflater.from(getContext()).inflate(R.layout.layout_vip_title_bar, this);
        mIvClickBack = root.findViewById(R.id.iv_back);
        mTvAutoPayManage = root.findViewById(R.id.tv_autopay_manage);
        mIvUserHeader = root.findViewById(R.id.iv_header);
        mIvVipStatus = root.findViewById(R.id.iv_vip_icon);
        mTvUsername = root.findViewById(R.id.tv_username);
        mTvVipStatus = root.findViewById(R.id.tv_vip_status);
        mTvLogin = root.findViewById(R.id.tv_login);

        mIvClickBack.setOnClickListener(this);
        mTvAutoPayManage.setOnClickListener(this);
        mTvLogin.setOnClickListener(this);
        mIvUserHeader.setOnClickListener(this);
    }

    /**
     * initUserInfo sets this entry's visibility again from the subscription flag, so calling it
     * after this method can make the entry visible again.
     */
    public void hideAutoPayManagerEntrance() {
        mTvAutoPayManage.setVisibility(GONE);
    }

    public void initUserInfo() {
        if (AccountHelper.isLoggedIn()) {
            mTvVipStatus.setVisibility(VISIBLE);
            mTvUsername.setVisibility(VISIBLE);
            mTvLogin.setVisibility(GONE);
            mIvVipStatus.setVisibility(VISIBLE);

            UserInfo userInfo = AccountHelper.loadUserInfo();
            // The avatar image comes from the stored cover, with familyRole also passed to the
            // helper. The loaded user info is read again here instead of reusing userInfo.
            Utils.setImageOrPlaceholder(mIvUserHeader, AccountHelper.loadUserInfo().cover, AccountHelper.loadUserInfo().familyRole);
            mTvUsername.setText(userInfo.nickName);
            setVipStatus();
            mIvUserHeader.setBorderColor(AccountHelper.hasUserFlag() ? getResources().getColor(R.color.color_f9d965) : getResources().getColor(R.color.color_e8e8e8));
        } else {
            mTvVipStatus.setVisibility(GONE);
            mTvUsername.setVisibility(GONE);
            mTvLogin.setVisibility(VISIBLE);
            mTvAutoPayManage.setVisibility(GONE);
            mIvVipStatus.setVisibility(GONE);

            // When logged out, the avatar gets a white border and the default avatar as
            // placeholder, but the stored cover URI is still applied to it.
            mIvUserHeader.setBorderColor(getResources().getColor(R.color.color_ffffff));
            mIvUserHeader.getHierarchy().setPlaceholderImage(R.drawable.img_default_avatar);
            mIvUserHeader.setImageURI(Utils.parseUriOrEmpty(AccountHelper.loadUserInfo().cover));
        }
    }

    /**
     * Picks one of three texts from the stored membership. An active VIP with vipDay 0.4 gets the
     * "today" string. With vipDay 2.3, Math.ceil gives 3, which is inserted into the
     * remaining-time format. An expired membership formats the rounded-up getVipDay into its own
     * string and shows the gray crown. Any other member gets the not-available text.
     */
    private void setVipStatus() {
        UserDetail.Member member = AccountHelper.loadMemberInfo();
        if (member.isVip()) {
            double vipDay = member.getVipDay();
            String vipString;
            if (vipDay < 1) {
                vipString = getContext().getString(R.string.account_vip_home_time_today);
            } else {
                vipString = String.format(getContext().getString(R.string.account_vip_home_time), (int) Math.ceil(vipDay));
            }
            // The formatted resource is parsed as HTML, so markup inside the string resource is
            // rendered rather than shown as text.
            mTvVipStatus.setText(Html.fromHtml(vipString));
            mIvVipStatus.setImageResource(R.drawable.icon_crown);
        } else if (member.isPastVip()) {//过期
            String vipString = String.format(getContext().getString(R.string.account_vip_home_past), (int) Math.ceil(member.getVipDay()));
            mTvVipStatus.setText(Html.fromHtml(vipString));
            mIvVipStatus.setImageResource(R.drawable.icon_crown_gray);
        } else {
            //既非vip也没有会员过期，直接提示尚未开通会员
            mTvVipStatus.setText(getContext().getString(R.string.account_vip_home_not_available));
            mIvVipStatus.setImageResource(R.drawable.icon_crown_gray);
        }
        // This runs in every branch, so the auto-pay entry follows the subscription flag whatever
        // the VIP state is.
        mTvAutoPayManage.setVisibility(member.isSubscribeVip() ? VISIBLE : GONE);
    }

    @Override
    public void onClick(View v) {
        if (v == mIvClickBack) {
            if (mOnListeners != null) {
                mOnListeners.onClickBackListener();
            }
            // finishActivity casts the context to Activity, so this view must be created with an
            // Activity context.
            finishActivity();
        } else if (v == mTvAutoPayManage) {
            toAutoManagerActivity();
        } else if (v == mTvLogin || v == mIvUserHeader) {
            toLoginActivity();
        }
    }

    @MediaPlayApply(sounds = "btn_default_click_voice.mp3")
    private void finishActivity() {
        ((Activity) getContext()).finish();
    }

    @MediaPlayApply(sounds = "btn_default_click_voice.mp3")
    private void toAutoManagerActivity() {
        JumpUtils.getInstance().newParameter()
                .setTargetClass(AutoPayManagerActivity.class)
                .navigate(getContext());
    }

    @MediaPlayApply(sounds = "btn_default_click_voice.mp3")
    private void toLoginActivity() {
        // The avatar stays clickable after login, so this check keeps a logged-in tap from opening
        // the login screen.
        if (!AccountHelper.isLoggedIn()) {
            JumpUtils.getInstance().newParameter()
                    .setTargetClass(LoginActivity.class)
                    .navigate(getContext());
        }
    }

    /**
     * Optional. When it is null, a back tap only finishes the Activity.
     */
    private OnListeners mOnListeners;

    public void setOnListeners(OnListeners onListeners) {
        mOnListeners = onListeners;
    }

    public interface OnListeners {
        void onClickBackListener();
    }
}
