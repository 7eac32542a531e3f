/*
 * Builds the on-disk folder layout for picture books and fetches remote files into it. One path
 * buffers a whole image in memory and hands it to the shared disk cache under the MD5 of the item
 * id. The other path streams a URL straight to a file and keeps the file only if the byte count
 * matches the Content-Length header. Cover lookups use the same hashed-id key scheme.
 */
package com.evronia.yayagushi.utils.huiben;

import com.layzaudio.lib.arms.utils.FileUtil;
import com.evronia.yayagushi.cfglib.Cfg;
import com.evronia.yayagushi.download.encrypt.EncryptUtils;
import com.evronia.yayagushi.download.function.DownloadUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HbDownloadHelper {

    public static String getBookDir(long resId) {
        return Cfg.PICTURE_BOOK_DIR + File.separator + resId;
    }

    /**
     * All folders sit under Cfg.PICTURE_BOOK_DIR plus the resId. The cover and audio paths end
     * with a separator; the book path does not.
     */
    public static String getCoverDir(long resId) {
        return Cfg.PICTURE_BOOK_DIR + File.separator + resId + File.separator +
                "cover" + File.separator;
    }

    public static String getAudioDir(long resId) {
        return Cfg.PICTURE_BOOK_DIR + File.separator + resId + File.separator +
                "audio" + File.separator;
    }

    public static boolean isCoverCached(long bookId, long id) {
        String coverDir = HbDownloadHelper.getCoverDir(bookId);
        File dir = new File(coverDir);
        // The disk cache uses keys as given, so the id is hashed here to match the hashed-id keys
        // that fetchToCache writes.
        return HbCacheUtil.getInstance().getDiskCache().containsEntry(dir, HbUtils.md5Hex(String.valueOf(id)));
    }

    public static String getEncryptedId(long id) {
        return EncryptUtils.encodeName(String.valueOf(id));
    }

    public static String getEncryptedPrefixedId(long id) {
        return EncryptUtils.encodeName("en_" + id);
    }

    /**
     * Returns true only after a 2xx response has been read to the end and passed to the disk
     * cache, in the directory FileUtil gives for encryptedId. Any exception or non-2xx status
     * returns false.
     */
    public static boolean fetchToCache(String pageUrl, String encryptedId, long id, OnDownloadingCallback listener) {
        InputStream ins = null;
        HttpURLConnection connection = null;
        try {
            URL imgUrl = new URL(pageUrl);
            connection = (HttpURLConnection) imgUrl.openConnection();
            connection.setConnectTimeout(10 * 1000);
            connection.setReadTimeout(10 * 1000);
            if (isSuccessCode(connection.getResponseCode())) {
                int total = connection.getContentLength();
                ins = connection.getInputStream();
                byte[] buf = new byte[1024 * 4];
                byte[] content = null;
                int len;
                // Each chunk grows the buffer by copying: after chunks of 4096 and 1000 bytes,
                // content is 5096 bytes long. The listener gets the size of the chunk just read,
                // not the running total. It also gets the declared length, which HttpURLConnection
                // reports as -1 when unknown.
                while ((len = ins.read(buf)) != -1) {
                    byte[] temp = new byte[(content == null ? 0 : content.length) + len];
                    if (content != null) {
                        System.arraycopy(content, 0, temp, 0, content.length);
                        System.arraycopy(buf, 0, temp, content.length, len);
                    } else {
                        System.arraycopy(buf, 0, temp, 0, len);
                    }
                    if (listener != null) {
                        listener.onProgress(len, total);
                    }
                    content = temp;
                }

                File retentionDir = FileUtil.getDir(encryptedId);
                HbCacheUtil.getInstance().getDiskCache().
                        saveBytes(retentionDir, HbUtils.md5Hex(String.valueOf(id)), content);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DownloadUtils.closeQuietly(ins);
            if (connection != null) {
                // Both the body and any error stream are closed before disconnecting.
                DownloadUtils.closeQuietly(connection.getErrorStream());
                connection.disconnect();
            }
        }
        return false;
    }

    private static boolean isSuccessCode(int code) {
        return code >= 200 && code < 300;
    }

    public static boolean downloadFile(String pageUrl, String dir, String name) {
        Response response = null;
        Closeable in = null;
        FileOutputStream fileOutputStream = null;
        boolean succeed = true;
        String contentLength = "";
        long totalRead = 0;
        File file = null;
        try {
            Request request = new Request.Builder().get().url(pageUrl).build();
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(10 * 1000, TimeUnit.MILLISECONDS)
                    .readTimeout(10 * 1000, TimeUnit.MILLISECONDS)
                    .connectionPool(new ConnectionPool(5, 1, TimeUnit.MILLISECONDS))
                    .build();
            response = okHttpClient.newCall(request).execute();
            if (response != null && response.isSuccessful()) {
                file = FileUtil.createFile(dir, name);
                in = response.body().byteStream();
                contentLength = response.header("Content-Length");
                byte[] data = new byte[1024 * 4];
                fileOutputStream = new FileOutputStream(file);
                int count;
                while ((count = ((InputStream) in).read(data)) != -1) {
                    fileOutputStream.write(data, 0, count);
                    totalRead += count;
                }
                fileOutputStream.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DownloadUtils.closeQuietly(in);
            DownloadUtils.closeQuietly(fileOutputStream);
            // Success depends only on comparing the byte count, as text, with the Content-Length
            // header. A non-2xx reply compares "0" with the empty default and fails, and a missing
            // header also fails. On failure the partial file is deleted.
            if (!String.valueOf(totalRead).equals(contentLength)) {
                succeed = false;
                if (file != null && file.exists()) {
                    FileUtil.deleteFiles(new File[]{file});
                }
            }
        }
        return succeed;
    }

    /**
     * Reports progress per chunk from fetchToCache. Size is the number of bytes just read, and
     * total is the declared content length.
     */
    public interface OnDownloadingCallback {
        void onProgress(int size, int total);
    }

}
