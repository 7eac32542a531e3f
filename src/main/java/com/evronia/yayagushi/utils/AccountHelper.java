/*
 * Keeps the signed-in user's state in the private SharedPreferences file "yaya_account": profile,
 * baby, coin balance and pay type, member status, token and refer id. saveUserDetail spreads a
 * server UserDetail over per-section savers, and the load and get methods rebuild values from the
 * same keys with fixed defaults. Every write uses apply(), so later reads in the process see it at
 * once while the disk write happens in the background. logout clears the whole file and also
 * resets related caches elsewhere.
 */
package com.evronia.yayagushi.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.evronia.yayagushi.MainApplication;
import com.evronia.yayagushi.db.helper.EntityPriceDatabaseHelper;
import com.evronia.yayagushi.db.helper.ListenRecordDatabaseHelper;
import com.evronia.yayagushi.event.UpdateListenRecordListEvent;
import com.evronia.yayagushi.model.account.BabyInfo;
import com.evronia.yayagushi.model.account.ThirdInfo;
import com.evronia.yayagushi.model.account.UserDetail;
import com.evronia.yayagushi.model.account.UserInfo;
import com.evronia.yayagushi.server.SyncRecentDataHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

public class AccountHelper {

    private static final String PREFS_NAME = "yaya_account";

    /**
     * Baby keys shared by saveBabyInfo and loadBabyInfo; renaming one orphans stored data.
     */
    public static class BabyKey {
        static final String ID = "baby_id";
        static final String NAME = "baby_name";
        static final String COVER = "baby_cover";
        static final String SEX = "baby_sex";
        static final String BIRTHDAY = "baby_birthday";
    }

    /**
     * The province, area and country name keys are set only through saveRegion; saveUserInfo
     * writes back their current values.
     */
    public static class UserKey {

        static final String USER_ID = "user_id";
        static final String USER_ACCOUNT = "user_account";
        static final String PHONE = "user_phone";
        static final String USER_NAME = "user_name";
        static final String USER_COVER = "user_cover";
        static final String USER_SEX = "user_sex";
        static final String USER_BIRTHDAY = "user_birthday";
        static final String USER_AREA_IDS = "user_areaids";
        static final String USER_AREA_NAME = "user_areaname";
        static final String USER_COUNTRY_NAME = "user_countryname";
        static final String USER_PRO_NAME = "user_proname";
        static final String USER_DESCRIPTION = "user_description";
        static final String USER_FAMILY_ROLE = "user_familyRole";
        static final String USER_THIRD_WX = "user_third_wx";
        static final String USER_FLAG = "user_flag";
        static final String ENCRYPT_USER_ID = "encrypt_user_id";
        static final String SELECTED_INTEREST_NUM = "selected_interest_num";
    }

    /**
     * Coin balance and last pay type, written together by saveCoinAndPayType or separately.
     */
    public static class PayKey {
        static final String COIN = "coin";
        static final String LAST_PAY_TYPE = "lastPayType";
    }

    /**
     * Member keys read back by loadMemberInfo, which isVip depends on.
     */
    public static class MemberKey {
        static final String TYPE = "memberType";
        static final String EXPIRE_TIME = "expire_Time";
        static final String SERVER_TIME = "server_Time";
        static final String SUBSCRIBE_STATUS = "subscribe_status";
    }

    public static String getPrefsName() {
        return PREFS_NAME;
    }

    /**
     * Reads any string key from the account file, e.g. "token" or "refer_id".
     */
    public static String getPrefString(String name, String defValue) {
        SharedPreferences preferences = getPrefs();
        return preferences.getString(name, defValue);
    }

    /**
     * Returns "" when no account is stored, the same value isLoggedIn treats as signed out.
     */
    public static String getUserAccount(boolean forceLoadDb) {
        SharedPreferences preferences = getPrefs();
        return preferences.getString(UserKey.USER_ACCOUNT, "");
    }

    public static void saveLastPayType(int paytype) {
        SharedPreferences preferences = getPrefs();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(PayKey.LAST_PAY_TYPE, paytype);
        editor.apply();
    }

    public static void saveCoin(long coin) {
        SharedPreferences preferences = getPrefs();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(PayKey.COIN, coin);
        editor.apply();
    }

