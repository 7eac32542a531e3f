/*
 * A slide-up dialog lets the user pick a sleep-timer option from a fixed list: off, stop after one
 * to three episodes, or stop after ten minutes up to two hours. When the view is created, initData
 * reads the saved choice from preferences as JSON, preselects its row and starts updateIndicator.
 * For a timed choice, updateIndicator shows the time left until endTime and reposts itself every
 * second through a static Handler. Picking a row saves it, sets or cancels the broadcast alarm
 * when the service process is not running, and posts two EventBus events. When the countdown runs
 * out, the choice is reset, saved, and the first row is selected again.
 */
package com.evronia.yayagushi.module.setting.ui.dialog;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.base.dialog.BaseSlideDialogFragment;
import com.evronia.yayagushi.cfglib.Cfg;
import com.evronia.yayagushi.event.PlayTimeClockEvent;
import com.evronia.yayagushi.event.VideoTimingEvent;
import com.evronia.yayagushi.model.setting.TimeModel;
import com.evronia.yayagushi.module.setting.ui.adapter.TimeModelAdapter;
import com.evronia.yayagushi.utils.AlarmManagerHelper;
import com.evronia.yayagushi.utils.AppRunningUtil;
import com.evronia.yayagushi.utils.PreferencesUtil;
import com.evronia.yayagushi.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TimeSettingDialogFragment extends BaseSlideDialogFragment {
    /**
     * The selected option: loaded from preferences in initData, replaced on each click, and reset
     * in place once its countdown runs out.
     */
    private TimeModel currentMode;
    private RecyclerView recyclerView;
    private TimeModelAdapter adapter;
    private boolean fromSetting;
    private boolean isServiceRunning;
    /**
     * Wall-clock end of a timed choice, in milliseconds. It is set only when the mode is a time
     * model, so choosing a non-timed row leaves the old value, and it drops to 0 on expiry.
     */
    private long endTime;
    public int contentType;

    private Runnable setTimeTask = new Runnable() {
        @Override
        public void run() {
            updateIndicator();
        }
    };

    /**
     * Matches on mode and time only, ignoring stopTime and the label. It returns 0, the "off" row,
     * when nothing matches, such as a stored option that is no longer in the list.
     */
    private int indexOfMode(List<TimeModel> modes, TimeModel target) {
        for (int i = 0; i < modes.size(); i++) {
            TimeModel mode = modes.get(i);
            if (target.mode == mode.mode && target.time == mode.time) {
                return i;
            }
        }
        return 0;
    }

    public static TimeSettingDialogFragment newInstance(boolean fromSetting, int contentType) {
        TimeSettingDialogFragment dialog = new TimeSettingDialogFragment();
        dialog.fromSetting = fromSetting;
        dialog.contentType = contentType;
        return dialog;
    }

    private void initView(View contentView) {
        setTitle(getString(R.string.setting_time_dlg_title));
        recyclerView = contentView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    /**
     * A copy is stored. For a timed option, stopTime becomes the absolute endTime, which initData
     * later reads back through getStopTime so the countdown survives closing the dialog.
     */
    private void saveSelectMode(TimeModel mode) {
        TimeModel timeModel = new TimeModel(mode.mode, mode.time, mode.stopTime);

        if (mode.isTimeModel()) {
            timeModel.stopTime = endTime;
        }
        // 持久化
        String recordContent = new Gson().toJson(timeModel);
        PreferencesUtil.getInstance(getContext()).setString("setting_sleep_mode", recordContent);
    }

    /**
     * The alarm is only touched when the service process is not running. It is scheduled only for
     * a time option opened outside settings whose getEndTimeMillis is positive; every other case
     * cancels it.
     */
    private void startAlarm(TimeModel mode) {
        if (!isServiceRunning) {
            if (mode.isTimeModel() && !fromSetting) {
                // Cancelling first leaves at most one pending sleep alarm, because
                // getSleepAlarmIntent always builds the same PendingIntent.
                AlarmManagerHelper.cancelAlarm(getActivity(), getSleepAlarmIntent());
                if (mode.getEndTimeMillis() > 0) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(mode.getEndTimeMillis());
                    AlarmManagerHelper.scheduleAlarm(getActivity(), getSleepAlarmIntent(), calendar.getTimeInMillis());
                }
            } else {
                AlarmManagerHelper.cancelAlarm(getActivity(), getSleepAlarmIntent());
            }
        }
    }

    private void initData() {
        // Checked once per view creation. startAlarm relies on this snapshot for every later
        // click.
        isServiceRunning = AppRunningUtil.getProcessPid(getActivity(), Cfg.SERVICE_PROCESS_NAME) > 0;
        List<TimeModel> datas = buildData();
        currentMode = loadCurrentMode();
        if (currentMode.isTimeModel()) {
            endTime = currentMode.getStopTime();
        }
        int selectPos = indexOfMode(datas, currentMode);
        adapter = new TimeModelAdapter(contentType, datas, new TimeModelAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(TimeModel timeModel) {
                // State is updated before saving, because saveSelectMode and updateIndicator both
                // read currentMode and endTime.
                currentMode = timeModel;
                if (currentMode.isTimeModel()) {
                    endTime = currentMode.getEndTimeMillis();
                }
                saveSelectMode(timeModel);
                startAlarm(timeModel);
                updateIndicator();

                EventBus.getDefault().post(new PlayTimeClockEvent());
                EventBus.getDefault().post(new VideoTimingEvent(currentMode));
            }
        });
        // The stored choice is marked before the adapter is attached, so the first layout already
        // shows it.
        adapter.setSelectPosition(selectPos);
        recyclerView.setAdapter(adapter);
        updateIndicator();
    }

    private void updateIndicator() {
        if (currentMode.isTimeModel()) {
            // Example: a delta of 125,400 ms gives remainingSeconds = 125. Any delta under 1,000 ms gives 0 and
            // ends the countdown.
            long delta = endTime - System.currentTimeMillis();
            long remainingSeconds = delta / 1000;
            // True only while at least one whole second remains.
            if (delta / 1000 > 0) {
                adapter.setRemainTime(currentMode, Utils.formatMinutesSeconds(remainingSeconds));
                handler.postDelayed(setTimeTask, 1000);
            } else {
                // On expiry, the choice falls back to off, is persisted, the first row is
                // selected, listeners are told, the label is cleared and the ticking stops.
                currentMode.reset();
                endTime = 0;
                saveSelectMode(currentMode);
                adapter.setSelectPosition(0);
                EventBus.getDefault().post(new PlayTimeClockEvent());
                adapter.setRemainTime(currentMode, "");
                handler.removeCallbacks(setTimeTask);
            }
        } else {
            // For a non-timed choice there is nothing to count down, so any pending tick is
            // dropped and the label is cleared.
            handler.removeCallbacks(setTimeTask);
            adapter.setRemainTime(currentMode, "");
        }
    }

    private List<TimeModel> buildData() {
        List<TimeModel> modes = new ArrayList<>();
        // This row must stay first. indexOfMode falls back to index 0, and expiry selects position
        // 0.
        modes.add(new TimeModel(0, 0, "不开启"));

        //集
        modes.add(new TimeModel(1, 1, 1, "播放本集后"));
        modes.add(new TimeModel(1, 2, 2, "播放2集后"));
        modes.add(new TimeModel(1, 3, 3, "播放3集后"));

        //分钟、小时
        modes.add(new TimeModel(2, 10, "10分钟后"));
        modes.add(new TimeModel(2, 20, "20分钟后"));
        modes.add(new TimeModel(2, 30, "30分钟后"));
        modes.add(new TimeModel(2, 60, "1小时后"));
        modes.add(new TimeModel(2, 120, "2小时后"));

        return modes;
    }

    /**
     * With nothing stored, TimeModel(0, 0) is returned, which indexOfMode matches to the off row.
     */
    private TimeModel loadCurrentMode() {
        String recordContent = PreferencesUtil.getInstance(getContext()).getString("setting_sleep_mode", "");
        if (TextUtils.isEmpty(recordContent)) {
            return new TimeModel(0, 0);
        } else {
            return new Gson().fromJson(recordContent, TimeModel.class);
        }
    }

    private PendingIntent getSleepAlarmIntent() {
        Intent intent = new Intent("yystory.sleep.mode.time");
        // A fixed action, request code 0 and FLAG_UPDATE_CURRENT give matching PendingIntents on
        // every call, so cancelAlarm targets what scheduleAlarm set.
        return PendingIntent.getBroadcast(getActivity(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    protected int getContentType() {
        return contentType;
    }

    @Override
    public View createContentView(ViewGroup root) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View contentView = inflater.inflate(R.layout.setting_dlg_time, root, false);
        initView(contentView);
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The Handler is static and outlives this view, so pending ticks must be removed here or
        // updateIndicator would keep firing.
        handler.removeCallbacks(setTimeTask);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initData attaches the adapter to recyclerView, which initView assigns while the content
        // view is built.
        initData();
    }

    /**
     * One Handler is shared by every instance of this dialog. Its queued setTimeTask is removed in
     * onDestroyView.
     */
    private static Handler handler = new Handler();
}
