package dalsanex.ixrovik.lib.udid.fixq.utils.encrypt;

import dalsanex.ixrovik.lib.udid.fixq.utils.DesUtils;

/**
 * Makes the random 6-letter key that names a stored copy of the device info (the file is prefix + key).
 */
public class PasswordUtil {

    public static final int LENGTH = 6;

    private static final PasswordUtil INSTANCE = new PasswordUtil();

    public static PasswordUtil getInstance() {
        return INSTANCE;
    }

    public String generatePassword() {
        return DesUtils.randomString(LENGTH);
    }
}