    /**
     * One editor, so both values are applied together.
     */
    private static void saveCoinAndPayType(long coin, int payType) {
        SharedPreferences preferences = getPrefs();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(PayKey.COIN, coin);
        editor.putInt(PayKey.LAST_PAY_TYPE, payType);
        editor.apply();
    }

    /**
     * A null baby leaves the previously stored baby values untouched.
     */
    private static void saveBabyInfo(BabyInfo babyInfo) {
        if (babyInfo == null) return;
        SharedPreferences preferences = getPrefs();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(BabyKey.ID, babyInfo.id);
        editor.putString(BabyKey.NAME, babyInfo.name);
        editor.putString(BabyKey.COVER, babyInfo.cover);
        editor.putInt(BabyKey.SEX, babyInfo.sex);
        editor.putString(BabyKey.BIRTHDAY, babyInfo.birthday);
        editor.apply();
    }

    /**
     * The VIP flag goes to the app-wide PreferencesUtil store, not this file, so logout's clear
     * does not reset it.
     */
    private static void saveMemberInfo(UserDetail.Member member) {
        if (member == null) return;
        if (member.isVip()) {
            PreferencesUtil.getInstance(MainApplication.getAppContext()).saveFlag("first_show_vip_past_dialog", true);
        }
        SharedPreferences preferences = getPrefs();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(MemberKey.TYPE, member.memberType);
        editor.putLong(MemberKey.EXPIRE_TIME, member.expireTime);
        editor.putLong(MemberKey.SERVER_TIME, member.serverTime);
        editor.putInt(MemberKey.SUBSCRIBE_STATUS, member.subscribeStatus);
        editor.apply();
    }

    /**
     * userDetail itself must be non-null. A null section is skipped and keeps its stored values.
     * Sections use separate editors, so they are applied one after another rather than as one
     * unit.
     */
    public static void saveUserDetail(UserDetail userDetail) {
        saveUserInfo(userDetail.user);
        saveBabyInfo(userDetail.baby);
        if (userDetail.wallet != null) {
            saveCoinAndPayType(userDetail.wallet.balance, userDetail.wallet.lastPayType);
        }
        saveThirdInfo(userDetail.thirdBindList);
        saveMemberInfo(userDetail.member);
    }

    private static void saveUserInfo(UserInfo userInfo) {
        if (userInfo == null) return;
        SharedPreferences preferences = getPrefs();
        SharedPreferences.Editor editor = preferences.edit();

        editor.putLong(UserKey.USER_ID, userInfo.userId);
        editor.putString(UserKey.USER_ACCOUNT, userInfo.account);
        editor.putString(UserKey.PHONE, userInfo.phone);
        editor.putString(UserKey.USER_NAME, userInfo.nickName);
        editor.putString(UserKey.USER_COVER, userInfo.cover);
        editor.putInt(UserKey.USER_SEX, userInfo.sex);
        editor.putString(UserKey.USER_BIRTHDAY, userInfo.birthday);
        editor.putString(UserKey.USER_AREA_IDS, userInfo.areaIds);
        // Rewrites the region names with their current values, so a profile save leaves whatever
        // saveRegion stored.
        editor.putString(UserKey.USER_PRO_NAME, preferences.getString(UserKey.USER_PRO_NAME, ""));
        editor.putString(UserKey.USER_AREA_NAME, preferences.getString(UserKey.USER_AREA_NAME, ""));
        editor.putString(UserKey.USER_COUNTRY_NAME, preferences.getString(UserKey.USER_COUNTRY_NAME, ""));
        editor.putLong(UserKey.USER_FLAG, userInfo.userFlag);
        editor.putString(UserKey.USER_DESCRIPTION, userInfo.description);
        editor.putInt(UserKey.USER_FAMILY_ROLE, userInfo.familyRole);


        editor.putString(UserKey.ENCRYPT_USER_ID, userInfo.encryptUserId);
        editor.putInt(UserKey.SELECTED_INTEREST_NUM, userInfo.selectedInterestNum);
        editor.apply();
    }

    public static void savePhone(String phone) {
        SharedPreferences preferences = getPrefs();
        preferences.edit().putString(UserKey.PHONE, phone).apply();
    }

