/*
 * Base screen for editing account details that gets a new avatar image and fills a birthday
 * picker, sharing one presenter, disposable set and upload helper with its subclasses. The avatar
 * flow runs takePhoto, then the choice dialog, then the camera (request 2000) or the gallery
 * (request 1000). onActivityResult then starts a crop of the chosen image into cutImagePath under
 * request 3000, which no case of its switch handles. onCreate must run before refreshSettings can
 * reach the presenter, and onDestroy releases what onCreate built.
 */
package com.evronia.yayagushi.module.account.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import cn.qqtheme.framework.picker.DateTimePicker;

import com.evronia.yayagushi.R;
import com.evronia.yayagushi.aop.annotation.MediaPlayApply;
import com.evronia.yayagushi.aop.annotation.PermissonApply;
import com.evronia.yayagushi.base.BaseActivity;
import com.evronia.yayagushi.cfglib.Cfg;
import com.evronia.yayagushi.model.account.BabyInfo;
import com.evronia.yayagushi.module.account.mvp.contract.AccountSettingContract;
import com.evronia.yayagushi.module.account.mvp.model.AccountSettingDataModel;
import com.evronia.yayagushi.module.account.mvp.presenter.AccountSettingPresenter;
import com.evronia.yayagushi.module.account.ui.fragment.EditHeadDialogFragment;
import com.evronia.yayagushi.utils.AccountHelper;
import com.evronia.yayagushi.utils.ToastUtil;
import com.evronia.yayagushi.utils.Utils;
import com.evronia.yayagushi.utils.qiniu.QiNiuUploadHelper;
import com.evronia.yayagushi.view.dialog.CustomDialogFragment;

import io.reactivex.disposables.CompositeDisposable;

import java.util.Calendar;

public abstract class BaseEditActivity extends BaseActivity implements AccountSettingContract.View {
    /**
     * The camera writes its photo to this file, and onActivityResult rebuilds the same Uri from it
     * to crop the shot.
     */
    public static final String albumImagePath = Cfg.IMAGE_DIR + "album" + ".png";
    /**
     * Every crop, from camera or gallery, writes its result to this single path, so each new crop
     * replaces the last.
     */
    public static final String cutImagePath = Cfg.IMAGE_DIR + "cut" + ".png";

    protected CompositeDisposable compositeDisposable;
    protected QiNiuUploadHelper qiNiuUploadHelper;
    protected AccountSettingPresenter presenter;


    /**
     * The dialog shows only the left button; confirming just dismisses it and does nothing else
     * here.
     */
    protected void showExitConfirmDialog() {
        new CustomDialogFragment.Builder()
                .setDlgTitle(getString(R.string.tips_message_error))
                .setDlgContent(getString(R.string.account_nickname_exit))
                .showRightBtn(false)
                .setDlgBgHeight(getResources().getDimensionPixelSize(R.dimen.dimen_176))
                .setDlgContentHeight(getResources().getDimensionPixelSize(R.dimen.dimen_152))
                .setLeftBtnWidth(getResources().getDimensionPixelSize(R.dimen.dimen_110))
                .setLeftBtnClick(getResources().getString(R.string.confirm), new CustomDialogFragment.OnLeftBtnClickListener() {
                    @Override
                    public void onLeftBtnClick(CustomDialogFragment dialogFragment) {
                        if (null != dialogFragment) {
                            dialogFragment.dismiss();
                        }
                    }
                })
                .build()
                .show(getSupportFragmentManager(), "dialog_custom");
    }

    protected void refreshSettings() {
        // The presenter stays null until onCreate runs, so a call made before then does nothing.
        if (null != presenter) {
            presenter.requestData();
        }
    }

