/*
 * Turns a launch request built in a ParameterValue into a started activity. A static table maps
 * each publish type to an activity class name, with several types sharing one screen.
 * startWithInterceptor first asks InterceptorManager for a handler keyed by the type, and falls
 * back to startActivityDirect when there is none. That method builds the Intent from the table or
 * from an explicit class, chooses a plain or for-result start, and applies any transition
 * animation.
 */
package com.evronia.yayagushi.pt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

import androidx.core.app.ActivityCompat;

import com.evronia.yayagushi.module.account.ui.activity.EditChildInfoActivity;
import com.evronia.yayagushi.module.account.ui.activity.EditUserInfoActivity;
import com.evronia.yayagushi.module.account.ui.activity.LoginActivity;
import com.evronia.yayagushi.module.anthor.ui.activity.AnchorHomeActivity;
import com.evronia.yayagushi.module.detail.ui.activity.RecommendResourceActivity;
import com.evronia.yayagushi.module.detail.ui.activity.ResourceDetailActivity;
import com.evronia.yayagushi.module.filter.ui.activity.FilterActivity;
import com.evronia.yayagushi.module.home.ui.activity.HomeActivity;
import com.evronia.yayagushi.module.home.ui.activity.HomeModuleMoreActivity;
import com.evronia.yayagushi.module.label.ui.activity.LabelActivity;
import com.evronia.yayagushi.module.label.ui.activity.LabelCategoryActivity;
import com.evronia.yayagushi.module.label.ui.activity.SpecialTopicActivity;
import com.evronia.yayagushi.module.rank.ui.activity.RankActivity;
import com.evronia.yayagushi.module.search.ui.activity.SearchActivity;
import com.evronia.yayagushi.module.setting.ui.activity.AboutActivity;
import com.evronia.yayagushi.module.setting.ui.activity.SettingTabActivity;
import com.evronia.yayagushi.module.subject.ui.activity.CourseListActivity;
import com.evronia.yayagushi.module.subject.ui.activity.SubjectListActivity;
import com.evronia.yayagushi.module.usercenter.ui.activity.AutoPayManagerActivity;
import com.evronia.yayagushi.module.usercenter.ui.activity.ParentCenterActivity;
import com.evronia.yayagushi.module.usercenter.ui.activity.UserCenterActivity;
import com.evronia.yayagushi.module.usercenter.ui.activity.UserConsumerTabActivity;
import com.evronia.yayagushi.module.usercenter.ui.activity.UserPaymentActivity;
import com.evronia.yayagushi.module.usercenter.ui.activity.UserVipActivity;
import com.evronia.yayagushi.module.video.ui.activity.VideoActivity;
import com.evronia.yayagushi.module.webview.ui.activity.WebViewActivity;
import com.evronia.yayagushi.pt.interceptor.Interceptor;
import com.evronia.yayagushi.pt.interceptor.InterceptorManager;

public class JumpUtils {
    /**
     * A type with no entry, such as 17, resolves to null. startActivityDirect then throws inside
     * its try, so nothing opens.
     */
    private static SparseArray<String> activityNames = new SparseArray<>();

    /**
     * The single instance is created when the class loads; the type table is static, so every
     * caller shares it.
     */
    private static JumpUtils instance = new JumpUtils();

