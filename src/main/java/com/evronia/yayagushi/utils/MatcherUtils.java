/*
 * Checks for an 11-character phone number: a leading 1, two digits, four non-space characters (so
 * masks like 138****1234 pass), four digits.
 */
package com.evronia.yayagushi.utils;

import android.text.TextUtils;

public class MatcherUtils {
    public static boolean isValidPhoneNumber(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return false;
        }
        if (!phoneNumber.matches("[1]\\d{2}\\S{4}\\d{4}") || phoneNumber.length() != 11) {
            return false;
        }
        return true;
    }
}
