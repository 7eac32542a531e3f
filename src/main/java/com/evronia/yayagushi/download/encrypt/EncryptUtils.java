/*
 * Maps a string to a dot-prefixed URL-safe Base64 name and back; empty input passes through
 * unchanged.
 */
package com.evronia.yayagushi.download.encrypt;

import android.util.Base64;

import com.evronia.lib.common.utils.StringUtil;

public class EncryptUtils {
    // name encode
    public static String encodeName(String source) {
        if (StringUtil.isEmpty(source)) {
            return source;
        } else {
            // trim drops the encoder's trailing newline; names over 230 characters are then cut.
            String encodeName = Base64.encodeToString(source.getBytes(), Base64.URL_SAFE);
            encodeName = encodeName.trim();
            if (encodeName.length() > 230) {
                encodeName = encodeName.substring(0, 230);
            }
            return "." + encodeName;
        }
    }

    public static String decodeName(String source) {
        if (StringUtil.isEmpty(source)) {
            return source;
        } else {
            // The pattern is a regex, so the first character goes whatever it is.
            source = source.replaceFirst(".", "");
            return new String(Base64.decode(source.getBytes(), Base64.URL_SAFE));
        }
    }
}
