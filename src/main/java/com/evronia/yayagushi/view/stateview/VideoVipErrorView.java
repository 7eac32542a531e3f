/*
 * Video state view shown when VIP access blocks playback. onCreateView inflates the layout, stores
 * the title and login text views, and wires the buy button to the listener given to the
 * constructor. A tappable login prompt is shown only to users who are not logged in. setTitle and
 * showLoginTxt use fields set in onCreateView, so they must only be called after the view has been
 * created.
 */
package com.evronia.yayagushi.view.stateview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evronia.lib.common.view.uistate.AbstractState;
import com.evronia.yayagushi.MainApplication;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.aop.annotation.MediaPlayApply;
import com.evronia.yayagushi.module.account.ui.activity.LoginActivity;
import com.evronia.yayagushi.pt.JumpUtils;
import com.evronia.yayagushi.utils.AccountHelper;
import com.evronia.yayagushi.utils.TextSpanUtil;
import com.evronia.yayagushi.view.font.FontTextView;

/**
 * 提示
 */
public class VideoVipErrorView extends AbstractState {

    private FontTextView mTvVipTitle;
    View.OnClickListener mOnClickListener;
    private FontTextView mTvVipLogin;

    /**
     * The listener may be null; the buy button's click handler checks for that before forwarding.
     */
    public VideoVipErrorView(View.OnClickListener l) {
        this.mOnClickListener = l;
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.video_play_vip_view, container, false);
        initView(view);
        initVipLoginTxt();
        // Passes false so no redraw is requested for a view that has not yet been returned to its
        // container.
        showLoginTxt(false);
        return view;
    }

    private void initView(View view) {
        mTvVipTitle = view.findViewById(R.id.tv_vip_title);
        mTvVipLogin = view.findViewById(R.id.tv_vip_login);

        view.findViewById(R.id.tv_buy_vip).setOnClickListener(new View.OnClickListener() {
            // click sound is played around this method by the media play aspect
            @Override
            @MediaPlayApply(sounds = "btn_default_click_voice.mp3")
            public void onClick(View v) {
                // A null listener leaves the buy button tappable, but the click then does nothing.
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(v);
                }
            }
        });
    }

    private void initVipLoginTxt() {
        if (mTvVipLogin != null) {
            if (AccountHelper.isLoggedIn()) {
                // INVISIBLE rather than GONE keeps the prompt's layout space, so the surrounding
                // views do not shift.
                mTvVipLogin.setVisibility(View.INVISIBLE);
            } else {
                mTvVipLogin.setVisibility(View.VISIBLE);
                // The colored, clickable span text is built only here and only when logged out, so
                // the styled prompt exists only if the user was logged out when the view was
                // created.
                TextSpanUtil.applyColoredTextSpans(mTvVipLogin, new String[]{MainApplication.getContext().getResources().getString(R.string.video_buy_login_txt)}, MainApplication.getContext().getResources().getString(R.string.video_buy_login), MainApplication.getContext().getResources().getColor(R.color.color_e78e6b), MainApplication.getContext().getResources().getDimensionPixelSize(R.dimen.dimen_13), false, new View.OnClickListener[]{new View.OnClickListener() {
                    @Override
                    @MediaPlayApply(sounds = "btn_default_click_voice.mp3")
                    public void onClick(View view) {
                        // Starts the login screen from the application context instead of an
                        // activity.
                        JumpUtils.getInstance().newParameter().setTargetClass(LoginActivity.class).start(MainApplication.getContext());
                    }
                }});
            }
            mTvVipLogin.invalidate();
        }
    }

    /**
     * Throws if called before onCreateView, because mTvVipTitle is still null then.
     */
    public void setTitle(String title) {
        mTvVipTitle.setText(title);
        mTvVipTitle.invalidate();
    }

    /**
     * Only toggles visibility from the current login state; it never rebuilds the span text set up
     * in initVipLoginTxt.
     */
    public void showLoginTxt(boolean invalidate) {
        mTvVipLogin.setVisibility(AccountHelper.isLoggedIn() ? View.INVISIBLE : View.VISIBLE);
        if (invalidate) {
            mTvVipLogin.invalidate();
        }
    }
}
