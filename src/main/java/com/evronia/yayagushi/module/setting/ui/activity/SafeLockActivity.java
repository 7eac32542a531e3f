package com.evronia.yayagushi.module.setting.ui.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.evronia.yayagushi.base.BaseActivity;
import com.evronia.yayagushi.base.dialog.BaseDialogFragment;
import com.evronia.yayagushi.module.setting.ui.fragment.SafeLockFragment;

/**
 * Parents' lock in front of a page: it shows SafeLockFragment and answers RESULT_OK, with the
 * extras it was started with (publish_type, curr_index), only once the lock is solved. Closing the
 * lock any other way answers RESULT_CANCELED.
 */
public class SafeLockActivity extends BaseActivity {

    private static final String TAG_LOCK = SafeLockFragment.class.getCanonicalName();

    private boolean unlocked;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        Fragment restored = getSupportFragmentManager().findFragmentByTag(TAG_LOCK);
        SafeLockFragment lockFragment = restored instanceof SafeLockFragment ? (SafeLockFragment) restored : new SafeLockFragment();
        lockFragment.setUnLockListener(new SafeLockFragment.OnUnLockListeners() {
            @Override
            public void onUnLockSuccess() {
                unlocked = true;
                setResult(RESULT_OK, getIntent());
            }
        });
        lockFragment.setOnDismissCallback(new BaseDialogFragment.onDismissCallback() {
            @Override
            public void onDismiss() {
                if (!unlocked) {
                    setResult(RESULT_CANCELED);
                }
                finish();
            }
        });
        if (restored == null) {
            lockFragment.show(getSupportFragmentManager(), TAG_LOCK);
        }
    }
}
