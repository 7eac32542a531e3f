/*
 * Appends text records to numbered files in a directory that a subclass supplies, moving to a new
 * file once the current one passes a size limit and keeping the number of files bounded. append
 * checks the storage permission on API 23 and above, then writeToFile opens a file lazily through
 * openFile and chooseFilePath. release closes the stream before the subclass's uploadFiles runs.
 * The stream and current file are shared state across these calls and nothing is synchronized;
 * StatisticsManager makes all these calls from its single handler thread.
 */
package com.evronia.yayagushi.statistics;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;

import com.layzaudio.lib.arms.utils.FileUtil;
import com.evronia.lib.common.utils.StringUtil;
import com.evronia.yayagushi.MainApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;

public abstract class BaseRecordHelper {

    /**
     * When a new file is started and the directory already holds this many files or more, one file
     * (the first in sort order) is deleted.
     */
    private final int maxFileCount = 5;
    /**
     * Threshold in bytes for moving to a new file, 40960 by default; setSizeLimit replaces it only
     * with positive values.
     */
    private long sizeLimit = 40 * 1024;

    private File currentFile;
    private FileOutputStream outputStream;

    /**
     * Sets currentFile and opens it in append mode. A failure is only printed, and writeToFile
     * then skips the write while outputStream is null.
     */
    private void openFile(boolean forceNew) {
        try {
            String path = chooseFilePath(forceNew);

            currentFile = new File(path);
            outputStream = new FileOutputStream(currentFile, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns "1" in an empty directory, the newest file if it is under sizeLimit and no new file
     * is forced, and otherwise the newest number plus one.
     */
    private String chooseFilePath(boolean forceNew) {
        File dir = FileUtil.createDir(getDirectory());
        String[] files = dir.list();

        int fileCount = 0;
        if (files != null) {
            fileCount = files.length;
        }

        String filePath;
        if (fileCount == 0) {
            filePath = dir.getAbsolutePath() + "/1";
        } else {
            // Ordering by length first makes numeric names sort numerically, so "9" comes before
            // "10", which plain string order would reverse.
            Arrays.sort(files, new Comparator<String>() {
                @Override
                public int compare(String a, String b) {
                    return a.length() != b.length() ? a.length() - b.length() : a.compareTo(b);
                }
            });
            File lastFile = new File(dir, files[files.length - 1]);

            if (lastFile.length() < sizeLimit && !forceNew) {
                filePath = lastFile.getAbsolutePath();
            } else {
                int index = 0;
                try {
                    // A non-numeric newest name leaves index at 0, so the new file is named 1.
                    index = Integer.parseInt(lastFile.getName());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                ++index;
                filePath = dir.getAbsolutePath() + File.separatorChar + index;

                // Example: with files 1 to 5 and maxFileCount 5, path 6 is chosen and file 1 is
                // deleted, so five files remain once 6 is created.
                if (fileCount >= maxFileCount) {
                    File oldestFile = new File(dir, files[0]);
                    FileUtil.deleteFiles(new File[]{oldestFile});
                }
            }
        }

        return filePath;
    }

    /**
     * The size is checked before each write, so the record that crosses sizeLimit still goes to
     * the old file and the move happens on the next write.
     */
    private void writeToFile(String data) {
        try {
            if (outputStream == null) {
                openFile(false);
            } else if (currentFile.length() > sizeLimit) {
                outputStream.flush();
                outputStream.close();
                outputStream = null;
                // Passing true skips the size comparison in chooseFilePath, so a new numbered file
                // is always chosen here.
                openFile(true);
            }

            if (outputStream != null) {
                // getBytes uses the platform default charset.
                outputStream.write(data.getBytes());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void closeFile() {
        try {
            if (outputStream != null) {
                outputStream.close();
                outputStream = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    protected abstract String getDirectory();

    /**
     * Integer division drops the milliseconds before the fixed base is subtracted; for example, a
     * time 90 500 ms after the base yields 90.
     */
    protected long toRelativeSeconds(long time) {
        // 以 2016/8/1 为基准
        final long BASE_SECONDS = 1469980800;
        time /= 1000;
        return time - BASE_SECONDS;
    }

    /**
     * Closes the stream first so the files are complete when uploadFiles handles them. The next
     * append reopens through openFile(false).
     */
    protected void release() {
        closeFile();
        uploadFiles();
    }

    protected void append(String data) {
        // Empty data returns before any file is opened.
        if (StringUtil.isEmpty(data)) {
            return;
        }

        // Below API 23 the storage permission is granted at install, so writes proceed. From API
        // 23 the data is silently dropped unless WRITE_EXTERNAL_STORAGE has been granted at
        // runtime.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            writeToFile(data);
        } else if (MainApplication.getInstance().checkSelfPermission(
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            writeToFile(data);
        }
    }

    protected abstract void uploadFiles();

    public void setSizeLimit(long sizeLimit) {
        if (sizeLimit > 0) {
            this.sizeLimit = sizeLimit;
        }
    }
}
