/*
 * Runs the launch screen: it waits for EULA acceptance, may ask for phone and storage permissions,
 * then asks LogoDataHelper for an advert and moves on to the next page when a timer fires.
 * onCreate or onEulaAgreed builds the layout, and onResume calls requestPermissionsIfNeeded. A
 * permission grant, or a skipped request, leads to loadLogoDataAndWait, which starts the helper
 * and arms message 1 on a LogoHandler. The helper's callbacks onAdvertSelected and onNoAdvert
 * replace that message with one timed to the advert or to one second. Message 1 is the single
 * shared timer, so both click handlers remove it before leaving to prevent a second jump.
 */
package com.evronia.yayagushi.module.logo.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;

import dalsanex.ixrovik.lib.udid.fixq.imp.DeviceInfoFixManagerImp;

import cn.qqtheme.framework.utils.ScreenUtils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evronia.lib.common.utils.NetUtil;
import com.evronia.permissionlib.Permission;
import com.evronia.permissionlib.PermissionCallback;
import com.evronia.permissionlib.PermissionsUtil;
import com.evronia.yayagushi.MainApplication;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.aop.MediaPlayAspect;
import com.evronia.yayagushi.aop.annotation.MediaPlayApply;
import com.evronia.yayagushi.base.BaseActivity;
import com.evronia.yayagushi.cfglib.Cfg;
import com.evronia.yayagushi.model.logo.LogoInfo;
import com.evronia.yayagushi.module.baby.ui.activity.BabyAgeActivity;
import com.evronia.yayagushi.pt.JumpUtils;
import com.evronia.yayagushi.utils.AdvertEventHelper;
import com.evronia.yayagushi.utils.AppRunningUtil;
import com.evronia.yayagushi.utils.CoverUtils;
import com.evronia.yayagushi.utils.DeviceBridgeControllerImp;
import com.evronia.yayagushi.utils.EulaUtil;
import com.evronia.yayagushi.utils.FrescoUtils;
import com.evronia.yayagushi.utils.LogoDataHelper;
import com.evronia.yayagushi.utils.PreferencesUtil;
import com.evronia.yayagushi.utils.QYManager;
import com.evronia.yayagushi.utils.UMengChannelUtil;
import com.evronia.yayagushi.utils.Utils;
import com.evronia.yayagushi.view.LogoCountDownView;

import java.lang.annotation.Annotation;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

