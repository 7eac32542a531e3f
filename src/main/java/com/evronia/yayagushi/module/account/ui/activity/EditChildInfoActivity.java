/*
 * Edits the stored child profile and saves it to the server. onCreate wires the sex, birthday and
 * save views and fills them from AccountHelper's stored BabyInfo. selectSex and showBirthday keep
 * the sex and birthday fields in step with what is shown, and save reads those fields. Saving
 * chains the profile update into a fresh user-detail fetch, both off the main thread, and ends the
 * screen only on success; pending requests live in disposables.
 */
package com.evronia.yayagushi.module.account.ui.activity;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.base.BaseActivity;
import com.evronia.yayagushi.model.DataResult;
import com.evronia.yayagushi.model.account.BabyInfo;
import com.evronia.yayagushi.model.account.UserDetail;
import com.evronia.yayagushi.model.account.UserInfo;
import com.evronia.yayagushi.server.ServerFactory;
import com.evronia.yayagushi.server.impl.UserServerImpl;
import com.evronia.yayagushi.utils.AccountHelper;
import com.evronia.yayagushi.utils.ToastUtil;

import java.util.Calendar;
import java.util.Locale;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * The child's profile (publish type 13): name, sex and birthday ("year-month-day"). Saving sends
 * them with the parent's own fields unchanged (update type 1, the child), then stores the user
 * detail the server gives back.
 */
public class EditChildInfoActivity extends BaseActivity {

    private static final int UPDATE_TYPE_CHILD = 1;

    private EditText nameEdit;
    private TextView boyView, girlView, birthdayView;
    /**
     * Stays 0 until a sex view is tapped or a stored baby supplies one, and is sent to the server
     * as it stands.
     */
    private int sex;
    /**
     * Never null: it starts empty and showBirthday maps null to empty, so the split in
     * pickBirthday cannot meet null.
     */
    private String birthday = "";
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_act_edit_childinfo);
        ((TextView) findViewById(R.id.title_tv)).setText(R.string.account_child_info_title);
        findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        nameEdit = findViewById(R.id.et_baby_name);
        boyView = findViewById(R.id.tv_boy);
        girlView = findViewById(R.id.tv_girl);
        birthdayView = findViewById(R.id.tv_birthday);
        boyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSex(BabyInfo.SEX_MAN);
            }
        });
        girlView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSex(BabyInfo.SEX_WOMAN);
            }
        });
        birthdayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickBirthday();
            }
        });
        findViewById(R.id.tv_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        // With no stored baby the name stays blank and sex stays 0. The birthday view keeps its
        // layout text, since showBirthday is not called.
        BabyInfo baby = AccountHelper.loadBabyInfo();
        if (baby != null) {
            nameEdit.setText(baby.name);
            selectSex(baby.sex);
            showBirthday(baby.birthday);
        }
    }

    private void selectSex(int sex) {
        this.sex = sex;
        // Both views are set on each call, so at most one looks chosen, and neither does for a
        // value that matches no constant.
        boyView.setSelected(sex == BabyInfo.SEX_MAN);
        girlView.setSelected(sex == BabyInfo.SEX_WOMAN);
    }

    private void showBirthday(String birthday) {
        this.birthday = birthday == null ? "" : birthday;
        birthdayView.setText(TextUtils.isEmpty(this.birthday) ? getString(R.string.account_child_birthday_hint) : this.birthday);
    }

    private void pickBirthday() {
        Calendar calendar = Calendar.getInstance();
        // An empty birthday splits into one empty part, so the length check fails and the picker
        // opens at today. For example, "2019-03-07" gives set(2019, 2, 7), because Calendar months
        // count from 0.
        String[] parts = birthday.split("-");
        if (parts.length == 3) {
            try {
                calendar.set(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1, Integer.parseInt(parts[2]));
            } catch (NumberFormatException ignored) {
                // An unreadable birthday starts the picker at today.
            }
        }
        DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // The picker's month is 0-based, so one is added back, and Locale.US keeps the
                // digits ASCII. For example, year 2020, month 0, day 5 becomes "2020-01-05".
                showBirthday(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, dayOfMonth));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // Caps the picker at the current moment, so a birthday cannot be set in the future.
        dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        dialog.show();
    }

    private void save() {
        String name = nameEdit.getText().toString().trim();
        // The trimmed name must be non-empty; a blank or spaces-only name shows a toast and sends
        // nothing.
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showText(getString(R.string.account_child_name_empty));
            return;
        }
        UserInfo user = AccountHelper.loadUserInfo();
        BabyInfo baby = AccountHelper.loadBabyInfo();
        // The child's cover is not edited on this screen, so the stored one is resent, or an empty
        // one when no baby is stored.
        String babyCover = baby == null ? "" : baby.cover;
        disposables.add(UserServerImpl.getInstance()
                .editUserInfo(user.nickName, user.cover, user.areaIds, user.familyRole, UPDATE_TYPE_CHILD, babyCover, name, birthday, sex)
                .flatMap(new Function<DataResult, Observable<UserDetail>>() {
                    @Override
                    public Observable<UserDetail> apply(DataResult result) {
                        // The update's DataResult is ignored. The follow-up fetch returns the
                        // whole user detail, which onNext stores so the local copy matches the
                        // server.
                        return ServerFactory.getUserServer().getUserDetail();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<UserDetail>() {
                    @Override
                    public void onNext(UserDetail userDetail) {
                        AccountHelper.saveUserDetail(userDetail);
                        ToastUtil.showText(getString(R.string.account_child_saved));
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the screen stays open with its input, so save can be pressed
                        // again.
                        ToastUtil.showText(getString(R.string.account_child_save_failed));
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }

    @Override
    protected void onDestroy() {
        // Disposing before super.onDestroy cuts off a late response that would otherwise toast and
        // call finish on an activity already being destroyed.
        disposables.dispose();
        super.onDestroy();
    }
}
