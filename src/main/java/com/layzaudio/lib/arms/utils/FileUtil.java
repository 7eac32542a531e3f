package com.layzaudio.lib.arms.utils;

import java.io.File;
import java.io.IOException;

/**
 * File and folder helpers of the download, cache and record code.
 */
public class FileUtil {

    public static boolean exists(File file) {
        return file != null && file.exists();
    }

    /**
     * Makes the folder and its parents if missing.
     */
    public static boolean createPath(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * The folder at path, made if missing.
     */
    public static File createDir(String path) {
        File dir = new File(path);
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static File getDir(String path) {
        return createDir(path);
    }

    /**
     * An empty folder at path: what was there before is deleted.
     */
    public static File prepareDir(String path) {
        deleteFile(path);
        return createDir(path);
    }

    /**
     * A new empty file name in dir (an older one is replaced).
     */
    public static File createFile(String dir, String name) throws IOException {
        File folder = new File(dir);
        if (!folder.isDirectory()) {
            folder.mkdirs();
        }
        File file = new File(folder, name);
        if (file.exists()) {
            file.delete();
        }
        file.createNewFile();
        return file;
    }

    /**
     * Deletes the file, or the folder with all it holds; true when nothing is left there.
     */
    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        deleteFiles(file);
        return !file.exists();
    }

    public static void deleteFiles(File... files) {
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file == null || !file.exists()) {
                continue;
            }
            if (file.isDirectory()) {
                deleteFiles(file.listFiles());
            }
            file.delete();
        }
    }
}
