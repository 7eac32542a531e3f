/*
 * A reusable settings row with a title, tips, a switch and an optional clear-cache area, each
 * shown or hidden by XML boolean attributes. On construction it inflates setting_app_item and
 * starts loadCacheSize. That work adds the app cache size to the sizes of all download items on an
 * io thread and posts the formatted total to the cache text view on the main thread. The switch's
 * checked state is loaded from a preference by one of the set…Check methods or setAllowPlayVoice,
 * each reading a different key. Switch clicks go to OnButtonClickListener and checked changes go
 * to the listener from setOnCheckOnClickListener. The pending cache job is disposed when the view
 * leaves the window.
 */
package com.evronia.yayagushi.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kyleduo.switchbutton.SwitchButton;
import com.evronia.yayagushi.MainApplication;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.download.db.DownloadDatabaseHelper;
import com.evronia.yayagushi.download.db.DownloadItem;
import com.evronia.yayagushi.utils.DataCleanManager;
import com.evronia.yayagushi.utils.PreferencesUtil;
import com.evronia.yayagushi.view.font.FontTextView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class AppSettingView extends FrameLayout implements View.OnClickListener {
    private SwitchButton mIvSwitch;
    private boolean mHideSwitch;
    private boolean mHideTitle;
    private boolean mHideTips;
    private String mTitle;
    private String mTips;
    private OnButtonClickListener mOnButtonClickListener;
    private DisposableObserver<String> disposableObserver;
    private FontTextView mTvCache;
    private boolean mHideCache;
    private boolean mHideCacheSize;

    private boolean mHideCacheIcon;

    public AppSettingView(@NonNull Context context) {
        this(context, null);
    }

    public AppSettingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AppSettingView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.AppSettingView);
        if (array != null) {
            // Indices are positions in the R.styleable.AppSettingView array, so they depend on
            // that array's attribute order.
            mTitle = array.getString(7);
            mTips = array.getString(6);
            // By default the switch, title and tips are shown (false), while the clear-cache
            // label, size and icon are hidden (true).
            mHideSwitch = array.getBoolean(3, false);
            mHideTitle = array.getBoolean(5, false);
            mHideTips = array.getBoolean(4, false);
            mHideCache = array.getBoolean(0, true);
            mHideCacheSize = array.getBoolean(2, true);
            mHideCacheIcon = array.getBoolean(1, true);
            array.recycle();
        }
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.setting_app_item, this, true);
        mIvSwitch = view.findViewById(R.id.iv_switch);
        mTvCache = view.findViewById(R.id.tv_cache_size);
        // Clicks on the switch go through onClick to OnButtonClickListener, separately from
        // checked-change events.
        mIvSwitch.setOnClickListener(this);
        FontTextView switchTitle = view.findViewById(R.id.tv_netplay);
        switchTitle.setText(mTitle);
        FontTextView switchTitleTips = view.findViewById(R.id.tv_netplay_tips);
        switchTitleTips.setText(mTips);
        mIvSwitch.setVisibility(mHideSwitch ? GONE : VISIBLE);
        view.findViewById(R.id.tv_netplay).setVisibility(mHideTitle ? GONE : VISIBLE);
        view.findViewById(R.id.tv_netplay_tips).setVisibility(mHideTips ? GONE : VISIBLE);
        view.findViewById(R.id.tv_clear_cache).setVisibility(mHideCache ? GONE : VISIBLE);
        mTvCache.setVisibility(mHideCacheSize ? GONE : VISIBLE);
        view.findViewById(R.id.iv_cache_icon).setVisibility(mHideCacheIcon ? GONE : VISIBLE);
        // The cache size is computed once on construction. Call loadCacheSize again to refresh it,
        // for example after clearCacheSizeText clears it.
        loadCacheSize();
    }

    public void loadCacheSize() {
        // Each call replaces the field, so only the latest subscription is the one disposed in
        // onDetachedFromWindow.
        disposableObserver = Observable.create(new ObservableOnSubscribe<String>() {

            @Override
            public void subscribe(@NonNull ObservableEmitter<String> emitter) throws Exception {
                // Runs on Schedulers.io(), so summing the cache size and querying the download
                // database stay off the main thread.
                long size = DataCleanManager.getTotalCacheSize(MainApplication.getAppContext());
                List<DownloadItem> downloadAudioList = DownloadDatabaseHelper.getAllDownloadItems();
                // A null or empty list adds nothing and null entries are skipped. For example, a
                // cache of 1,000,000 bytes plus downloads of 300,000 and 200,000 gives
                // formatSize(1,500,000).
                if (downloadAudioList != null && downloadAudioList.size() > 0) {
                    for (DownloadItem downloadAudioBean : downloadAudioList) {
                        if (downloadAudioBean != null) {
                            size += downloadAudioBean.getDownloadSize();
                        }
                    }
                }
                String totalCache = DataCleanManager.formatSize(size);
                // Emits exactly one value and never signals completion, so the empty onComplete is
                // never reached.
                emitter.onNext(totalCache);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<String>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(String o) {
                // observeOn(mainThread) makes this run on the UI thread, where touching the text
                // view is allowed.
                mTvCache.setText(o);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The switch is the only child that has this object as its click listener.
        if (v.getId() == R.id.iv_switch) {
            if (mOnButtonClickListener != null) {
                mOnButtonClickListener.onClick();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (disposableObserver != null) {
            // Disposing stops a late result from being written into a detached view.
            disposableObserver.dispose();
        }
    }

    public void setAllowPlayVoice() {
        // The switch shows checked when the preference key has never been written. The same
        // default applies in the other preference-backed setters below.
        boolean allowVoice = PreferencesUtil.getInstance(MainApplication.getAppContext()).getBooleanOrDefault("user_allow_play_media_voice", true);
        mIvSwitch.setChecked(allowVoice);
    }

    public void clearCacheSizeText() {
        // The size stays blank until loadCacheSize is called again.
        mTvCache.setText("");
    }

    public void setDownloadCheck() {
        boolean allowDownload = PreferencesUtil.getInstance(MainApplication.getAppContext()).getBooleanOrDefault("user_no_wifi_download", true);
        mIvSwitch.setChecked(allowDownload);
    }

    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        mOnButtonClickListener = onButtonClickListener;
    }

    /**
     * Goes to the SwitchButton directly, so it fires on any checked change, including ones made by
     * the set…Check methods.
     */
    public void setOnCheckOnClickListener(CompoundButton.OnCheckedChangeListener listener) {
        mIvSwitch.setOnCheckedChangeListener(listener);
    }

    public void setPlayCheck() {
        boolean allowPlay = PreferencesUtil.getInstance(MainApplication.getAppContext()).getBooleanOrDefault("user_no_wifi_play", true);
        mIvSwitch.setChecked(allowPlay);
    }

    public void setPushCheck() {
        boolean allowPush = PreferencesUtil.getInstance(MainApplication.getAppContext()).getBooleanOrDefault("app_message_push_setting", true);
        mIvSwitch.setChecked(allowPush);
    }

    public interface OnButtonClickListener {

        void onClick();

    }

}
