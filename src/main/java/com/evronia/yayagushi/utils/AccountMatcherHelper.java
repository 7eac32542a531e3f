/*
 * Checks account form input before submission. Each public check except the name checks shows a
 * toast for the first failed rule and returns false. Phone and password formats come from
 * RegularUtil. Name checks are silent and count length in GBK bytes before applying a character
 * pattern.
 */
package com.evronia.yayagushi.utils;

import android.text.TextUtils;

import com.layzaudio.lib.arms.utils.RegularUtil;
import com.evronia.lib.common.utils.StringUtil;
import com.evronia.yayagushi.R;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AccountMatcherHelper {

    /**
     * Emptiness is tested first, so an empty field shows the empty message rather than the format
     * message.
     */
    public static boolean isPhoneValid(String phone) {

        if (StringUtil.isEmpty(phone)) {
            ToastUtil.showText(Utils.getStringById(R.string.account_tips_phone_empty));
            return false;
        }

        if (!RegularUtil.isPhoneNumber(phone)) {
            ToastUtil.showText(Utils.getStringById(R.string.account_tips_phone_error));
            return false;
        }

        return true;
    }

    /**
     * The order decides which message is shown. Only the first password's format is checked. The
     * match is case-sensitive, so "Abc12" differs from "abc12".
     */
    public static boolean isPasswordConfirmed(String password, String rptPassWord) {

        if (StringUtil.isEmpty(password)) {
            ToastUtil.showText(Utils.getStringById(R.string.account_tips_pwd_empty));
            return false;
        }

        if (StringUtil.isEmpty(rptPassWord)) {
            ToastUtil.showText(Utils.getStringById(R.string.account_tips_pwd_confirm_empty));

            return false;
        }

        if (!RegularUtil.isValidPassword(password)) {
            ToastUtil.showText(Utils.getStringById(R.string.account_tips_pwd_error));
            return false;
        }

        if (!password.equals(rptPassWord)) {
            ToastUtil.showText(Utils.getStringById(R.string.account_tips_pwd_not_equals));
            return false;
        }
        return true;
    }

    /**
     * With confirmed false, only emptiness is checked and any non-empty password passes.
     */
    public static boolean isPasswordAcceptable(String password, boolean confirmed) {
        if (StringUtil.isEmpty(password)) {
            ToastUtil.showText(Utils.getStringById(R.string.account_tips_pwd_empty));
            return false;
        }

        if (confirmed && !RegularUtil.isValidPassword(password)) {
            ToastUtil.showText(Utils.getStringById(R.string.account_tips_pwd_error));
            return false;
        }
        return true;
    }

    public static boolean isCodeValid(String validateCode) {
        if (StringUtil.isEmpty(validateCode)) {
            ToastUtil.showText(Utils.getStringById(R.string.account_tips_code_empty));
            return false;
        }
        return true;
    }

    /**
     * Shows no toast; callers must report a failure themselves.
     */
    public static boolean isNameValid(String name) {
        if (!matchesNamePattern(name)) {
            return false;
        }
        return true;
    }

    /**
     * GBK uses 2 bytes per Chinese character and 1 per ASCII one. "a" (1 byte) fails, "ab" passes,
     * one Chinese character (2 bytes) passes, and eleven (22 bytes) fail. If GBK is unavailable,
     * the length stays 0 and every name fails.
     */
    public static boolean matchesNamePattern(String nickname) {
        if (TextUtils.isEmpty(nickname)) return false;

        int stringLen = 0;
        try {
            stringLen = nickname.getBytes("GBK").length;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        if (stringLen < 2 || stringLen > 20) {
            return false;
        }

        // Allows U+4E00 to U+9FA5, ASCII letters, digits, underscore and hyphen. The {1,20} counts
        // characters, so the byte limit above is the tighter bound for Chinese names.
        String pattern = "[\u4e00-\u9fa5a-zA-Z0-9_-]{1,20}";
        Pattern pt = Pattern.compile(pattern);
        Matcher matcher = pt.matcher(nickname);
        return matcher.matches();
    }
}
