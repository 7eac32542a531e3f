package com.layzaudio.lib.arms.utils;

import java.util.regex.Pattern;

/**
 * The account forms' input rules.
 */
public class RegularUtil {

    /**
     * A mainland mobile number: 11 digits starting with 1.
     */
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    /**
     * 6 to 16 letters and digits.
     */
    private static final Pattern PASSWORD = Pattern.compile("^[A-Za-z0-9]{6,16}$");

    public static boolean isPhoneNumber(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    public static boolean isValidPassword(String password) {
        return password != null && PASSWORD.matcher(password).matches();
    }
}