    public static void saveIntPref(String name, int value) {
        SharedPreferences preferences = getPrefs();
        preferences.edit().putInt(name, value).apply();
    }

    public static void saveRegion(String proName, String areaName, String countryName) {
        SharedPreferences preferences = getPrefs();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(UserKey.USER_PRO_NAME, proName);
        editor.putString(UserKey.USER_AREA_NAME, areaName);
        editor.putString(UserKey.USER_COUNTRY_NAME, countryName);
        editor.apply();
    }

    /**
     * Only entries of thirdType 3 are stored, and the last one wins. With none, the old name
     * stays. Elements must be non-null.
     */
    private static void saveThirdInfo(ThirdInfo[] thirdInfos) {
        if (thirdInfos == null) return;
        SharedPreferences preferences = getPrefs();
        SharedPreferences.Editor editor = preferences.edit();

        for (ThirdInfo thirdInfo : thirdInfos) {
            if (thirdInfo.thirdType == 3) {
                editor.putString(UserKey.USER_THIRD_WX, thirdInfo.nickName);
            }
        }
        editor.apply();
    }

    /**
     * Always returns an object; with nothing stored, userId is 0, sex defaults to 1 and strings
     * are "".
     */
    public static UserInfo loadUserInfo() {
        SharedPreferences preferences = getPrefs();
        UserInfo userInfo = new UserInfo();
        userInfo.userId = preferences.getLong(UserKey.USER_ID, 0);
        userInfo.nickName = preferences.getString(UserKey.USER_NAME, "");
        userInfo.account = preferences.getString(UserKey.USER_ACCOUNT, "");
        userInfo.phone = preferences.getString(UserKey.PHONE, "");
        userInfo.cover = preferences.getString(UserKey.USER_COVER, "");
        userInfo.sex = preferences.getInt(UserKey.USER_SEX, 1);
        userInfo.birthday = preferences.getString(UserKey.USER_BIRTHDAY, "");
        userInfo.areaIds = preferences.getString(UserKey.USER_AREA_IDS, "");
        userInfo.areaName = preferences.getString(UserKey.USER_AREA_NAME, "");
        userInfo.proName = preferences.getString(UserKey.USER_PRO_NAME, "");
        userInfo.countryName = preferences.getString(UserKey.USER_COUNTRY_NAME, "");
        userInfo.description = preferences.getString(UserKey.USER_DESCRIPTION, "");
        userInfo.familyRole = preferences.getInt(UserKey.USER_FAMILY_ROLE, 0);
        userInfo.wxName = preferences.getString(UserKey.USER_THIRD_WX, "");
        userInfo.userFlag = preferences.getLong(UserKey.USER_FLAG, 0);
        userInfo.encryptUserId = preferences.getString(UserKey.ENCRYPT_USER_ID, "");
        userInfo.selectedInterestNum = preferences.getInt(UserKey.SELECTED_INTEREST_NUM, 0);
        return userInfo;
    }

    public static void saveToken(String token) {
        SharedPreferences preferences = getPrefs();
        preferences.edit().putString( "token", token).apply();
    }

    /**
     * Runs on the io scheduler, and any error is replaced by an empty stream and dropped. The
     * event is posted only after sync returns, so listeners reload synced records. forceClean
     * wipes local records first.
     */
    public static void refreshListenRecords(final boolean forceClean) {
        Observable.create(new ObservableOnSubscribe<Void>() {
            @Override
            public void subscribe(ObservableEmitter<Void> emitter) throws Exception {
                if (forceClean) {
                    ListenRecordDatabaseHelper.clearListenRecords();
                }
                SyncRecentDataHelper.sync();
                EventBus.getDefault().post(new UpdateListenRecordListEvent());
            }
        }).subscribeOn(Schedulers.io()).onErrorResumeNext(Observable.empty()).subscribe();
    }

    /**
     * Returns null when no baby id is stored or it is 0, so callers must check.
     */
    public static BabyInfo loadBabyInfo() {
        SharedPreferences preferences = getPrefs();
        long babyId = preferences.getLong(BabyKey.ID, 0);
        if (babyId == 0) {
            return null;
        }
        BabyInfo babyInfo = new BabyInfo();
        babyInfo.id = preferences.getLong(BabyKey.ID, 0);
        babyInfo.name = preferences.getString(BabyKey.NAME, "");
        babyInfo.cover = preferences.getString(BabyKey.COVER, "");
        babyInfo.sex = preferences.getInt(BabyKey.SEX, 0);
        babyInfo.birthday = preferences.getString(BabyKey.BIRTHDAY, "");
        return babyInfo;
    }

