/*
 * Shows two tabs, consumption records and recharge records, in a ViewPager linked to a
 * TabNavigation strip, with the user's nickname and avatar in a header. The "curr_index" extra
 * picks the tab shown first. The back button calls finishActivity, which hands finishActivityBody
 * to MediaPlayAspect's around advice so a click sound accompanies closing. The static part and the
 * annotation used for that are cached in static fields that are shared by every instance.
 */
package com.evronia.yayagushi.module.usercenter.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evronia.lib.common.utils.FragmentUtil;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.aop.MediaPlayAspect;
import com.evronia.yayagushi.aop.annotation.MediaPlayApply;
import com.evronia.yayagushi.base.BaseActivity;
import com.evronia.yayagushi.model.account.UserInfo;
import com.evronia.yayagushi.module.usercenter.ui.fragment.ExpenseListFragment;
import com.evronia.yayagushi.module.usercenter.ui.fragment.RechargeListFragment;
import com.evronia.yayagushi.utils.AccountHelper;
import com.evronia.yayagushi.utils.Utils;
import com.evronia.yayagushi.view.TabNavigation;
import com.evronia.yayagushi.view.font.FontTextView;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

public class UserConsumerTabActivity extends BaseActivity {
    /**
     * Describes finishActivity for join points; set by initJoinPoints at class load.
     */
    private static JoinPoint.StaticPart finishStaticPart = null;
    /**
     * The MediaPlayApply annotation of finishActivity, found by reflection on first use and then
     * reused.
     */
    private static Annotation finishAnnotation;

    private SimpleDraweeView headerView;

    static {
        // Runs at class load so finishStaticPart is ready before the back button can be pressed.
        initJoinPoints();
    }

    /**
     * Static with the activity passed in so AjcClosure1 can call it; reached only when the aspect
     * proceeds.
     */
    static final void finishActivityBody(UserConsumerTabActivity activity, JoinPoint joinPoint) {
        activity.finish();
    }

    /**
     * The tab order must match TabAdapter.getItem: position 0 is expense records and position 1 is
     * recharge records.
     */
    public List<TabNavigation.Tab> createTabs() {
        List<TabNavigation.Tab> tabList = new ArrayList<>();
        tabList.add(new TabNavigation.Tab(getResources().getString(R.string.account_consum_record)));
        tabList.add(new TabNavigation.Tab(getResources().getString(R.string.account_recharge_record)));
        return tabList;
    }

    @Override
    protected String getPageName() {
        return "充值消费记录页";
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.usercenter_act_consumer_tab);
        initViews();
    }

    private void initViews() {
        Bundle bundle = getIntent().getExtras();
        // Stays 0 when there are no extras; Bundle.getInt also returns 0 when the key is missing.
        int currTabIndex   = 0;
        if (bundle != null) {
            currTabIndex = bundle.getInt("curr_index");
        }
        TabNavigation tabNavigation = (TabNavigation) findViewById(R.id.tab_navigation);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);

        FontTextView tvTitle = findViewById(R.id.tv_title);
        // The title is always the consumption record string, whichever tab is shown first.
        tvTitle.setText(getResources().getString(R.string.account_consum_record));

        tabNavigation.setViewPager(viewPager);
        List<TabNavigation.Tab> tabList = createTabs();
        // The page count comes from the tab list, so pages and tabs stay one to one.
        viewPager.setAdapter(new TabAdapter(getSupportFragmentManager(), tabList.size()));
        tabNavigation.addTab(tabList);
        tabNavigation.setCurrItem(currTabIndex);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });

        FontTextView tvName = findViewById(R.id.tv_name);
        headerView = findViewById(R.id.iv_header);
        // Only the nickname is read here; updateHeader loads the user info again for the avatar.
        UserInfo userInfo = AccountHelper.loadUserInfo();
        tvName.setText(userInfo.nickName);
        updateHeader();
    }

    private void updateHeader() {
        UserInfo userInfo = AccountHelper.loadUserInfo();
        // Three cases: a non-empty cover loads that image, an empty cover uses a placeholder
        // chosen from familyRole, and no user info shows the father avatar resource.
        if (userInfo != null) {
            if (!TextUtils.isEmpty(userInfo.cover)) {
                headerView.setImageURI(Utils.parseUriOrEmpty(userInfo.cover));
            } else {
                Utils.setAvatarPlaceholder(userInfo.familyRole, headerView.getHierarchy());
            }
        } else {
            headerView.setImageResource(R.drawable.img_father_avatar);
        }
    }

    @MediaPlayApply(fileName = "btn_default_click_voice.mp3")
    private void finishActivity() {
        // Routes the call through MediaPlayAspect, which plays the click sound around finishActivityBody
        try {
            // No arguments are recorded because finishActivity takes none.
            JoinPoint joinPoint = Factory.makeJP(finishStaticPart, this, this);
            MediaPlayAspect aspect = MediaPlayAspect.aspectOf();
            // The state order (activity, join point) must match the indexes read in
            // AjcClosure1.run.
            Object[] state = {this, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new AjcClosure1(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = finishAnnotation;
            if (annotation == null) {
                annotation = UserConsumerTabActivity.class.getDeclaredMethod("finishActivity")
                        .getAnnotation(MediaPlayApply.class);
                finishAnnotation = annotation;
            }
            // finishActivityBody runs only if MediaPlayAspect.aroundMediaPlay proceeds on this
            // closure.
            aspect.aroundMediaPlay(proceedingJoinPoint, (MediaPlayApply) annotation);
        } catch (Throwable throwable) {
            // Rethrows any throwable unchanged, checked ones included.
            throw sneakyThrow(throwable);
        }
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("UserConsumerTabActivity.java", UserConsumerTabActivity.class);
        // Builds the static part from finishActivity's signature: no parameters and a void return.
        finishStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "finishActivity",
                        "com.evronia.yayagushi.module.usercenter.ui.activity.UserConsumerTabActivity", "", "", "", "void"),
                91);
    }

    /**
     * Casting to the unchecked type parameter lets a checked throwable escape undeclared; the
     * return type only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * FragmentPagerAdapter calls getItem only when a page's fragment is not already held by the
     * fragment manager.
     */
    private class TabAdapter extends FragmentPagerAdapter {
        private int tabCount;

        TabAdapter(FragmentManager fm, int tabCount) {
            super(fm);
            this.tabCount = tabCount;
        }

        @Override
        public Fragment getItem(int position) {
            // Creates a new fragment for position 0 or 1; any other position returns null.
            switch (position) {
                case 0:
                    return FragmentUtil.newInstance(ExpenseListFragment.class);
                case 1:
                    return FragmentUtil.newInstance(RechargeListFragment.class);
            }
            return null;
        }

        @Override
        public int getCount() {
            return tabCount;
        }
    }

    /**
     * Closure passed to MediaPlayAspect. run ignores its argument array and calls
     * finishActivityBody with the state array built in finishActivity.
     */
    public static class AjcClosure1 extends AroundClosure {
        public AjcClosure1(Object[] args) {
            super(args);
        }

        @Override
        public Object run(Object[] args) {
            UserConsumerTabActivity.finishActivityBody((UserConsumerTabActivity) state[0], (JoinPoint) state[1]);
            return null;
        }
    }
}