    static {
        // Types 4 and 23 share the rank screen. Types 5, 6, 7 and 10 share the user center, 14 to
        // 16 the settings tabs, 19 and 20 the label categories, 25, 32 and 33 the anchor home, and
        // 26 to 30 plus 36 the web view.
        activityNames.put(1, HomeActivity.class.getName());
        activityNames.put(3, SearchActivity.class.getName());
        activityNames.put(5, UserCenterActivity.class.getName());
        activityNames.put(24, ResourceDetailActivity.class.getName());
        activityNames.put(4, RankActivity.class.getName());
        activityNames.put(23, RankActivity.class.getName());
        activityNames.put(25, AnchorHomeActivity.class.getName());
        activityNames.put(2, FilterActivity.class.getName());
        activityNames.put(19, LabelCategoryActivity.class.getName());
        activityNames.put(20, LabelCategoryActivity.class.getName());
        activityNames.put(8, ParentCenterActivity.class.getName());
        activityNames.put(12, EditUserInfoActivity.class.getName());
        activityNames.put(13, EditChildInfoActivity.class.getName());
        activityNames.put(14, SettingTabActivity.class.getName());
        activityNames.put(15, SettingTabActivity.class.getName());
        activityNames.put(16, SettingTabActivity.class.getName());
        activityNames.put(9, UserPaymentActivity.class.getName());
        activityNames.put(11, UserConsumerTabActivity.class.getName());
        activityNames.put(10, UserCenterActivity.class.getName());
        activityNames.put(18, AboutActivity.class.getName());
        activityNames.put(6, UserCenterActivity.class.getName());
        activityNames.put(7, UserCenterActivity.class.getName());
        activityNames.put(31, LoginActivity.class.getName());
        activityNames.put(26, WebViewActivity.class.getName());
        activityNames.put(27, WebViewActivity.class.getName());
        activityNames.put(28, WebViewActivity.class.getName());
        activityNames.put(29, WebViewActivity.class.getName());
        activityNames.put(30, WebViewActivity.class.getName());
        activityNames.put(36, WebViewActivity.class.getName());
        activityNames.put(22, SpecialTopicActivity.class.getName());
        activityNames.put(21, LabelActivity.class.getName());
        activityNames.put(32, AnchorHomeActivity.class.getName());
        activityNames.put(33, AnchorHomeActivity.class.getName());
        activityNames.put(34, UserVipActivity.class.getName());
        activityNames.put(35, AutoPayManagerActivity.class.getName());
        activityNames.put(37, RecommendResourceActivity.class.getName());
        activityNames.put(38, VideoActivity.class.getName());
        activityNames.put(39, HomeModuleMoreActivity.class.getName());
        activityNames.put(40, SubjectListActivity.class.getName());
        activityNames.put(41, CourseListActivity.class.getName());
    }

    public static JumpUtils getInstance() {
        return instance;
    }

    /**
     * A type-based builder: the type picks the activity from the table.
     */
    public ParameterValue createParameter(int targetType) {
        return new ParameterValue(targetType);
    }

    /**
     * A class-based builder whose type stays -1, so setTargetClass must be called before starting.
     * Without it, the launch fails inside startActivityDirect's catch.
     */
    public ParameterValue newParameter() {
        return new ParameterValue();
    }

    /**
     * Reached from ParameterValue.startForResult. An interceptor found for the type takes over the
     * whole launch and the direct start is skipped. Class-based builders look up type -1.
     */
    void startWithInterceptor(Context context, ParameterValue parameterValue, int requestCode, Bundle extras) {
        Interceptor interceptor = InterceptorManager.getInstance().getInterceptor(parameterValue.getTargetType());
        if (interceptor != null) {
            interceptor.intercept(context, parameterValue, requestCode, extras);
        } else {
            startActivityDirect(context, parameterValue, requestCode, extras);
        }
    }

    public void startActivityDirect(Context context, ParameterValue parameterValue, int requestCode, Bundle extras) {
        try {
            Intent intent = new Intent();

            // The same Bundle goes into the Intent and is also passed as the options argument of
            // the start call below.
            if (extras != null) {
                intent.putExtras(extras);
            }
            // A positive type wins over any explicit class, so createParameter(38) opens the video
            // screen even if setTargetClass was also called.
            if (parameterValue.getTargetType() > 0) {
                intent.setClassName(context, activityNames.get(parameterValue.getTargetType()));
            } else {
                intent.setClass(context, parameterValue.getTargetClass());
            }

            // A non-Activity context, such as the application, can only start an activity in a new
            // task.
            if(!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            // The request code is used only when it is positive and the context is an Activity;
            // otherwise the start is plain and no result comes back. For example, 10009 with an
            // application context starts normally, and code 0 from start is always plain.
            if (requestCode > 0 && context instanceof Activity) {
                ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, extras);
            } else {
                context.startActivity(intent, extras);
            }

            // Runs after the start and only when at least one animation is set and the context is
            // an Activity; 0 for both keeps the default transition.
            if (parameterValue.getEnterAnim() != 0 || parameterValue.getExitAnim() != 0) {
                if (context instanceof Activity) {
                    ((Activity) context).overridePendingTransition(parameterValue.getEnterAnim(), parameterValue.getExitAnim());
                }
            }
        } catch (Exception e) {
            // Any launch failure, such as a null class name or no matching activity, is only
            // printed.
            e.printStackTrace();
        }
    }
}
