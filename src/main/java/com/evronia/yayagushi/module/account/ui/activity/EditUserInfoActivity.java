/*
 * Lets the signed-in user edit nickname, city, family role and avatar, then saves them to the
 * server. onCreate binds the views, fills them from AccountHelper.loadUserInfo and sets up the
 * address picker. Four annotated private methods do not hold their own bodies. Each builds a join
 * point and a closure and hands them to MediaPlayAspect.aroundMediaPlay, and the closure's run
 * calls the matching static *Advice method with the activity and join point. Saving reads and
 * checks the nickname; when avatarUri holds a new cropped image it is uploaded with a Qiniu token
 * first, so saveUserInfo gets the uploaded file name, otherwise saveUserInfo runs with an empty
 * name.
 */
package com.evronia.yayagushi.module.account.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.Nullable;

import cn.qqtheme.framework.AddressPickTask;
import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;
import cn.qqtheme.framework.picker.OptionPicker;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evronia.lib.common.utils.CollectionsUtil;
import com.evronia.lib.common.utils.NetUtil;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.aop.MediaPlayAspect;
import com.evronia.yayagushi.aop.annotation.MediaPlayApply;
import com.evronia.yayagushi.model.DataResult;
import com.evronia.yayagushi.model.account.QiniuToken;
import com.evronia.yayagushi.model.account.UserDetail;
import com.evronia.yayagushi.model.account.UserInfo;
import com.evronia.yayagushi.pt.JumpUtils;
import com.evronia.yayagushi.server.ServerFactory;
import com.evronia.yayagushi.server.error.RxThrowableException;
import com.evronia.yayagushi.server.impl.UserServerImpl;
import com.evronia.yayagushi.utils.AccountHelper;
import com.evronia.yayagushi.utils.AccountMatcherHelper;
import com.evronia.yayagushi.utils.ToastUtil;
import com.evronia.yayagushi.utils.Utils;
import com.evronia.yayagushi.utils.qiniu.UploadCallBack;
import com.evronia.yayagushi.view.BtnPressShapeLayout;
import com.evronia.yayagushi.view.TitleBarView;
import com.evronia.yayagushi.view.font.FontEditText;
import com.evronia.yayagushi.view.font.FontTextView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.lang.annotation.Annotation;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONObject;

public class EditUserInfoActivity extends BaseEditActivity implements View.OnClickListener {


    SimpleDraweeView headerView;
    private FontEditText nickNameEdit;
    private FontTextView cityView;
    FontTextView familyRoleView;
    /**
     * Province id padded by padToTwoDigits followed by city id padded by padToThreeDigits; loaded
     * from the stored areaIds and sent unchanged by saveUserInfo.
     */
    private String areaCode;
    /**
     * Trimmed text of nickNameEdit, set by updateUserInfoAdvice before isInputInvalid checks it
     * and saveUserInfo sends it.
     */
    private String nickName;
    /**
     * Set in onActivityResult to the compressed copy of the cropped photo; non-null makes the next
     * save upload it first, and a successful save sets it back to null.
     */
    private Uri avatarUri;
    /**
     * Role code 1 to 7, in the order used by getFamilyRoleName and the options in
     * familyRolePickerAdvice; 0 or any other value has no role name.
     */
    int familyRole = 0;
    private TitleBarView titleBar;
    private AddressPickTask addressPicker;

    /**
     * Start empty, then loadAccountInfo copies the stored region names in before initAddressPicker
     * passes them to execute; a successful save stores them with AccountHelper.saveRegion.
     */
    private String provinceName = "";
    private String cityName = "";

    @Override
    public void onClick(View v) {
        // Only the city and family role views use this listener; the save and avatar buttons get
        // their own callbacks in bindClickListeners.
        switch (v.getId()) {
            case R.id.tv_city:
                addressPicker();
                break;
            case R.id.tv_parent:
                familyRolePicker();
                break;
        }
    }

