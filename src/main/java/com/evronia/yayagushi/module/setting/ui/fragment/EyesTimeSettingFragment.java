/*
 * A settings screen with two seek bars maps each bar position to a number of seconds through
 * parallel arrays: one bar for the usage limit and one for the rest interval. When the view is
 * created, the stored values are looked up in these arrays to place both bars. When a drag
 * finishes, the value at the chosen index is saved to preferences. A change to the usage bar also
 * makes AppUserTimeHelper reload its settings.
 */
package com.evronia.yayagushi.module.setting.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evronia.yayagushi.MainApplication;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.base.BaseFragment;
import com.evronia.yayagushi.utils.AppUserTimeHelper;
import com.evronia.yayagushi.utils.PreferencesUtil;
import com.evronia.yayagushi.view.BubbleSeekBar;

public class EyesTimeSettingFragment extends BaseFragment {

    private View rootView;
    private BubbleSeekBar eyesSeekBar;
    private BubbleSeekBar restSeekBar;

    /**
     * The values in seconds by bar position: 900, 3600, 5400, 7200 and 0.
     */
    private int[] eyesTimeValues;
    /**
     * The values by position: 300, 600, 900, 1200 and 900. A saved 900 is found at position 2
     * first, so the bar never opens at position 4.
     */
    private int[] restTimeValues;

    private void initValues() {
        eyesTimeValues = new int[]{15 * 60, 60 * 60, 90 * 60, 60 * 60 * 2, 0};
        restTimeValues = new int[]{5 * 60, 10 * 60, 15 * 60, 10 * 60 * 2, 15 * 60};
    }

    private void initSeekBars() {
        eyesSeekBar = rootView.findViewById(R.id.tv_single_user);
        restSeekBar = rootView.findViewById(R.id.tv_rest_inter);

        // Positions are array indices, so initValues must already have run.
        eyesSeekBar.setProgress(getEyesProgress());
        restSeekBar.setProgress(getRestProgress());

        eyesSeekBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
            }

            @Override
            public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {

            }

            @Override
            public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
                // The bar position indexes the array directly. For example, position 1 stores
                // 3600.
                PreferencesUtil.getInstance(MainApplication.getAppContext()).setInt("user_eyes_setting", eyesTimeValues[progress]);
                // Only the usage setting triggers a reload. The rest listener just stores its
                // value.
                AppUserTimeHelper.getInstance().reloadSettings();
            }
        });
        restSeekBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {

            }

            @Override
            public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {

            }

            @Override
            public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
                PreferencesUtil.getInstance(MainApplication.getAppContext()).setInt("user_rest_setting", restTimeValues[progress]);
            }
        });
    }

    private int getRestProgress() {
        // The default restTimeValues[0], 300, places the bar at position 0 when nothing is stored.
        long time = PreferencesUtil.getInstance(MainApplication.getAppContext()).getInt("user_rest_setting", restTimeValues[0]);
        for (int i = 0, len = restTimeValues.length; i < len; i++) {
            if (time == restTimeValues[i]) {
                return i;
            }
        }

        // Any unmatched stored value also opens at position 0.
        return 0;
    }

    private int getEyesProgress() {
        PreferencesUtil prefs = PreferencesUtil.getInstance(MainApplication.getAppContext());
        // The default of 0 matches the last entry, so with nothing stored the bar opens at
        // position 4.
        int eyesTime = prefs.getInt("user_eyes_setting", 0);
        for (int i = 0, len = eyesTimeValues.length; i < len; i++) {
            if (eyesTime == eyesTimeValues[i]) {
                return i;
            }
        }
        // Unmatched values fall back to position 4, the same as the default.
        return 4;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.setting_frg_eyes_time_setting, container, false);
        // The arrays are filled before initSeekBars, because the progress lookups read them.
        initValues();
        initSeekBars();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both bars are assigned in onCreateView, so this relies on the view having been created.
        eyesSeekBar.recycle();
        restSeekBar.recycle();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            reportPageView("j4");
        }
    }

}