    @PermissonApply(permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    protected void getPicFromAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Checking for a handler first avoids an ActivityNotFoundException when no gallery app is
        // installed; the user gets a toast instead.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, 1000);
        } else {
            ToastUtil.showText(getResources().getString(R.string.edit_info_not_find_gallery));
        }
    }

    @PermissonApply(permissions = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    protected void getPicFromPhoto() {
        // Without mounted external storage, or without a camera app, the method returns silently
        // with no toast.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (intent.resolveActivity(getPackageManager()) != null) {
                Uri uri = Utils.getUriForFile(this, albumImagePath);
                // With EXTRA_OUTPUT set, the photo goes to the file rather than into the result
                // Intent, which is why case 2000 ignores data.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                startActivityForResult(intent, 2000);
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed picks end here with no crop and no message.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2000:
                    /*裁剪头像*/
                    Uri uri = Utils.getUriForFile(this, albumImagePath);
                    Utils.startCropImage(this, uri, 3000, cutImagePath);

                    break;
                case 1000:
                    // GIF picks are refused with a toast because only still images are sent to the
                    // crop.
                    if (!Utils.isGifIntent(this, data)) {
                        Uri imageUri = data.getData();
                    /*裁剪头像*/
                        Utils.startCropImage(this, imageUri, 3000, cutImagePath);
                    } else {
                        ToastUtil.showText(getResources().getString(R.string.edit_info_header_cannot_gif));
                    }
                    break;
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These objects are created per activity instance and released in onDestroy.
        compositeDisposable = new CompositeDisposable();
        qiNiuUploadHelper = new QiNiuUploadHelper();
        presenter = new AccountSettingPresenter(new AccountSettingDataModel(), this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != compositeDisposable) {
            // Disposing cancels every subscription still held, so no callback reaches the view
            // after it is destroyed.
            compositeDisposable.dispose();
        }
        if (null != presenter) {
            presenter.onDestroy();
        }
    }

    protected void initBirthdayPicker(DateTimePicker dateTimePicker) {
        BabyInfo babyInfo = AccountHelper.loadBabyInfo();
        if (null != babyInfo) {
            String birthday = babyInfo.birthday;
            if (!TextUtils.isEmpty(birthday)) {
                // A stored value such as "2015-06-01" splits into 2015, 6 and 1; a part that is
                // empty or not an integer becomes 0, so "2015-xx-01" gives month 0.
                String[] dates = birthday.split("-");
                int year, month, day;
                year = (!TextUtils.isEmpty(dates[0]) && Utils.isInteger(dates[0])) ? Integer.parseInt(dates[0]) : 0;
                month = (!TextUtils.isEmpty(dates[1]) && Utils.isInteger(dates[1])) ? Integer.parseInt(dates[1]) : 0;
                day = (!TextUtils.isEmpty(dates[2]) && Utils.isInteger(dates[2])) ? Integer.parseInt(dates[2]) : 0;
                // The hour and minute are fixed at 0 because only the date comes from the saved
                // birthday.
                dateTimePicker.setSelectedItem(year, month, day, 0, 0);
            } else {
                setDefaultPickerDate(dateTimePicker);
            }
        } else {
            setDefaultPickerDate(dateTimePicker);
        }

    }

    protected void setDefaultPickerDate(DateTimePicker dateTimePicker) {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, so June reads as 5 and becomes 6 for the picker.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DATE);
        // Outside the years 2010 to 2050 the picker keeps whatever selection it already had.
        if (year >= 2010 && year <= 2050) {
            dateTimePicker.setSelectedItem(year, month, day, 0, 0);
        }
    }

    //拍照
    @MediaPlayApply(sounds = "btn_default_click_voice.mp3")
    protected void takePhoto() {
        showEditHeadDialog();
    }

    private void showEditHeadDialog() {
        new EditHeadDialogFragment.Builder()
                .setListener(new EditHeadDialogFragment.OnTakePhotoClickListener() {
                    @Override
                    public void onTakePhoto(int position, EditHeadDialogFragment fragment) {
                        // Positions 0, 1 and 2 mean camera, album and cancel. Any other position
                        // leaves the dialog open. For the first two, the dialog is dismissed only
                        // after the pick has been started.
                        switch (position) {
                            case 0://拍照
                                getPicFromPhoto();
                                fragment.dismiss();
                                break;
                            case 1://相册
                                getPicFromAlbum();
                                fragment.dismiss();
                                break;
                            case 2://取消
                                fragment.dismiss();
                                break;
                        }
                    }
                })
                .build()
                .show(getSupportFragmentManager(), "edit_head_dlg");
    }
}