    @MediaPlayApply(sounds = "btn_default_click_voice.mp3")
    private void addressPicker() {
        try {
            // Runs the body through MediaPlayAspect together with this method's MediaPlayApply annotation
            JoinPoint joinPoint = Factory.makeJP(addressPickerPointcut, this, this);
            MediaPlayAspect aspect = MediaPlayAspect.aspectOf();
            // Order matters: AddressPickerClosure.run casts state[0] to the activity and state[1]
            // to the JoinPoint.
            Object[] state = {this, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new AddressPickerClosure(state).linkClosureAndJoinPoint(69648);
            // The annotation is looked up by reflection only on the first call and then cached in
            // a static field; the name given to getDeclaredMethod must match this method, or
            // NoSuchMethodException is thrown and rethrown unchecked.
            Annotation annotation = addressPickerAnnotation;
            if (annotation == null) {
                annotation = EditUserInfoActivity.class.getDeclaredMethod("addressPicker").getAnnotation(MediaPlayApply.class);
                addressPickerAnnotation = annotation;
            }
            aspect.aroundMediaPlay(proceedingJoinPoint, (MediaPlayApply) annotation);
        } catch (Throwable throwable) {
            // rethrow always throws, so this throw is never reached; it only gives the compiler a
            // statement that ends the block.
            throw rethrow(throwable);
        }
    }

    @MediaPlayApply(sounds = "btn_default_click_voice.mp3")
    private void familyRolePicker() {
        // Same pattern as addressPicker, with FamilyRolePickerClosure running
        // familyRolePickerAdvice.
        try {
            JoinPoint joinPoint = Factory.makeJP(familyRolePickerPointcut, this, this);
            MediaPlayAspect aspect = MediaPlayAspect.aspectOf();
            Object[] state = {this, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new FamilyRolePickerClosure(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = familyRolePickerAnnotation;
            if (annotation == null) {
                annotation = EditUserInfoActivity.class.getDeclaredMethod("familyRolePicker").getAnnotation(MediaPlayApply.class);
                familyRolePickerAnnotation = annotation;
            }
            aspect.aroundMediaPlay(proceedingJoinPoint, (MediaPlayApply) annotation);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    @Override
    public void onQiniuTokenLoaded(QiniuToken qiniuToken) {
        // A null token ends the save here with the upload error toast; saveUserInfo is not called.
        if (qiniuToken != null) {
            uploadAvatar(qiniuToken);
        } else {
            ToastUtil.showText(getResources().getString(R.string.tips_account_upload_error));
        }
    }

    @Override
    public void onUserDetailLoaded(UserDetail userDetail) {
        AccountHelper.saveUserDetail(userDetail);
    }

    /**
     * Maps codes 1 to 7 to their strings in the same order as the picker options; any other code,
     * including the initial 0, returns null.
     */
    private String getFamilyRoleName(int familyRole) {
        String familyRoleText = null;
        if (familyRole == 1) {
            familyRoleText = getResources().getString(R.string.account_baby_mom);
        } else if (familyRole == 2) {
            familyRoleText = getResources().getString(R.string.account_baby_dady);
        } else if (familyRole == 3) {
            familyRoleText = getResources().getString(R.string.account_baby_gmom);
        }else if (familyRole == 4) {
            familyRoleText = getResources().getString(R.string.account_baby_gdady);
        }else if (familyRole == 5) {
            familyRoleText = getResources().getString(R.string.account_baby_gmother);
        }else if (familyRole == 6) {
            familyRoleText = getResources().getString(R.string.account_baby_gfather);
        }else if (familyRole == 7){
            familyRoleText = getResources().getString(R.string.account_baby_other);
        }
        return familyRoleText;
    }


    @Override
    protected String getPageName() {
        return "账号资料设置页";
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_act_edit_userinfo);
        initViews();
        initData();
        setPageId("j2");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful results for request code 3000 are handled; the cropped image is read
        // back from cutImagePath.
        if (resultCode == RESULT_OK && requestCode == 3000) {
            Bitmap mBitmap = Utils.decodeBitmapFromUri(EditUserInfoActivity.this, Utils.getUriForFile(this, cutImagePath));
            SoftReference<Bitmap> softRef = new SoftReference<>(mBitmap);
            if (softRef.get() != null) {
                Bitmap displayBitmap = softRef.get();
                // A null bitmap or one with zero height leaves avatarUri and the header image
                // unchanged.
                if (displayBitmap != null && displayBitmap.getHeight() > 0) {
                    // The compressed copy is written to a path from Utils.newImageFilePath; this
                    // Uri is what uploadAvatar later sends.
                    avatarUri = Utils.compressBitmapToFile(displayBitmap, 50, Utils.newImageFilePath());
                    if (avatarUri != null) {
                        headerView.setImageURI(Utils.getUriForFile(this, avatarUri.getPath()));
                    }
                }
            }
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // titleBar is bound in initViews; returning to the activity refreshes its play state view.
        if(titleBar != null){
            titleBar.updatePlayStateView();
        }
    }

    @Nullable
    private String padToTwoDigits(String areaId) {
        String formatedString = areaId;
        if (!TextUtils.isEmpty(areaId) && Utils.isInteger(areaId)) {
            int intAreaId = Integer.parseInt(areaId);
            if (intAreaId < 10) {
                formatedString = "0" + areaId;
            }
        }
        return formatedString;
    }

   @Nullable
    private String padToThreeDigits(String areaId) {
        String formatedString = areaId;
        if (!TextUtils.isEmpty(areaId) && Utils.isInteger(areaId)) {
            int intAreaId = Integer.parseInt(areaId);
            if (intAreaId < 100) {
                formatedString = "00" + areaId;
            } else {
                formatedString = "0" + areaId;
            }
        }
        return formatedString;
    }


    /**
     * Views must be bound here before initData, since loadAccountInfo writes into cityView,
     * nickNameEdit, headerView and familyRoleView.
     */
    private void initViews() {
        headerView = (SimpleDraweeView) findViewById(R.id.iv_header);
        titleBar = (TitleBarView) findViewById(R.id.tv_titlebar);
        nickNameEdit = (FontEditText) findViewById(R.id.et_nickname);
        cityView = (FontTextView) findViewById(R.id.tv_city);
        familyRoleView = (FontTextView) findViewById(R.id.tv_parent);
        headerView.setContentDescription(getResources().getString(R.string.user_header));
        bindClickListeners();
        initTitleBar();
    }

    /**
     * loadAccountInfo must run first: it fills provinceName and cityName, which initAddressPicker
     * passes to execute.
     */
    private void initData() {
        loadAccountInfo();
        initAddressPicker();
    }

    private void initTitleBar() {
        // The search action calls jumpToSearch, which goes through MediaPlayAspect like the other
        // annotated methods.
        titleBar.addActionView(getResources().getString(R.string.search_btn_right_txt),
                R.drawable.button_search_nevbar,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        jumpToSearch();
                    }
                }).addPlayStateView();
    }

    @MediaPlayApply(sounds = "btn_default_click_voice.mp3")
    private void jumpToSearch() {
        try {
            JoinPoint joinPoint = Factory.makeJP(jumpToSearchPointcut, this, this);
            MediaPlayAspect aspect = MediaPlayAspect.aspectOf();
            Object[] state = {this, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new JumpToSearchClosure(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = jumpToSearchAnnotation;
            if (annotation == null) {
                annotation = EditUserInfoActivity.class.getDeclaredMethod("jumpToSearch").getAnnotation(MediaPlayApply.class);
                jumpToSearchAnnotation = annotation;
            }
            aspect.aroundMediaPlay(proceedingJoinPoint, (MediaPlayApply) annotation);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Returns true after a toast for the first failed check, in this order: empty nickname,
     * AccountMatcherHelper name rule, invalid XML characters, no network. It reads the nickName
     * field, so that must be set first.
     */
    private boolean isInputInvalid() {
        if (TextUtils.isEmpty(nickName)) {
            ToastUtil.showText(getResources().getString(R.string.tips_please_add_parent_nickname));
            return true;
        }

        if (!AccountMatcherHelper.isNameValid(nickName)) {
            ToastUtil.showText(getResources().getString(R.string.tips_nickname_add_error));
            return true;
        }

        if (Utils.containsInvalidXmlChar(nickName)) {
            ToastUtil.showText(getResources().getString(R.string.tips_account_modity_has_emoji));
            return true;
        }

        if (!NetUtil.isConnected(this)) {
            ToastUtil.showText(getResources().getString(R.string.tips_net_error_remark));
            return true;
        }

        return false;
    }

    private void bindClickListeners() {
        cityView.setOnClickListener(this);
        familyRoleView.setOnClickListener(this);

        BtnPressShapeLayout saveView = (BtnPressShapeLayout) findViewById(R.id.save_layout);
        saveView.setOnBtnClickListener(
                new BtnPressShapeLayout.OnBtnClickListener() {
                    @Override
                    public void onBtnClick() {
                        // updateUserInfo is skipped whenever Utils.isRapidClick returns true.
                        if (!Utils.isRapidClick()) {
                            updateUserInfo();
                        }
                    }
                });

        // This local shadows the headerView field; it is the edit-avatar button, not the
        // SimpleDraweeView.
        BtnPressShapeLayout headerView = (BtnPressShapeLayout) findViewById(R.id.tv_editor_head);
        headerView.setOnBtnClickListener(
                new BtnPressShapeLayout.OnBtnClickListener() {
                    @Override
                    public void onBtnClick() {
                        takePhoto();
                    }
                });
    }

    private void initAddressPicker() {
        // The picker is built once here and shown later by addressPickerAdvice.
        addressPicker = new AddressPickTask(this);
        addressPicker.a(false);
        addressPicker.b(true);
        addressPicker.a(new AddressPickTask.Callback() {
            @Override
            public void a(Province mProvinceItem, City mCityItem, County mAreaItem) {
                // Joins the padded province and city ids into areaCode, e.g. province "3" and city
                // "105" give "03" + "0105" = "030105"; the names go into provinceName and cityName
                // for saveRegion after a successful save.
                String mProvinceCode = mProvinceItem.getAreaId();
                String mCityCode = mCityItem.getAreaId();

                mProvinceCode = padToTwoDigits(mProvinceCode);
                mCityCode = padToThreeDigits(mCityCode);

                areaCode = mProvinceCode + mCityCode;
                mProvinceCode = mProvinceItem.getAreaName();
                String mAreaName = mCityItem.getAreaName();
                cityView.setText(getResources().getString(R.string.edit_info_city, mProvinceCode, mAreaName));

                provinceName = mProvinceItem.getAreaName();
                cityName = mCityItem.getAreaName();
            }

            @Override
            public void a() {

            }

            @Override
            public void b() {
                // Rebuilds the city text from areaCode through findAreaNamesByCode, clearing it
                // when the code is empty or matches no area.
                if (!TextUtils.isEmpty(areaCode)) {
                    String[] areaNames = findAreaNamesByCode(areaCode);
                    if (areaNames != null) {
                        cityView.setText(getResources().getString(R.string.edit_info_city, areaNames[0], areaNames[1]));
                    } else {
                        cityView.setText("");
                    }
                } else {
                    cityView.setText("");
                }
            }
        });

        // Gets the names loaded by loadAccountInfo, since initData calls it first.
        addressPicker.execute(provinceName, cityName);
    }

    /**
     * Searches the provinces for an entry whose padded code equals area and returns {province
     * name, city or county name, ""}. A province with exactly one city is matched on that city's
     * county ids instead of city ids. Returns null when nothing matches, the data is empty or an
     * exception is thrown, whose stack trace is printed. The local provinceName and cityName
     * shadow the fields, which stay unchanged.
     */
    private String[] findAreaNamesByCode(String area) {
        try {
            ArrayList<Province> data = AddressPickTask.a();
            if (!CollectionsUtil.isEmpty(data)) {
                for (int pIndex = 0; pIndex < data.size(); pIndex++) {
                    Province provinceItem = data.get(pIndex);
                    String provinceCode = provinceItem.getAreaId();
                    String provinceName = provinceItem.getAreaName();
                    List<City> cityItems = provinceItem.getCities();

                    if (!CollectionsUtil.isEmpty(cityItems)) {
                        if (cityItems.size() == 1) {
                            List<County> counties = cityItems.get(0).getCounties();
                            for (int cIndex = 0; cIndex < counties.size(); cIndex++) {
                                County countyItem = counties.get(cIndex);
                                String countyCode = countyItem.getAreaId();
                                String countyName = countyItem.getAreaName();
                                if (TextUtils.equals(padToTwoDigits(provinceCode) +
                                            padToThreeDigits(countyCode), area)) {
                                    return new String[] { provinceName, countyName, "" };
                                }
                            }
                        } else {
                            for (int cIndex = 0; cIndex < cityItems.size(); cIndex++) {
                                City cityItem = cityItems.get(cIndex);
                                String curCode = cityItem.getAreaId();
                                String cityName = cityItem.getAreaName();
                                if (TextUtils.equals(padToTwoDigits(provinceCode) +
                                        padToThreeDigits(curCode), area)) {
                                    return new String[] { provinceName, cityName, "" };
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Fills the views from the stored UserInfo; cityView shows province and city only when both
     * stored names are non-empty.
     */
    private void loadAccountInfo() {
        provinceName = AccountHelper.loadUserInfo().proName;
        cityName = AccountHelper.loadUserInfo().areaName;
        areaCode = AccountHelper.loadUserInfo().areaIds;
        String nickName = AccountHelper.loadUserInfo().nickName;
        long userId = AccountHelper.loadUserInfo().userId;

        if (TextUtils.isEmpty(areaCode)) {
            cityView.setText("");
        }
        if (!TextUtils.isEmpty(cityName) && !TextUtils.isEmpty(provinceName)) {
            cityView.setText(getResources().getString(R.string.edit_info_city, provinceName, cityName));
        }
        // A nickname equal to the default, the account_listen_friend text followed by the user id
        // (e.g. that text plus 42 for user 42), counts as unset and is shown as a hint instead of
        // text.
        String defaultNickname = getResources().getString(R.string.account_listen_friend) + userId;
        if (TextUtils.isEmpty(nickName) || TextUtils.equals(nickName, defaultNickname)) {
            nickNameEdit.setHint(getResources().getString(R.string.account_nickname_not_setting));
        } else {
            nickNameEdit.setText(AccountHelper.loadUserInfo().nickName);
        }
        // Puts the cursor after any prefilled nickname.
        nickNameEdit.setSelection(nickNameEdit.getText().toString().length());
        headerView.setImageURI(Utils.parseUriOrEmpty(AccountHelper.loadUserInfo().cover));
        familyRole = AccountHelper.loadUserInfo().familyRole;
        familyRoleView.setText(getFamilyRoleName(familyRole));
        refreshAvatar();
    }

    /**
     * Sets the placeholder for the family role first, so it stays when the cover is empty; the
     * cover image is only set when its URL is non-empty.
     */
    private void refreshAvatar() {
        UserInfo userInfo = AccountHelper.loadUserInfo();
        if (userInfo != null) {
            String avatarUrl = userInfo.cover;
            Utils.setAvatarPlaceholder(userInfo.familyRole, headerView.getHierarchy());
            if (!TextUtils.isEmpty(avatarUrl)) {
                headerView.setImageURI(Utils.parseUriOrEmpty(userInfo.cover));
            }
        }
    }

    private void uploadAvatar(final QiniuToken qiniuToken) {
        // A call while an upload is running returns without uploading.
        if (qiNiuUploadHelper.isUploading()) {
            return;
        }
        qiNiuUploadHelper.upload(qiniuToken, avatarUri, new UploadCallBack() {
            @Override
            public void onFailure(String errMsg) {
                ToastUtil.showText(getResources().getString(R.string.tips_account_upload_error));
            }

            @Override
            public void onSuccess(JSONObject obj) {
                // The uploaded file name becomes the avatar value of the save request.
                saveUserInfo(qiniuToken.fileName);
            }
        });
    }

    @MediaPlayApply(sounds = "btn_default_click_voice.mp3")
    private void updateUserInfo() {
        try {
            JoinPoint joinPoint = Factory.makeJP(updateUserInfoPointcut, this, this);
            MediaPlayAspect aspect = MediaPlayAspect.aspectOf();
            Object[] state = {this, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new UpdateUserInfoClosure(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = updateUserInfoAnnotation;
            if (annotation == null) {
                annotation = EditUserInfoActivity.class.getDeclaredMethod("updateUserInfo").getAnnotation(MediaPlayApply.class);
                updateUserInfoAnnotation = annotation;
            }
            aspect.aroundMediaPlay(proceedingJoinPoint, (MediaPlayApply) annotation);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * fileName is "" when no new avatar was chosen.
     */
    private void saveUserInfo(String fileName) {
        Disposable disposable = UserServerImpl.getInstance()
                .editUserInfo(nickName, fileName, areaCode, familyRole, 0, "", "", "", 1)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showProgressDialog(getResources().getString(R.string.tips_saving));
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<DataResult>() {
                    @Override
                    public void onNext(DataResult dataResult) {
                        hideProgressDialog();

                        if (dataResult != null) {
                            // Status 0 is success. Status 12011, here or as an
                            // RxThrowableException status in onError, opens showExitConfirmDialog,
                            // and other statuses show the server message. A null result only hides
                            // the dialog.
                            switch (dataResult.status) {
                                case 0:
                                    AccountHelper.saveRegion(provinceName, cityName, "");
                                    ToastUtil.showText(getResources().getString(R.string.tips_save_success));
                                    refreshSettings();
                                    // Clearing avatarUri keeps the next save from uploading the
                                    // same image again.
                                    avatarUri = null;
                                    break;
                                case 12011:
                                    showExitConfirmDialog();
                                    break;
                                default:
                                    ToastUtil.showText(dataResult.msg);
                                    break;
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideProgressDialog();
                        if (e instanceof RxThrowableException) {
                            if (12011 == ((RxThrowableException) e).getStatus()) {
                                showExitConfirmDialog();
                            } else {
                                ToastUtil.showError(e, getResources().getString(R.string.tips_save_failed));
                            }
                        } else {
                            ToastUtil.showError(e, getResources().getString(R.string.tips_save_failed));
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
        // Added to compositeDisposable so the request is disposed along with that container.
        compositeDisposable.add(disposable);
    }

    /**
     * Set by initJoinPoints from the static initializer, before any instance method can call
     * Factory.makeJP with it.
     */
    private static JoinPoint.StaticPart jumpToSearchPointcut = null;

    /**
     * Cached MediaPlayApply annotation, null until jumpToSearch first runs.
     */
    private static Annotation jumpToSearchAnnotation;

    /**
     * Body of jumpToSearch, called by JumpToSearchClosure.run when the aspect proceeds.
     */
    static final void jumpToSearchAdvice(final EditUserInfoActivity activity, JoinPoint joinPoint) {
        JumpUtils.getInstance().createParameter(3).start(activity);
    }



    private static JoinPoint.StaticPart updateUserInfoPointcut = null;

    private static Annotation updateUserInfoAnnotation;

    static final void updateUserInfoAdvice(final EditUserInfoActivity activity, JoinPoint joinPoint) {
        // The edit text is read and trimmed into the field first, since isInputInvalid and
        // saveUserInfo both read nickName.
        activity.nickName = activity.nickNameEdit.getText().toString().trim();
        if (activity.isInputInvalid()) {
            return;
        }
        // With a new avatar the save waits for a token: onQiniuTokenLoaded uploads, then
        // saveUserInfo runs with the file name.
        if (activity.avatarUri != null) {
            activity.presenter.requestQiniuToken(1);
        } else {
            activity.saveUserInfo("");
        }
    }



    private static JoinPoint.StaticPart addressPickerPointcut = null;

    private static Annotation addressPickerAnnotation;

    /**
     * Body of addressPicker; does nothing if initAddressPicker has not created the picker.
     */
    static final void addressPickerAdvice(final EditUserInfoActivity activity, JoinPoint joinPoint) {
        if (activity.addressPicker != null) {
            activity.addressPicker.a(activity.getResources().getColor(R.color.color_unbind_dialog_bg));
        }
    }



    private static JoinPoint.StaticPart familyRolePickerPointcut = null;

    private static Annotation familyRolePickerAnnotation;

    static final void familyRolePickerAdvice(final EditUserInfoActivity activity, JoinPoint joinPoint) {
        // Options are listed in role-code order so index + 1 in the listener gives the code that
        // getFamilyRoleName maps back, e.g. index 0 gives 1, the account_baby_mom text; reordering
        // this array breaks that mapping.
        OptionPicker optionPicker = new OptionPicker(activity, new String[] {activity.getResources().getString(R.string.account_baby_mom),
                activity.getResources().getString(R.string.account_baby_dady),activity.getResources().getString(R.string.account_baby_gmom),
                activity.getResources().getString(R.string.account_baby_gdady),activity.getResources().getString(R.string.account_baby_gmother),
                activity.getResources().getString(R.string.account_baby_gfather),activity.getResources().getString(R.string.account_baby_other) });
        optionPicker.d(false);
        optionPicker.d(activity.getResources().getDimensionPixelOffset(R.dimen.dimen_15));
        optionPicker.e(activity.getResources().getDimensionPixelOffset(R.dimen.dimen_15));
        optionPicker.f(activity.getResources().getColor(R.color.color_unbind_dialog_bg));
        optionPicker.c(activity.getResources().getColor(R.color.color_unbind_dialog_bg));
        optionPicker.a(0F);
        optionPicker.a(0, 1);
        optionPicker.a(1);
        optionPicker.c(true);
        optionPicker.b(Gravity.CENTER);
        optionPicker.a(new OptionPicker.OnOptionPickListener() {

            @Override
            public void a(int index, String item) {
                // Updates only the code, label and avatar placeholder; the server gets the new
                // role on the next save.
                activity.familyRole = index + 1;
                activity.familyRoleView.setText(item);
                Utils.setAvatarPlaceholder(activity.familyRole, activity.headerView.getHierarchy());
            }
        });
        optionPicker.m();
    }

    static {
        // Runs once at class load, so every *Pointcut field is set before the wrapped methods call
        // Factory.makeJP.
        initJoinPoints();
    }

    private static void initJoinPoints() {
        // Each method signature names the wrapped method, its declaring class and its void return
        // type, and must match the real method.
        Factory factory = new Factory("EditUserInfoActivity.java", EditUserInfoActivity.class);
        jumpToSearchPointcut = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "jumpToSearch", "com.evronia.yayagushi.module.account.ui.activity.EditUserInfoActivity", "", "", "", "void"),
                145);
        updateUserInfoPointcut = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "updateUserInfo", "com.evronia.yayagushi.module.account.ui.activity.EditUserInfoActivity", "", "", "", "void"),
                309);
        addressPickerPointcut = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "addressPicker", "com.evronia.yayagushi.module.account.ui.activity.EditUserInfoActivity", "", "", "", "void"),
                376);
        familyRolePickerPointcut = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "familyRolePicker", "com.evronia.yayagushi.module.account.ui.activity.EditUserInfoActivity", "", "", "", "void"),
                383);
    }

    // Throws any Throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
