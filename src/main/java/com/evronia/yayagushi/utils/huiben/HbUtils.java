/*
 * Runs a one-time migration of picture-book resource files, guarded by the preference flag
 * hb_old_cover_encrypt_finished. encryptOldCovers first deletes top-level entries under
 * Cfg.RESOURCE_DIR that the download database does not list. It then walks what remains
 * recursively and hands every file whose name contains ".jpg" to the HbCacheUtil disk cache, keyed
 * by md5Hex of the name before ".jpg". The flag is saved once both steps return, and per-file
 * errors are caught, so a file that failed is not retried on later launches.
 */
package com.evronia.yayagushi.utils.huiben;

import com.layzaudio.lib.arms.utils.FileUtil;
import com.evronia.yayagushi.MainApplication;
import com.evronia.yayagushi.cfglib.Cfg;
import com.evronia.yayagushi.download.db.DownloadDatabaseHelper;
import com.evronia.yayagushi.utils.PreferencesUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashSet;

public class HbUtils {

    /**
     * Returns the MD5 of the string's bytes as 32 lowercase hex characters. If MD5 is unavailable
     * it falls back to the decimal String.hashCode, which is shorter and may start with '-'.
     */
    public static String md5Hex(String str) {
        String ret;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(str.getBytes());
            ret = toHexString(md.digest());
        } catch (NoSuchAlgorithmException e) {
            ret = String.valueOf(str.hashCode());
        }
        return ret;
    }

    /**
     * Each byte is masked with 0xff so negatives map to 0..255, and one-digit values get a leading
     * zero. For example, 0x0A gives "0a" and -1 gives "ff", so the output has two characters per
     * byte.
     */
    private static String toHexString(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < b.length; i++) {
            String hex = Integer.toHexString(b[i] & 0xff);
            if (hex.length() == 1)
                sb.append('0');
            sb.append(hex);
        }
        return sb.toString();
    }

    public static void encryptOldCovers() {
        if(!PreferencesUtil.getInstance(MainApplication.getContext()).getBooleanOrDefault("hb_old_cover_encrypt_finished", false)){
            //删除无用的下载数据
            deleteStaleDownloads();

            //加密图片
            File file = new File(Cfg.RESOURCE_DIR + File.separator);//图片目录
            // Stale entries were already removed, so deleted directories are not walked here.
            encryptCoverFiles(file);

            PreferencesUtil.getInstance(MainApplication.getContext()).saveFlag("hb_old_cover_encrypt_finished", true);
        }
    }


    //递归
    private static void encryptCoverFiles(File dir) {
        // A null listing, for a path that is not a readable directory, ends that branch quietly;
        // subdirectories are handled by recursion.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for(File file: files){
            if(file.isDirectory()){
                encryptCoverFiles(file);
            }else{
                String name = file.getName();
                if(name.contains(".jpg")){
                    // Cuts at the first ".jpg": "cover.jpg" gives "cover", and "a.jpg.bak" also
                    // qualifies through contains and gives "a".
                    String orgName = name.substring(0, name.indexOf(".jpg"));
                    FileInputStream inputStream = null;
                    ByteArrayOutputStream outputStream = null;
                    try {
                        inputStream = new FileInputStream(file);
                        outputStream = new ByteArrayOutputStream();
                        byte[] buf = new byte[2048];
                        int len;
                        while ((len = inputStream.read(buf)) != -1) {
                            outputStream.write(buf, 0, len);
                        }
                        // The whole file is buffered in memory in 2048-byte reads, then saved in
                        // its own parent directory under md5Hex(orgName). The original is deleted
                        // only if saveBytes returns without throwing; otherwise it stays and the
                        // exception is printed.
                        HbCacheUtil.getInstance().getDiskCache().saveBytes(file.getParentFile(), md5Hex(orgName), outputStream.toByteArray());
                        //删除原来的文件
                        file.delete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if(inputStream != null){
                            try {
                                inputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        if(outputStream != null){
                            try {
                                outputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

            }
        }
    }

    /**
     * 删除不在下载列表里的资源文件
     */
    private static void deleteStaleDownloads() {
        // Only direct children of RESOURCE_DIR are judged, by name against getDownloadedNames().
        // With names {"101"} and children 101 and 202, only 202 is deleted.
        File dataFolder = new File(Cfg.RESOURCE_DIR);
        if (!dataFolder.exists() || !dataFolder.isDirectory()) return;
        File[] dirs = dataFolder.listFiles();
        if (dirs == null || dirs.length <= 0) return;
        HashSet<String> set = DownloadDatabaseHelper.getDownloadedNames();
        if (set != null && set.size() > 0) {
            for (File dir : dirs) {
                if (dir != null && !set.contains(dir.getName())) {
                    FileUtil.deleteFile(dir.getAbsolutePath());
                }
            }
        } else {
            //为空或者0 全删除
            for (File dir : dirs) {
                if (dir != null) {
                    FileUtil.deleteFile(dir.getAbsolutePath());
                }
            }
        }
    }
}
