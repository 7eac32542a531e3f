/*
 * Stores API call records as pipe-separated lines, each ending in a semicolon, under parent, token
 * and "api", and uploads every file there when released. Each file whose upload returns 0 is
 * deleted. It also extracts the path part of request URLs and reports whether a path is in its
 * cached set, which starts empty.
 */
package com.evronia.yayagushi.statistics.apitrack;

import android.text.TextUtils;

import com.layzaudio.lib.arms.utils.FileUtil;
import com.evronia.yayagushi.statistics.BaseRecordHelper;
import com.evronia.yayagushi.statistics.usertrack.UserTrackUploadHelper;

import java.io.File;
import java.util.HashSet;

/**
 * Description: api 记录帮助类
 */
public class ApiTrackHelper extends BaseRecordHelper {
    private String directory;
    private HashSet<String> cachedKeys;

    public ApiTrackHelper(String token, String parentDir) {
        this.directory = parentDir + token + File.separator + "api";

        initCachedKeys();
    }

    private void initCachedKeys() {
        cachedKeys = new HashSet<>();
    }

    /**
     * Fields in order are hash, key, domain, seconds since the base, cost in ms, HTTP code and
     * status, for example "h|k|d|90|120|200|0;".
     */
    public String buildRecord(String apiHash, String apiKey, String domain,
                              long reqTimeStamp, int reqCost, int httpCode, int jsonCode) {
        long relativeTime = toRelativeSeconds(reqTimeStamp);
        return apiHash + "|" + apiKey + "|" + domain + "|"
                + relativeTime + "|" + reqCost + "|" + httpCode + "|"
                + jsonCode + ";";
    }

    @Override
    protected String getDirectory() {
        return directory;
    }

    public String extractApiPath(String apiUrl) {
        if (TextUtils.isEmpty(apiUrl)) {
            return null;
        }

        // 跳过协议部分，截取路径并去掉查询参数
        String apiPath = "";
        int slashIndex = apiUrl.indexOf('/', 8);
        if (slashIndex >= 0) {
            apiPath = apiUrl.substring(slashIndex);
            slashIndex = apiPath.indexOf("?");
            if (slashIndex > 0) {
                apiPath = apiPath.substring(0, slashIndex);
            }
        }

        return apiPath;
    }

    @Override
    protected void uploadFiles() {
        File apiDir = new File(directory);
        if (apiDir.exists()) {
            File[] files = apiDir.listFiles();
            if (files != null && files.length > 0) {
                for (File f : files) {
                    // Files whose upload does not return 0 stay on disk for the next release.
                    if (UserTrackUploadHelper.uploadRoadmap("api", f.getAbsolutePath()) == 0) {
                        FileUtil.deleteFiles(new File[]{f});
                    }
                }
            }
        }
    }

    public boolean isCached(String apiPath) {
        return !TextUtils.isEmpty(apiPath) && cachedKeys.contains(apiPath);
    }
}