    public static void saveReferId(String referId) {
        SharedPreferences preferences = getPrefs();
        preferences.edit().putString("refer_id", referId).apply();
    }

    /**
     * With no member data stored, memberType is -1 and the other fields are 0.
     */
    public static boolean isVip() {
        return loadMemberInfo().isVip();
    }

    public static UserDetail.Member loadMemberInfo() {
        UserDetail.Member member = new UserDetail.Member();
        SharedPreferences preferences = getPrefs();
        member.memberType = preferences.getInt(MemberKey.TYPE, -1);
        member.expireTime = preferences.getLong(MemberKey.EXPIRE_TIME, 0);
        member.serverTime = preferences.getLong(MemberKey.SERVER_TIME, 0);
        member.subscribeStatus = preferences.getInt(MemberKey.SUBSCRIBE_STATUS, 0);
        return member;
    }

    public static long getCoin() {
        SharedPreferences preferences = getPrefs();
        UserDetail.PayInfo payInfo = new UserDetail.PayInfo();
        payInfo.balance = preferences.getLong(AccountHelper.PayKey.COIN, 0);
        return payInfo.balance;
    }

    /**
     * Defaults to 71 when no pay type has been stored.
     */
    public static int getLastPayType() {
        SharedPreferences preferences = getPrefs();
        UserDetail.PayInfo payInfo = new UserDetail.PayInfo();
        payInfo.lastPayType = preferences.getInt(AccountHelper.PayKey.LAST_PAY_TYPE, 71);
        return payInfo.lastPayType;
    }

    public static String getThirdWxName() {
        SharedPreferences preferences = getPrefs();
        return preferences.getString(UserKey.USER_THIRD_WX, "");
    }

    public static String getReferId() {
        SharedPreferences preferences = getPrefs();
        return preferences.getString("refer_id", "");
    }

    public static String getToken() {
        SharedPreferences preferences = getPrefs();
        return preferences.getString("token", "");
    }

    /**
     * Stores "" instead of removing the key; getToken returns "" in both cases.
     */
    public static void clearToken() {
        SharedPreferences preferences = getPrefs();
        preferences.edit().putString("token", "").apply();
    }

    public static long getUserId() {
        SharedPreferences preferences = getPrefs();
        return preferences.getLong(UserKey.USER_ID, 0);
    }

    public static String getEncryptUserId() {
        SharedPreferences preferences = getPrefs();
        return preferences.getString(UserKey.ENCRYPT_USER_ID, "");
    }

    public static boolean isLoggedIn() {
        SharedPreferences preferences = getPrefs();
        String userAccount = preferences.getString(UserKey.USER_ACCOUNT, "");
        return !TextUtils.isEmpty(userAccount);
    }

    /**
     * Tests bit value 4: userFlag 6 gives 6 & 4 = 4, true; userFlag 3 gives 0, false.
     */
    public static boolean hasUserFlag() {
        SharedPreferences preferences = getPrefs();
        long userFlag = preferences.getLong(UserKey.USER_FLAG, 0);
        return (int)(userFlag & 4) > 0;
    }

    public static void logout() {
        // Read before the clear, which wipes USER_ID; clearEntityCache needs the old id.
        long userId = AccountHelper.getUserId();

        final SharedPreferences preferences = getPrefs();
        preferences.edit().clear().apply();
        PreferencesUtil util = PreferencesUtil.getInstance(MainApplication.getAppContext());
        util.setString("pref_baby_interest_selected", "");

        EntityPriceDatabaseHelper.clearEntityPrices();
        DataCleanManager.clearEntityCache(userId);
    }

    /**
     * Looked up on every call by file name; MODE_PRIVATE limits the file to this app.
     */
    private static SharedPreferences getPrefs() {
        return MainApplication.getAppContext().getSharedPreferences(getPrefsName(), Context.MODE_PRIVATE);
    }

}
