/*
 * Exists only to host one non-Wi-Fi dialog and finishes once the user's choice has been carried
 * out. onCreate reads the extras, works out whether playing is blocked and builds the dialog. The
 * left button either opens SafeLockActivity on the way to the settings tab, or calls goOn, which
 * restarts the player's current item or opens a picture book. The goingOn flag links the dialog's
 * dismissal to the activity's life: a dismissal without it finishes at once. Otherwise the step
 * that follows finishes it later, through goOn, onActivityResult or onDismiss.
 */
package com.evronia.yayagushi.mediaplayer;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import dalsanex.ixrovik.mediaplayer.MediaPlayerUtils;
import dalsanex.ixrovik.mediaplayer.base.MusicItem;
import dalsanex.ixrovik.mediaplayer.core.PlayerController;

import com.evronia.yayagushi.MainApplication;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.base.BaseActivity;
import com.evronia.yayagushi.model.resource.HBPlayerParams;
import com.evronia.yayagushi.module.detail.ui.dialog.ProgressDialogFragment;
import com.evronia.yayagushi.module.setting.ui.activity.SafeLockActivity;
import com.evronia.yayagushi.module.setting.ui.activity.SettingTabActivity;
import com.evronia.yayagushi.utils.PreferencesUtil;
import com.evronia.yayagushi.utils.huiben.HbJumpHelper;
import com.evronia.yayagushi.utils.interaction.InteractionJumpHelper;
import com.evronia.yayagushi.view.dialog.CustomDialogFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Des:非Wi-Fi网络提醒。KEY_FROM 0 is the audio player, 1 a picture book (KEY_PLAYER_PARAMS names it).
 * Tip type 0 asks before mobile data is used; type 1 without a book, or with mobile play switched off,
 * only leads to the settings behind the parents' lock.
 */
public class WifiTipActivity extends BaseActivity implements ProgressDialogFragment.OnDismissListener {

    public static final String KEY_TYPE = "wifi_tip_type";
    /**
     * An alias of KEY_TYPE: both names read and write the same extra.
     */
    public static final String EXTRA_TIP_TYPE = KEY_TYPE;
    public static final String KEY_FROM = "wifi_tip_from";
    /**
     * An alias of KEY_FROM, naming the same extra.
     */
    public static final String EXTRA_SOURCE_TYPE = KEY_FROM;
    public static final String KEY_FROM_DETAIL = "wifi_tip_from_detail";
    public static final String KEY_PLAY_MODE = "wifi_tip_play_mode";
    public static final String KEY_PLAYER_PARAMS = "wifi_tip_player_params";
    /**
     * An int extra; the value 1 makes a type 1 tip blocked even when a book is given.
     */
    public static final String KEY_CELLULAR_PLAY = "wifi_tip_cellular_play";
    /**
     * goOn looks only at whether this key is present to choose the interactive book path; its
     * boolean value is then passed on as the first flag.
     */
    public static final String KEY_PRE_DOWNLOAD = "wifi_tip_pre_download";

    /**
     * Matched in onActivityResult to recognise the parents' lock result.
     */
    private static final int REQUEST_SAFE_LOCK = 10086;

    /**
     * Never null after onCreate: an intent without extras gets an empty Bundle, so getInt gives 0
     * and getParcelable gives null.
     */
    private Bundle extras;
    private boolean goingOn;

    @Override
    protected String getPageName() {
        return "非WiFi网络提示对话框";
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        // Only type 1 can be blocked. For example, type 1 with no params is blocked, and so is
        // type 1 with params and cellular play 1. Type 1 with params and cellular play 0 is not
        // blocked and offers to continue, and type 0 is never blocked.
        final boolean blocked = extras.getInt(KEY_TYPE) == 1
                && (extras.getParcelable(KEY_PLAYER_PARAMS) == null || extras.getInt(KEY_CELLULAR_PLAY) == 1);
        new CustomDialogFragment.Builder()
                .setDlgTitle(getString(R.string.download_dlg_wifi_title))
                .setDlgContent(getString(blocked ? R.string.wifi_tip_play_off : R.string.wifi_tip_play_msg))
                .setLeftBtnClick(getString(blocked ? R.string.download_dlg_wifi_confirm_text_reset : R.string.video_continue_play),
                        new CustomDialogFragment.OnLeftBtnClickListener() {
                            @Override
                            public void onLeftBtnClick(CustomDialogFragment dialog) {
                                // Set before dismiss so that, whenever the dismiss listener runs,
                                // it sees that the user went on and does not finish the activity.
                                goingOn = true;
                                dialog.dismiss();
                                if (blocked) {
                                    // The lock's answer comes back in onActivityResult, which
                                    // finishes this activity.
                                    startActivityForResult(new Intent(WifiTipActivity.this, SafeLockActivity.class), REQUEST_SAFE_LOCK);
                                } else {
                                    goOn();
                                }
                            }
                        })
                .setRightBtnClick(getString(R.string.cancel), new CustomDialogFragment.OnRightBtnClickListener() {
                    @Override
                    public void onRightBtnClick(CustomDialogFragment dialog) {
                        // goingOn stays false, so the dismiss listener finishes the activity.
                        dialog.dismiss();
                    }
                })
                .setCustomDismissListener(new CustomDialogFragment.OnCustomDismissListener() {
                    @Override
                    public void onCustomDismiss() {
                        // Closing the dialog without going on finishes the activity, which only hosts it.
                        if (!goingOn) {
                            finish();
                        }
                    }
                })
                .build()
                .show(getSupportFragmentManager(), "dialog_custom");
    }

    private void goOn() {
        HBPlayerParams params = extras.getParcelable(KEY_PLAYER_PARAMS);
        // No book params means the tip came from the audio player.
        if (params == null) {
            // The player's daily tip is answered for today; the intercepted item plays again.
            PreferencesUtil pref = PreferencesUtil.getInstance(MainApplication.getContext());
            pref.saveFlag("player_wifi_tips_first", false);
            // Only the day of the year is stored, e.g. 45 for 14 February.
            pref.setLong("player_wifi_tips_day", Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
            PlayerController controller = MediaPlayerUtils.getInstance().getPlayerController();
            if (controller != null && controller.getCurrentItem() != null) {
                // Loading the queue again at the current item's index starts that item once more,
                // so it goes back through the pre-play checks; a copy of the queue is passed in
                // rather than the list getPlayQueue returned.
                List<MusicItem<?>> queue = new ArrayList<>(controller.getPlayQueue());
                controller.initPlayQueue(queue, queue.indexOf(controller.getCurrentItem()));
            }
            // No other screen follows on this path, so the activity closes here.
            finish();
        } else if (extras.containsKey(KEY_PRE_DOWNLOAD)) {
            // This activity is the dismiss listener here and on the next path, so it finishes in
            // onDismiss rather than at once.
            InteractionJumpHelper.openInteraction(this, extras.getBoolean(KEY_PRE_DOWNLOAD), false,
                    params.getId(), params.getSection(), params.getIsPreDownload(), null, this);
        } else {
            HbJumpHelper.openWithPermission(this, extras.getBoolean(KEY_FROM_DETAIL), params.getId(),
                    params.getSection(), this);
        }
    }

    /** The book's download dialog lived on this activity; it closes with it. */
    @Override
    public void onDismiss() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code is left alone. For the lock, RESULT_OK opens the settings tab at
        // index 1, and the activity finishes whatever the result.
        if (requestCode == REQUEST_SAFE_LOCK) {
            if (resultCode == RESULT_OK) {
                startActivity(new Intent(this, SettingTabActivity.class).putExtra("curr_index", 1));
            }
            finish();
        }
    }
}
