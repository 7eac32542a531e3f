package com.evronia.yayagushi.cfglib;

import android.os.Environment;

import java.io.File;

/**
 * The build's settings: package and process names, broadcast actions, the app's folders on the
 * external storage, the channel switches of this build (the standard channel: every switch off),
 * the outside services' app ids and the keys, plus the few process-wide states the screens share.
 */
public class Cfg {

    private static final String APPLICATION_ID = "com.evronia.yayagushi";

    /** Folder names end with a separator where callers append a file name to them. */
    public static final String ROOT_DIR = Environment.getExternalStorageDirectory().getPath() + File.separator + "yayagushi";
    public static final String CACHE_DIR = ROOT_DIR + File.separator + "cache" + File.separator;
    public static final String DATA_DIR = ROOT_DIR + File.separator + "data" + File.separator;
    public static final String DATA_CACHE_DIR = CACHE_DIR + "data" + File.separator;
    public static final String IMAGE_CACHE_DIR = CACHE_DIR + "image" + File.separator;
    public static final String CONFIG_DIR = ROOT_DIR + File.separator + "config" + File.separator;
    public static final String LOG_DIR = ROOT_DIR + File.separator + "log" + File.separator;
    public static final String MEDIA_DIR = ROOT_DIR + File.separator + "media" + File.separator;
    public static final String TEMP_DIR = ROOT_DIR + File.separator + "temp" + File.separator;
    public static final String IMAGE_DIR = ROOT_DIR + File.separator + "image" + File.separator;
    public static final String PICTURE_DIR = ROOT_DIR + File.separator + "picture" + File.separator;
    public static final String DOWNLOAD_DIR = ROOT_DIR + File.separator + "download" + File.separator;
    public static final String DB_DIR_PATH = DATA_DIR + "db" + File.separator;
    public static final String RESOURCE_DIR = ROOT_DIR + File.separator + "resource";
    public static final String PICTURE_BOOK_DIR = ROOT_DIR + File.separator + "picturebook";
    public static final String soundDir = MEDIA_DIR + "sound" + File.separator;
    /** The prompt tones are downloaded where SoundPoolManager plays them from. */
    public static final String promptToneDir = soundDir;

    public static final String ERROR_CODE_ACTION = APPLICATION_ID + ".action.ERROR_CODE";
    public static final String VERSION_UPDATE_ACTION = APPLICATION_ID + ".action.VERSION_UPDATE";

    /** The picture book engine runs in its own process; the audio service in another. */
    public static final String REMOTE_PROCESS_NAME = APPLICATION_ID + ":cocos";
    public static final String SERVICE_PROCESS_NAME = APPLICATION_ID + ":service";

    /** The user folder of the device id library's stored copies. */
    public static final String udidConfig = "yayagushi";

    /**
     * The picture books' default key and the RSA public key that seals it; the real values are
     * not given. A placeholder in the first commit's form, and the public half of a key pair made
     * for the stand-in server (which seals with the same public key and needs no private half).
     */
    public static final String DEFAULT_SECURITY_KEY = "YOUR_SECURITY_KEY";
    public static final String RSA_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDTlaGCwOpyCd/zhJfds2v8UU6ZHQ/a8yzwaYJT/yY+Ndq2aQz4qoUrSx/h+4qpkOLfADrtaH4AXySscPpBZTVFacvzk5usUu/VD7IjchEGYVUNA6k4H7owNij6Xd4R/qWO+unpgmxbhh6CAqwAJcHtEjFIZ3Dn7AGv8PWJubx4FQIDAQAB";

    /** This build carries the picture book engine. */
    public static final boolean cocosEnabled = true;
    /** Whether playback goes on while the eye-time lock screen shows. */
    public static final boolean keepPlayback = false;

    /** Set while the engine's process reports its interaction / timing state. */
    public static boolean interactionActive;
    public static boolean timingActive;
    /** Set by the splash from the screen's size: taller than 16:9. */
    public static boolean isFullScreen;
    /** Scheme of the API hosts that are called over TLS; the stand-in API server's run sets "http". */
    public static String secureScheme = "https";

    public static String getApplicationId() {
        return APPLICATION_ID;
    }

    public static String getPackageName() {
        return APPLICATION_ID;
    }

    public static String getPackagePrefix() {
        return APPLICATION_ID;
    }

    public static String getClientVersion() {
        return "1.0";
    }

    public static String getCocosVersion() {
        return "1";
    }

    public static String getWxAppId() {
        return "wx0000000000000000";
    }

    public static String getWxAppSecret() {
        return "0000000000000000";
    }

    public static String getQqAppId() {
        return "100000000";
    }

    public static String getWeiboAppKey() {
        return "1000000000";
    }

    public static String getUmengAppKey() {
        return "000000000000000000000000";
    }

    public static String getXiaomiAppId() {
        return "0000000000000000000";
    }

    public static String getXiaomiAppKey() {
        return "0000000000000";
    }

    public static String getOppoAppKey() {
        return "00000000000000000000000000000000";
    }

    public static String getOppoAppSecret() {
        return "00000000000000000000000000000000";
    }

    public static String getCmccAppId() {
        return "300000000000";
    }

    public static String getCmccAppKey() {
        return "00000000000000000000000000000000";
    }

    public static boolean isZeusChannel() {
        return false;
    }

    public static boolean useZeusPay() {
        return isZeusChannel();
    }

    public static boolean isCoopChannel() {
        return false;
    }

    public static boolean isYbBuild() {
        return false;
    }

    public static boolean isAlternateChannel() {
        return isYbBuild();
    }

    public static boolean isYunbu() {
        return false;
    }

    public static boolean isLionChannel() {
        return false;
    }

    public static boolean isLionStoryChannel() {
        return isLionChannel();
    }

    public static boolean isLiteEdition() {
        return false;
    }

    public static boolean isProductType() {
        return false;
    }

    public static boolean isReviewMode() {
        return false;
    }

    public static boolean isCompactBg() {
        return false;
    }

    public static boolean isAutoPayHidden() {
        return false;
    }

    public static boolean isShareHintDisabled() {
        return false;
    }

    public static boolean isGuideDisabled() {
        return false;
    }
}
