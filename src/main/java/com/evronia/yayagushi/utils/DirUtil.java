/*
 * Creates the app's storage folders under the Cfg paths by passing each to FileUtil.createPath,
 * starting with a .nomedia entry under ROOT_DIR.
 */
package com.evronia.yayagushi.utils;

import android.os.Environment;

import com.layzaudio.lib.arms.utils.FileUtil;
import com.evronia.yayagushi.cfglib.Cfg;

public class DirUtil {

    public static void createDirectories() {
        // Any state other than MEDIA_MOUNTED, read-only included, skips every path, so callers
        // cannot assume the folders exist afterwards.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            FileUtil.createPath(Cfg.ROOT_DIR + "/.nomedia");
            FileUtil.createPath(Cfg.MEDIA_DIR);
            FileUtil.createPath(Cfg.DATA_DIR);
            FileUtil.createPath(Cfg.CACHE_DIR);
            FileUtil.createPath(Cfg.CONFIG_DIR);
            FileUtil.createPath(Cfg.LOG_DIR);
            FileUtil.createPath(Cfg.TEMP_DIR);
            FileUtil.createPath(Cfg.IMAGE_DIR);
            FileUtil.createPath(Cfg.PICTURE_DIR);
        }
    }
}
