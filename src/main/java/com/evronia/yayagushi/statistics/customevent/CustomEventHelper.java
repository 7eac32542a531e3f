/*
 * Serializes event parameters to comma-terminated JSON lines and uploads the event files kept in a
 * per-token directory, deleting each file only when its upload returns status 0 so failed files
 * remain for a later pass.
 */
package com.evronia.yayagushi.statistics.customevent;

import com.google.gson.Gson;
import com.layzaudio.lib.arms.utils.FileUtil;
import com.evronia.lib.common.utils.StringUtil;
import com.evronia.yayagushi.contanst.EventParam;
import com.evronia.yayagushi.statistics.BaseRecordHelper;

import java.io.File;

public class CustomEventHelper extends BaseRecordHelper {
    private String directory;
    private Gson gson = new Gson();


    public CustomEventHelper(String token, String basePath) {
        // basePath must end with a separator, since none is added before token: "/data/stats/" and
        // "abc" give "/data/stats/abc/event".
        directory = basePath + token + File.separator + "event";
    }

    public String toJsonLine(EventParam eventParam) {
        if (eventParam == null) {
            return null;
        }
        String jsonStr = gson.toJson(eventParam);
        // The comma lets stored events join into a JSON array once the uploader drops the last
        // one.
        return !StringUtil.isEmpty(jsonStr) ? jsonStr + "," : null;
    }

    @Override
    protected void uploadFiles() {
        File dir = new File(directory);
        if (dir.exists()) {
            File[] fileList = dir.listFiles();
            if (fileList != null && fileList.length > 0) {
                for (File file : fileList) {
                    int result = CustomEventRecordUploadHelper.upload(file.getAbsolutePath());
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
