/*
 * Builds throttled user-track records of the form trackId|seconds|params; and uploads the
 * page-track files kept in a per-token directory. buildRecord keeps the last accepted trackId and
 * its time across calls to drop repeats. uploadFiles sends each file as type "path" through
 * UserTrackUploadHelper, deleting it only on status 0.
 */
package com.evronia.yayagushi.statistics.usertrack;

import android.util.Log;

import com.layzaudio.lib.arms.utils.FileUtil;
import com.evronia.lib.common.utils.LogUtil;
import com.evronia.lib.common.utils.StringUtil;
import com.evronia.yayagushi.statistics.BaseRecordHelper;

import java.io.File;
import java.util.Arrays;

public class UserTrackHelper extends BaseRecordHelper {
    private String directory;
    private String lastTrackId;
    private long lastRecordTime;

    public UserTrackHelper(String token, String basePath) {
        this.directory = basePath + token + File.separator + "page";
    }

    public String buildRecord(String trackId, String tag, Object... param) {
        if (StringUtil.isEmpty(trackId)) {
            return null;
        }
        long nowMillis = System.currentTimeMillis();
        long intervalMillis = nowMillis - lastRecordTime;
        // lastRecordTime starts at 0 and lastTrackId at null, so the first call passes. Only
        // accepted records update this state. For one trackId called at 0, 300 and 500 ms, the
        // second call is dropped (300 < 400) and the third is kept, because 500 ms have passed
        // since the last accepted record.
        if (trackId.equals(lastTrackId) && intervalMillis < 400) {
            LogUtil.log(Log.DEBUG, null, "startRecordTrack 400ms内重复记录下一面↓这条没记录 trackId = " + trackId + " | param = " + (param != null ? Arrays.toString(param) : ""));
            return null;
        }
        lastTrackId = trackId;
        lastRecordTime = nowMillis;
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append(trackId).append("|");
        strBuilder.append(toRelativeSeconds(System.currentTimeMillis())).append("|");
        if (param != null && param.length > 0) {
            for (int i = 0; i < param.length; i++) {
                if (param[i] != null) {
                    // The separator goes before each non-null value except index 0, so (3, "a")
                    // gives "3_a" and (null, "a") gives "a" with no leading underscore.
                    if (i != 0) {
                        strBuilder.append("_");
                    }
                    strBuilder.append(param[i].toString());
                }
            }
        }
        strBuilder.append(";");
        LogUtil.log(Log.ERROR, null, "track_class = " + tag + " | trackId = " + trackId + " | param = " + (param != null ? Arrays.toString(param) : ""));
        return strBuilder.toString();
    }

    @Override
    protected void uploadFiles() {
        File dir = new File(directory);
        if (dir.exists()) {
            File[] fileList = dir.listFiles();
            if (fileList != null && fileList.length > 0) {
                for (File file : fileList) {
                    int result = UserTrackUploadHelper.uploadRoadmap("path", file.getAbsolutePath());
                    if (result == 0) {
                        FileUtil.deleteFiles(file);
                    }
                }
            }
        }
    }

    @Override
    protected String getDirectory() {
        return directory;
    }
}
