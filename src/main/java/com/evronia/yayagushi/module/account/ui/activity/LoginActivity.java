package com.evronia.yayagushi.module.account.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.evronia.yayagushi.base.BaseActivity;
import com.evronia.yayagushi.cfglib.Cfg;
import com.evronia.yayagushi.utils.MatcherUtils;
import com.evronia.yayagushi.utils.PreferencesUtil;

/**
 * Entry to sign-in (publish type 31). It opens the login screen that fits: the Zeus channel's
 * login, one-key login when the operator gave a phone number (unless "key_not_jump" asks for
 * another way), else phone and password. The chosen screen gets this screen's extras, and its
 * answer (RESULT_OK with the extras, e.g. publish_type, curr_index, callbackId) goes back to the
 * caller unchanged.
 */
public class LoginActivity extends BaseActivity {

    private static final int REQUEST_LOGIN = 31;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            startActivityForResult(loginIntent(), REQUEST_LOGIN);
        }
    }

    private Intent loginIntent() {
        Intent intent = new Intent();
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        String phone = PreferencesUtil.getInstance(this).getString("one_key_login_phone_scrip", "");
        if (Cfg.isZeusChannel()) {
            intent.setClass(this, ZeusLoginActivity.class);
        } else if (!getIntent().getBooleanExtra("key_not_jump", false) && MatcherUtils.isValidPhoneNumber(phone)) {
            intent.setClass(this, OneKeyLoginActivity.class);
            intent.putExtra("securityphone", phone);
        } else {
            intent.setClass(this, AccountLoginActivity.class);
        }
        return intent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_LOGIN) {
            setResult(resultCode, data);
            finish();
        }
    }
}