public class LogoActivity extends BaseActivity implements
        View.OnClickListener,
        PermissionCallback,
        EulaUtil.OnEulaAgreedTo,
        LogoDataHelper.OnLogoDataListener {

    // 跳过按钮点击的切面连接点
    private static JoinPoint.StaticPart jumpBtnClickStaticPart;
    /**
     * Cached MediaPlayApply annotation of jumpBtnClick; it stays null until the first skip click
     * looks it up by reflection.
     */
    private static Annotation jumpBtnClickAnnotation;

    static {
        // Runs once per class load, so the static join point exists before any skip click builds a
        // join point from it.
        initJoinPoints();
    }

    private View centerLogoBg;
    private Group centerGroup;
    private Group advertGroup;
    private LogoCountDownView jumpButton;
    private ImageView bottomLogo;
    private SimpleDraweeView advertImage;

    /**
     * Allows one permission request per foreground session: requestPermissionsIfNeeded clears it,
     * and onStop sets it again once the process leaves the foreground.
     */
    private boolean canShowPermission = true;
    /**
     * Cleared after a grant, so a later checkPermissionsAndInit on an old install loads data
     * without asking again.
     */
    private boolean needRequestPermission = true;
    /**
     * Once true, requestPermissionsIfNeeded does nothing; it is set by a grant or when the stored
     * old version is 13 or more.
     */
    private boolean permissionGranted = false;

    /**
     * Carries message 1, the only timer of this screen; whatever delivers it ends the screen.
     */
    private final LogoHandler handler = new LogoHandler(this);
    private static class LogoHandler extends Handler {
        /**
         * Weak, so a delayed message still queued cannot keep a finished activity in memory; a
         * cleared reference makes the message a no-op.
         */
        private final WeakReference<LogoActivity> activityRef;

        LogoHandler(LogoActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Every message is treated alike, whatever its what value.
            LogoActivity activity = activityRef.get();
            if (activity != null) {
                activity.jumpToNextPage();
            }
        }
    }

    private LogoInfo.AdvertInfo advertInfo;
    // 来自外部协议跳转
    private boolean fromOutUrl;

    @Override
    protected String getPageTitle() {
        return "开屏启动页";
    }

    @Override
    public void onPermissionGranted(Permission permission) {
        needRequestPermission = false;
        permissionGranted = true;
        PreferencesUtil.getInstance(MainApplication.getInstance()).saveFlag("permission_necessary_tag", false);
        // Device info setup runs before loading logo data on each path into loadLogoDataAndWait.
        DeviceInfoFixManagerImp.getInstance().init(new DeviceBridgeControllerImp(), Cfg.udidConfig);
        loadLogoDataAndWait();
    }

    @Override
    public void onAdvertSelected(LogoInfo.AdvertInfo ad) {
        // Drops the four-second fallback armed in loadLogoDataAndWait, so the screen waits for the
        // advert's own duration instead.
        handler.removeMessages(1);
        // 显示广告
        centerGroup.setVisibility(View.GONE);
        advertGroup.setVisibility(View.VISIBLE);
        bottomLogo.setImageResource(R.drawable.img_logo_screen_ad);
        advertInfo = ad;
        // For example, showTime 5 gives 5000 ms on the countdown view and on the timer; showTime 0
        // gives the 1000 ms floor.
        int adDisplayTime = getAdDisplayTime();
        jumpButton.start(adDisplayTime);
        updateJumpText();
        // 加载和显示
        FrescoUtils.displayImage(advertImage, CoverUtils.withScreenSize(advertInfo.cover));
        // 保存广告展现事件
        AdvertEventHelper.saveAdvertEvent(advertInfo, 3);
        // getAdDisplayTime is read again here and gives the same value as above, since advertInfo
        // is already set.
        handler.sendEmptyMessageDelayed(1, getAdDisplayTime());
    }

    @Override
    public void onNoAdvert() {
        // 有结果，无广告
        handler.removeMessages(1);
        // The fallback is replaced by a one-second delay, so the no-advert case leaves sooner than
        // the four seconds armed at load.
        handler.sendEmptyMessageDelayed(1, 1000);
    }

    @Override
    public void onEulaAgreed() {
        initLayout();
        requestPermissionsIfNeeded();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The flag is true only between requestPermissionsIfNeeded and a grant or a state restore,
        // so other results skip the permission library.
        if (PreferencesUtil.getInstance(MainApplication.getInstance()).
                getBooleanOrDefault("permission_necessary_tag", false)) {
            PermissionsUtil.getInstance().onActivityResult(this, requestCode, resultCode, data);
        }
        // 处理跳转返回的结果
        handleJumpResult(requestCode, resultCode, data);
    }

    /**
     * Without calling super, the back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {
        // 禁退
    }

    @Override
    public void onClick(View view) {
        if (view == jumpButton) {
            jumpBtnClick();
        } else if (view == advertImage) {
            if (advertInfo != null) {
                // 点击统计
                AdvertEventHelper.reportAdvertEvent(advertInfo, 1, 0);
                // Adverts with publishType 0 or less only report the click and keep the countdown
                // running.
                if (advertInfo.publishType > 0) {
                    // 关闭倒计时，防重复跳转
                    handler.removeMessages(1);
                    JumpUtils.getInstance().createParameter(1).
                            putInt("publish_type", advertInfo.publishType).
                            putString("publish_value", advertInfo.publishValue).
                            putBoolean("logo_ad_click", true).navigate(this);
                    // Finishing right after navigating stops this screen from also reaching
                    // jumpToNextPage.
                    finish();
                }
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With the EULA not yet accepted, only the bare layout is set; bindViews and the rest wait
        // for onEulaAgreed.
        if (EulaUtil.isEulaAccepted(this)) {
            initLayout();
        } else {
            setContentView(R.layout.logo_act);
            EulaUtil.showStateTermsDialog(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes any pending message 1 so no jump runs after destruction.
        handler.removeCallbacksAndMessages(null);
        LogoDataHelper.getInstance().release();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // After a restore the pending permission request is no longer tracked, so results stop
        // going to the permission library.
        PreferencesUtil.getInstance(MainApplication.getInstance()).saveFlag("permission_necessary_tag", false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Before acceptance, onEulaAgreed makes the permission request instead.
        if (EulaUtil.isEulaAccepted(this)) {
            requestPermissionsIfNeeded();
        }
        Utils.setImmersiveMode(this);
    }

    @Override
    protected void onStop() {
        // Launches from an external link finish at once, so they never re-enable the permission
        // request.
        if (!fromOutUrl && !AppRunningUtil.isProcessForeground(MainApplication.getInstance(), getPackageName())) {
            canShowPermission = true;
        }
        super.onStop();
    }

    // 处理其它页面跳转返回的结果
    private void handleJumpResult(int requestCode, int resultCode, Intent data) {
        // A missing publish_type extra falls back to 8; only 17 opens the consult screen instead
        // of navigating.
        if (resultCode == RESULT_OK && requestCode == 20003 && data != null) {
            int publishType = data.getIntExtra("publish_type", 8);
            if (publishType == 17) {
                QYManager.openConsult(MainApplication.getInstance());
            } else {
                JumpUtils.getInstance().createParameter(publishType).navigate(this);
            }
        } else if (resultCode == RESULT_OK && requestCode == 10009 && data != null) {
            int publishType = data.getIntExtra("publish_type", 8);
            int curr_index = data.getIntExtra("curr_index", 0);
            JumpUtils.getInstance().createParameter(publishType).putInt("curr_index", curr_index).navigate(this);
        }
    }

    /**
     * Order matters: views must be bound before recordDisplaySize and setLogoImage use them.
     * finishIfNotTaskRoot only schedules finishing, so the later steps still run and the open
     * count is already incremented.
     */
    private void initLayout() {
        setContentView(R.layout.logo_act);
        bindViews();
        recordDisplaySize();
        increaseOpenAppCount();
        finishIfNotTaskRoot();
        setLogoImage();
        checkOutsideLaunch();
        printConfig();
    }

    private void bindViews() {
        centerGroup = findViewById(R.id.group_center);
        advertGroup = findViewById(R.id.group_advert);
        jumpButton = findViewById(R.id.logo_jump_btn);
        bottomLogo = findViewById(R.id.iv_bottom_logo);
        advertImage = findViewById(R.id.iv_advert);
        // 获取和记录屏幕尺寸
        centerLogoBg = findViewById(R.id.view_center_logo_bg);
        // 点击事件
        jumpButton.setOnClickListener(this);
        advertImage.setOnClickListener(this);
    }

    // 记录用于显示的尺寸
    private void recordDisplaySize() {
        // Posting defers the measurement until after layout; read directly, the view's width here
        // would still be 0.
        centerLogoBg.post(new Runnable() {
            @Override
            public void run() {
                PreferencesUtil p = PreferencesUtil.getInstance(LogoActivity.this);
                int width = centerLogoBg.getMeasuredWidth();
                // Only the width comes from the measured view; the height always comes from the
                // display metrics.
                int height = getResources().getDisplayMetrics().heightPixels;
                // 测量不到时使用屏幕尺寸
                if (width < 1) {
                    width = ScreenUtils.displayMetrics(LogoActivity.this).widthPixels;
                }
                if (height < 1) {
                    height = ScreenUtils.displayMetrics(LogoActivity.this).heightPixels;
                }
                p.setInt("pref_key_display_width", width);
                p.setInt("pref_key_display_height", height);
                // 是否全面屏：宽:高 > 16:9
                Cfg.isFullScreen = height != 0 && (float) width / height > 16F / 9F;
            }
        });
    }

    // 统计打开App次数
    private void increaseOpenAppCount() {
        // A missing count reads as 0, so the first launch stores 1.
        long open_app_count = PreferencesUtil.getInstance(MainApplication.getInstance()).getLong("open_app_count", 0L);
        PreferencesUtil.getInstance(MainApplication.getInstance()).setLong("open_app_count", open_app_count + 1L);
    }

    private void finishIfNotTaskRoot() {
        if (!isTaskRoot()) {
            finish();
        }
    }

    private void setLogoImage() {
        try {
            // A result of 0 means no drawable has that name, and the layout's own bottom logo
            // stays. Any decoding exception is swallowed the same way.
            int resID = getResources().getIdentifier("logo_ch", "drawable", getPackageName());
            if (resID != 0) {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resID, null);
                SoftReference<Bitmap> softBitmap = new SoftReference<>(bitmap);
                if (softBitmap.get() != null && bitmap != null) {
                    bitmap = softBitmap.get();
                    bottomLogo.setImageBitmap(bitmap);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * A launch is treated as external when it has the view action or a data URI containing "yaya".
     * The URI is forwarded to the main page and this screen finishes before any permission or
     * advert work.
     */
    private void checkOutsideLaunch() {
        Intent intent = getIntent();
        String action = intent.getAction();
        Uri uri = intent.getData();
        fromOutUrl = false;
        if (Intent.ACTION_VIEW.equals(action)) {
            fromOutUrl = true;
        } else if (uri != null && uri.toString().contains("yaya")) {
            fromOutUrl = true;
        }
        if (fromOutUrl) {
            JumpUtils.getInstance().createParameter(1).
                    putParcelable("data", uri).putBoolean("fromOutUrl", true).navigate(this);
            finish();
        }
    }

    private void requestPermissionsIfNeeded() {
        // isRequesting keeps a second request from starting while a dialog is already up, for
        // example when onEulaAgreed and onResume both run.
        if (!fromOutUrl && canShowPermission && !permissionGranted && !PermissionsUtil.getInstance().isRequesting()) {
            canShowPermission = false;
            PreferencesUtil.getInstance(MainApplication.getInstance()).saveFlag("permission_necessary_tag", true);
            checkPermissionsAndInit();
        }
    }

    private void checkPermissionsAndInit() {
        final String[] permissions = {
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
        };
        long appOldVersion = PreferencesUtil.getInstance(MainApplication.getInstance()).
                getLong("pref_key_app_old_version", -1L);
        // A missing stored version reads as -1, so installs without one take the request path.
        if (appOldVersion < 13) {
            if (needRequestPermission) {
                PermissionsUtil.getInstance().requestPermissions(this, this, permissions);
            } else {
                DeviceInfoFixManagerImp.getInstance().init(new DeviceBridgeControllerImp(), Cfg.udidConfig);
                loadLogoDataAndWait();
            }
        } else {
            permissionGranted = true;
            DeviceInfoFixManagerImp.getInstance().init(new DeviceBridgeControllerImp(), Cfg.udidConfig);
            loadLogoDataAndWait();
        }
    }

    // 拉取数据并等待
    private void loadLogoDataAndWait() {
        LogoDataHelper.getInstance().start(this);
        // A four-second fallback, so the screen still leaves if LogoDataHelper never calls back;
        // either callback replaces it.
        handler.sendEmptyMessageDelayed(1, 1000L * 4);
    }

    // 进入下一页：年龄设置页或主页
    private void jumpToNextPage() {
        // 是否年龄设置过
        boolean isAgeSet = PreferencesUtil.getInstance(MainApplication.getInstance()).
                getBooleanOrDefault("pref_baby_age_setting", false);
        // 有网络、未设置过年龄且拉取到年龄数据时才进入年龄设置页
        if (NetUtil.isNetworkAvailable(this) && !isAgeSet && LogoDataHelper.getInstance().isInterestsValid()) {
            Intent intent = new Intent(this, BabyAgeActivity.class);
            intent.putExtra(BabyAgeActivity.EXTRA_FROM_CLASS, LogoActivity.class.getCanonicalName());
            intent.putExtra(BabyAgeActivity.EXTRA_AGE_INFO, LogoDataHelper.getInstance().getBabyAgeInfo());
            startActivity(intent);
        } else {
            JumpUtils.getInstance().createParameter(1).navigate(this);
        }
        finish();
    }

    // 更新跳过文字：广告优先级为1时显示“跳过广告”，否则显示“跳过”
    private void updateJumpText() {
        // Only the high-priority value gets the "skip advert" text; a null advert gets the plain
        // "skip" text.
        if (advertInfo != null && advertInfo.priority == LogoInfo.AdvertInfo.ADVERT_HIGH_PRIORITY) {
            jumpButton.setJumpAdsText(getResources().getString(R.string.logo_jump_ads));
        } else {
            jumpButton.setJumpAdsText(getResources().getString(R.string.logo_jump));
        }
    }

    private int getAdDisplayTime() {
        // Seconds are converted to milliseconds with a one-second floor, also used when there is
        // no advert.
        return advertInfo != null ? Math.max(1000, advertInfo.showTime * 1000) : 1000;
    }

    // 经由点击音效切面执行跳过逻辑
    @MediaPlayApply(sounds = "btn_default_click_voice.mp3")
    private void jumpBtnClick() {
        try {
            // Builds a join point for this call and wraps the real skip logic in an AjcClosure1,
            // then hands both to MediaPlayAspect.aroundMediaPlay. runJumpBtnClick runs only if the
            // aspect proceeds with that closure.
            JoinPoint joinPoint = Factory.makeJP(jumpBtnClickStaticPart, this, this);
            MediaPlayAspect aspect = MediaPlayAspect.aspectOf();
            Object[] state = {this, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new AjcClosure1(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = jumpBtnClickAnnotation;
            if (annotation == null) {
                annotation = LogoActivity.class.getDeclaredMethod("jumpBtnClick").getAnnotation(MediaPlayApply.class);
                jumpBtnClickAnnotation = annotation;
            }
            aspect.aroundMediaPlay(proceedingJoinPoint, (MediaPlayApply) annotation);
        } catch (Throwable throwable) {
            // Anything thrown, checked or not, is rethrown unchanged; wrapping the call in throw
            // keeps the method ending in a throw statement.
            throw sneakyThrow(throwable);
        }
    }

    // 跳过按钮的实际逻辑，由切面闭包调用
    static final void runJumpBtnClick(LogoActivity activity, JoinPoint joinPoint) {
        // Removing message 1 first stops the pending timer from calling jumpToNextPage a second
        // time.
        activity.handler.removeMessages(1);
        activity.jumpToNextPage();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("LogoActivity.java", LogoActivity.class);
        jumpBtnClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "jumpBtnClick", "com.evronia.yayagushi.module.logo.ui.activity.LogoActivity", "", "",
                        "", "void"), 320);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets a checked Throwable escape a method that declares none; the
        // RuntimeException return type is never actually produced.
        throw (T) thrown;
    }

    private void printConfig() {
        try {
            String keyShow = Cfg.getUmengAppKey();
            String channelName = UMengChannelUtil.getChannel(this, "yb_youxuepai");
            // Keeps the first and last four characters, so "abcdefghijkl" becomes "abcd*****ijkl".
            // A key shorter than eight characters makes replace throw, and the empty catch then
            // skips the log line.
            String AppKey = new StringBuilder(keyShow).
                    replace(4, keyShow.length() - 4, "*****").toString();
            int app_version = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            String version_name = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            String info = new StringBuilder().
                    append("友盟AppKey:").append(AppKey).
                    append("\n渠道名称：").append(channelName).
                    append("\n版本号：").append(app_version).
                    append("\n版本名称：").append(version_name).
                    append("\nAPI版本号：").append(1).
                    append("\n环境：").append("http://api.audiostory.example").
                    append("\nisDubug：").append("false").toString();
            Log.e("printCfg", info);
        } catch (Exception e) {
        }
    }

    public static class AjcClosure1 extends AroundClosure {
        public AjcClosure1(Object[] args) {
            super(args);
        }

        @Override
        public Object run(Object[] args) {
            // The state array built in jumpBtnClick holds the activity at index 0 and the join
            // point at index 1; the run arguments are ignored.
            Object[] state = getState();
            LogoActivity.runJumpBtnClick((LogoActivity) state[0], (JoinPoint) state[1]);
            return null;
        }
    }
}
