/*
 * A settings row that shows the account's binding state for a phone number or for a Wx account.
 * The constructor reads the title, left icon, classify text and tips from XML attributes, inflates
 * bind_app_item into this layout and fills those child views. Callers then call showPhoneView or
 * showWxView to switch the row into one state, which swaps the left icon and classify text and
 * shows or hides the tips, links and right icon. Both methods change the same shared child views,
 * so where they overlap the later call wins.
 */
package com.evronia.yayagushi.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.utils.AccountHelper;
import com.evronia.yayagushi.view.font.FontTextView;

public class AccountBindView extends FrameLayout {

    private Drawable mBindLeftIocn;
    private String mBindTitle;
    private String mBindClassify;
    private String mBindTips;
    private ImageView mLeftIv;
    private ImageView mRightIv;
    private FontTextView mBindClassifyTv;
    private FontTextView mBindWechatNameTv;
    private FontTextView mUnBindWechatTv;
    private FontTextView mPhoneTipsTv;
    private FontTextView mModifyPwdTv;
    private FontTextView mModifyPhoneTv;

    public AccountBindView(@NonNull Context context) {
        this(context, null);
    }

    public AccountBindView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AccountBindView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //绑定
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.AccountBindView);
        // The numbers are positions in the R.styleable.AccountBindView array, not the generated
        // index constants, so they only match while that array keeps its attribute order. recycle
        // returns the TypedArray to the framework once the values are copied out.
        if (array != null) {
            mBindTitle = array.getString(3);
            mBindLeftIocn = array.getDrawable(2);
            mBindClassify = array.getString(0);
            mBindTips = array.getString(1);
            array.recycle();
        }
        // Must run after the attributes are read, because initView pushes mBindTitle,
        // mBindLeftIocn, mBindClassify and mBindTips into the views.
        initView();
    }

    private void initView() {
        // With attachToRoot true the layout's root is added to this FrameLayout and inflate
        // returns this view, so the findViewById calls below search this row's own children.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.bind_app_item, this, true);
        FontTextView titleTv = view.findViewById(R.id.tv_bind_title);
        titleTv.setText(mBindTitle);
        mLeftIv = view.findViewById(R.id.iv_left_icon);
        mRightIv = view.findViewById(R.id.iv_right_icon);
        mPhoneTipsTv = view.findViewById(R.id.tv_bind_tips);
        mModifyPwdTv = view.findViewById(R.id.tv_modify_pwd);
        mModifyPhoneTv = view.findViewById(R.id.tv_modify_mobile);
        mBindClassifyTv = view.findViewById(R.id.tv_bind_classify);
        mUnBindWechatTv = view.findViewById(R.id.tv_unbind_name);
        mBindWechatNameTv = view.findViewById(R.id.tv_wechat_name);
        mLeftIv.setImageDrawable(mBindLeftIocn);
        mBindClassifyTv.setText(mBindClassify);
        mPhoneTipsTv.setText(mBindTips);
    }

    public void showPhoneView(boolean hasBindPhone, OnClickListener modifyPwdListener, OnClickListener modifyPhoneListener) {
        if (hasBindPhone) {// 已绑定
            // In the bound state the classify text shows the phone number from the stored user
            // info instead of a label.
            mBindClassifyTv.setText(AccountHelper.loadUserInfo().phone);
            mLeftIv.setImageResource(R.drawable.icon_phone02_setting);
            mPhoneTipsTv.setVisibility(GONE);
            mModifyPwdTv.setOnClickListener(modifyPwdListener);
            mModifyPhoneTv.setOnClickListener(modifyPhoneListener);
        } else {//未绑定
            // The tips view is made visible again here because an earlier bound call may have
            // hidden it.
            mPhoneTipsTv.setVisibility(VISIBLE);
            mPhoneTipsTv.setText(getContext().getString(R.string.account_bind_mobile_tips));
            mLeftIv.setImageResource(R.drawable.icon_phone01_setting);
            mBindClassifyTv.setVisibility(VISIBLE);
            mBindClassifyTv.setText(R.string.account_bind_mobile);
        }
        mModifyPhoneTv.setText(getContext().getString(R.string.account_bind_modify_mobile));
        // hasBindPhone true shows both underlined links and hides the right icon. False hides the
        // links and shows the icon, which is why the else branch sets no click listeners.
        mModifyPwdTv.setVisibility(hasBindPhone ? VISIBLE : GONE);
        mModifyPhoneTv.setVisibility(hasBindPhone ? VISIBLE : GONE);
        mRightIv.setVisibility(hasBindPhone ? GONE : VISIBLE);
        // setFlags replaces every paint flag, including anti-aliasing, so setAntiAlias(true) on
        // the next line turns it back on. The same pair is repeated for each link.
        mModifyPwdTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mModifyPwdTv.getPaint().setAntiAlias(true);
        mModifyPhoneTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mModifyPhoneTv.getPaint().setAntiAlias(true);
        mUnBindWechatTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mUnBindWechatTv.getPaint().setAntiAlias(true);
    }

    public void showWxView(boolean hasBindWx, OnClickListener unBindClickListener) {
        if (hasBindWx) {//已绑定
            mLeftIv.setImageResource(R.drawable.icon_wechat02_setting);
            mBindClassifyTv.setText(getResources().getString(R.string.account_had_bindwx));
            mBindWechatNameTv.setVisibility(VISIBLE);
            // The displayed account name comes from AccountHelper.getThirdWxName(), not from the
            // XML attributes.
            mBindWechatNameTv.setText(AccountHelper.getThirdWxName());
            mUnBindWechatTv.setVisibility(VISIBLE);
            mUnBindWechatTv.setText(getContext().getString(R.string.account_bind_unbind));
            mUnBindWechatTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            mUnBindWechatTv.getPaint().setAntiAlias(true);
            mUnBindWechatTv.setOnClickListener(unBindClickListener);

        } else {//未绑定
            mLeftIv.setImageResource(R.drawable.icon_wechat01_setting);
            mBindWechatNameTv.setVisibility(GONE);
            mUnBindWechatTv.setVisibility(GONE);
            mBindClassifyTv.setText(getResources().getString(R.string.account_bindwx));
        }
        // Tips and the right icon appear only while unbound. This matches the phone state, where
        // the right icon is also hidden once bound.
        mPhoneTipsTv.setVisibility(hasBindWx ? GONE : VISIBLE);
        mRightIv.setVisibility(hasBindWx ? GONE : VISIBLE);
    }
}
