/*
 * Builds the home screen's navigation header from one inflated layout, showing the baby's avatar,
 * name and an age or birthday text read through AccountHelper and Utils. Play-state refreshes and
 * window attach/detach are forwarded to a HomeNavigationPlayStateHelp bound to the play view.
 * Navigation entries arrive through updateHomeNav, are split by targetType into three lists,
 * sorted by showOrder and handed to the top main, top second and bottom second nav views. Avatar,
 * name and age clicks open pages through JumpUtils, while the parent-center icon and text post a
 * NavigationClickEvent on the default EventBus.
 */
package com.evronia.yayagushi.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evronia.lib.common.utils.CollectionsUtil;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.aop.annotation.MediaPlayApply;
import com.evronia.yayagushi.cfglib.Cfg;
import com.evronia.yayagushi.event.NavigationClickEvent;
import com.evronia.yayagushi.model.account.BabyInfo;
import com.evronia.yayagushi.model.home.NavigationBarInfo;
import com.evronia.yayagushi.pt.JumpUtils;
import com.evronia.yayagushi.utils.AccountHelper;
import com.evronia.yayagushi.utils.Utils;
import com.evronia.yayagushi.view.font.FontRoundTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.greenrobot.eventbus.EventBus;

public class HomeNavigationLayout extends FrameLayout implements View.OnClickListener, IHomeNewNavigation {
    private RoundDraweeView ivHeader;
    private TextView tvUserName, tvUserAge;
    private ImageView ivUserAgeArrow, ivParentIcon;
    private TextView tvParent;
    private RoundDraweeView playView;
    private FontRoundTextView readPosition;
    /**
     * Created once in the constructor around playView; it receives every attach, detach and
     * updatePlayState call from this layout.
     */
    private HomeNavigationPlayStateHelp playStateHelp;

    /**
     * Each of these three child views is fed only the entries whose targetType is 0, 1 or 2
     * respectively.
     */
    private HomeTopMainNavView mHomeTopMainNavView;
    private HomeTopSecondNavView mHomeTopSecondNavView;
    private HomeBottomSecondNavView mHomeBottomSecondNavView;

    /**
     * Order matters: initView must run first, because the play helper needs playView and the click
     * listeners and user info need the other views to be non-null.
     */
    public HomeNavigationLayout(@NonNull Context context) {
        super(context);
        initView(context);
        // 初始化播放状态
        initPlayStateHelper();
        setOnClickListener();
        updateUserInfoView();
    }

    private void initPlayStateHelper() {
        playStateHelp = new HomeNavigationPlayStateHelp(playView);
    }

    private void initView(Context context) {
        View v = LayoutInflater.from(context).inflate(R.layout.layout_home_new_nav, this);
        ivHeader = v.findViewById(R.id.iv_header);
        tvUserName = v.findViewById(R.id.tv_user_name);
        tvUserAge = v.findViewById(R.id.tv_user_age);
        ivUserAgeArrow = v.findViewById(R.id.iv_user_age_arrow);
        playView = v.findViewById(R.id.play_view);
        ivParentIcon = v.findViewById(R.id.iv_parent_center_icon);
        tvParent = v.findViewById(R.id.tv_parent_center);
        readPosition = v.findViewById(R.id.tv_read_position);

        mHomeTopMainNavView = findViewById(R.id.view_top_main_nav);
        mHomeTopSecondNavView = findViewById(R.id.view_top_second_nav);
        mHomeBottomSecondNavView = findViewById(R.id.view_bottom_second_nav);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // playStateHelp is always set by the constructor, so this forward cannot meet a null
        // helper.
        playStateHelp.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        playStateHelp.onDetachedFromWindow();
    }

    @Override
    public void updatePlayState() {
        playStateHelp.updatePlayState();
    }

    @Override
    public void showMsgRedPoint(int type, int visible) {
        // Only the read-position badge is toggled; visible goes straight to setVisibility, so
        // callers must pass VISIBLE, INVISIBLE or GONE.
        readPosition.setVisibility(visible);
    }

    @Override
    public void updateUserInfoView() {
        setHeaderCover();
        setUserInfo();
    }

    /**
     * The same list is filtered three times by targetType; it must not be null, since the for-each
     * loop in getNavTypeList dereferences it.
     */
    public void updateHomeNav(ArrayList<NavigationBarInfo.NavBarInfo> list) {
        updateHomeTopMainNav(list);
        updateHomeTopSecondNav(list);
        updateHomeBottomSecondNav(list);
    }

    private void setUserInfo() {
        if (AccountHelper.isLoggedIn()) {
            BabyInfo babyInfo = AccountHelper.loadBabyInfo();
            // Falls back to "我的" when no baby info is stored or its name is empty.
            String name = (babyInfo == null || TextUtils.isEmpty(babyInfo.name)) ? "我的" : babyInfo.name;
            tvUserName.setText(name);

            String ageStr = getAgeText();
            // The arrow only shows when no age text could be built, inviting the user to set an
            // age.
            if (!TextUtils.isEmpty(ageStr)) {
                ivUserAgeArrow.setVisibility(GONE);
                tvUserAge.setText(ageStr);
            } else {
                tvUserAge.setText("设置年龄");
                ivUserAgeArrow.setVisibility(VISIBLE);
            }
        } else {
            tvUserName.setText("我的");
            tvUserAge.setText("未登录");
            ivUserAgeArrow.setVisibility(GONE);
        }
    }

    private void setBabyDefaultImage(BabyInfo babyInfo) {
        // Without stored info the sex defaults to 1; only a value of 2 picks the girl avatar, and
        // any other value picks the boy avatar.
        int sex = babyInfo == null ? 1 : babyInfo.sex;
        int defaultId = (sex == 2 ? R.drawable.img_girl_avatar : R.drawable.img_boy_avatar);
        ivHeader.getHierarchy().setPlaceholderImage(defaultId);
    }

    private String getAgeText() {
        long days = Utils.getDaysUntilBirthday();
        // A negative day count returns null. For example, 10 gives "10天后生日", while 0 or 40 falls
        // through to the month-based text.
        if (days >= 0) {
            if (days > 0 && days <= 31) {
                return days + "天后生日";
            } else {
                long age = Utils.getAgeInMonths();
                // With 5 months this gives "5个月啦"; with 30 months the integer division 30 / 12
                // gives "2岁啦".
                if (age > 0 && age < 12) {
                    return age + "个月啦";
                } else if (age >= 12) {
                    return age / 12 + "岁啦";
                } else if (age == 0) {
                    days = Utils.getAgeInDays();
                    if (days >= 0) {
                        return days + "天啦";
                    }
                }
            }
        }
        return null;
    }

    private void setOnClickListener() {
        ivHeader.setOnClickListener(this);
        tvUserName.setOnClickListener(this);
        tvUserAge.setOnClickListener(this);
        ivParentIcon.setOnClickListener(this);
        tvParent.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_header:
            case R.id.tv_user_name:
                jumpView(5);
                break;
            case R.id.tv_user_age:
                // A logged-in user's age click uses page type 13, otherwise type 31.
                int type = 31;
                if (AccountHelper.isLoggedIn()) {
                    type = 13;
                }
                jumpView(type);
                break;
            case R.id.iv_parent_center_icon:
            case R.id.tv_parent_center:
                goParentCenter();
                break;
        }
    }

    @MediaPlayApply(sounds = {"home_parent_center_voice.mp3", "true"})
    private void goParentCenter() {
        // Utils.isRapidClick filters repeated taps, so quick double taps post at most one event.
        if (!Utils.isRapidClick()) {
            EventBus.getDefault().post(new NavigationClickEvent(2));
        }
    }

    @MediaPlayApply(sounds = {"home_user_center_voice.mp3", "true"})
    private void jumpView(int publishType) {
        if (!Utils.isRapidClick()) {
            // The parameter built for publishType is started with this view's context.
            JumpUtils.getInstance().createParameter(publishType).start(this.getContext());
        }
    }

    public void setHeaderCover() {
        BabyInfo info = AccountHelper.loadBabyInfo();
        // With no stored info an empty cover string is passed to Utils.parseUriOrEmpty.
        String cover = info == null ? "" : info.cover;
        ivHeader.setImageURI(Utils.parseUriOrEmpty(cover));
        // The placeholder is chosen from the same info object, so the default avatar matches the
        // stored sex while the cover loads or when it is empty.
        setBabyDefaultImage(info);
    }

    private void updateHomeTopMainNav(ArrayList<NavigationBarInfo.NavBarInfo> list) {
        ArrayList<NavigationBarInfo.NavBarInfo> tempList = getNavTypeList(0, list);
        // An empty filtered list leaves the child view's previous entries in place rather than
        // clearing them.
        if (!CollectionsUtil.isEmpty(tempList)) {
            sort(tempList);
            mHomeTopMainNavView.setNavList(tempList);
        }
    }

    private void updateHomeTopSecondNav(ArrayList<NavigationBarInfo.NavBarInfo> list) {
        ArrayList<NavigationBarInfo.NavBarInfo> tempList = getNavTypeList(1, list);
        if (!CollectionsUtil.isEmpty(tempList)) {
            sort(tempList);
            mHomeTopSecondNavView.setNavList(tempList);
        }
    }

    private void updateHomeBottomSecondNav(ArrayList<NavigationBarInfo.NavBarInfo> list) {
        ArrayList<NavigationBarInfo.NavBarInfo> tempList = getNavTypeList(2, list);
        if (!CollectionsUtil.isEmpty(tempList)) {
            sort(tempList);
            // Unlike the top views, the bottom view is also given the nav type 2.
            mHomeBottomSecondNavView.setNavList(tempList, 2);
        }
    }

    private ArrayList<NavigationBarInfo.NavBarInfo> getNavTypeList(int navType, ArrayList<NavigationBarInfo.NavBarInfo> originList) {
        ArrayList<NavigationBarInfo.NavBarInfo> tempList = new ArrayList<>();
        for (NavigationBarInfo.NavBarInfo item : originList) {
            if (item.targetType == navType) {
                boolean isInclude = false;
                // In review mode any entry with publishType 36 is dropped; outside review mode
                // every entry whose targetType matches is kept.
                if (Cfg.isReviewMode() && item.publishType != 36) {
                    isInclude = true;
                }
                if (isInclude || !Cfg.isReviewMode()) {
                    tempList.add(item);
                }
            }
        }
        return tempList;
    }

    private void sort(ArrayList<NavigationBarInfo.NavBarInfo> list) {
        //默认升序
        Collections.sort(list, new Comparator<NavigationBarInfo.NavBarInfo>() {
            @Override
            public int compare(NavigationBarInfo.NavBarInfo o1, NavigationBarInfo.NavBarInfo o2) {
                return o1.showOrder - o2.showOrder;
            }
        });
    }
}
