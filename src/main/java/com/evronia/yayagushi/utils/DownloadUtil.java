/*
 * Downloads files over HTTP with one shared OkHttp client, which the lazily created singleton also
 * installs as OkHttpUtils' client while being built. downloadFile only enqueues the request; the
 * callback, on an OkHttp worker thread, prepares a folder, streams the body to a path built from
 * the parent id and an encoded resource id, and deletes a partly written file on error. The caller
 * gets no result back: outcomes show only in the log and on disk.
 */
package com.evronia.yayagushi.utils;

import android.util.Log;

import com.evronia.lib.common.utils.LogUtil;
import com.evronia.yayagushi.cfglib.Cfg;
import com.evronia.yayagushi.download.encrypt.EncryptUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionPool;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadUtil {
    private static DownloadUtil instance;

    private final OkHttpClient client;

    /**
     * At most 20 requests run at once, 5 per host; connect and read time out after 10 seconds, and
     * the pool keeps up to 5 idle connections but drops each after 1 millisecond idle, so reuse
     * happens only between back-to-back requests.
     */
    private DownloadUtil() {
        Dispatcher dispatcher = new Dispatcher();
        dispatcher.setMaxRequests(20);//最大请求数
        dispatcher.setMaxRequestsPerHost(5);//单个主机的最大请求数

        client = new OkHttpClient.Builder()
                .connectTimeout(10000, TimeUnit.MILLISECONDS)
                .readTimeout(10000, TimeUnit.MILLISECONDS)
                .connectionPool(new ConnectionPool(5, 1,
                        TimeUnit.MILLISECONDS))
                .dispatcher(dispatcher)
                .build();
        // 使用你的client
        OkHttpUtils.initClient(client);
    }

    public static DownloadUtil getInstance() {
        if (instance == null) {
            synchronized (DownloadUtil.class) {
                if (instance == null) {
                    instance = new DownloadUtil();
                }
            }
        }
        return instance;
    }

    /**
     * mkdirs returns false when the folder already exists, and createNewFile then returns false
     * without changing anything; so the first call creates path/parentId as a folder and later
     * calls do nothing.
     */
    private void ensureFile(String path, long parentId) throws IOException {
        File file = new File(path + "/" + parentId);
        if (!file.mkdirs()) {
            file.createNewFile();
        }
    }

    /**
     * Appends parentId straight onto Cfg.DOWNLOAD_DIR with no separator, so that constant must end
     * in one; for parentId 7 and resId 42 the result is DOWNLOAD_DIR + "7" + separator +
     * encodeName("42").
     */
    public String getDownloadPath(long parentId, long resId) {
        return Cfg.DOWNLOAD_DIR + parentId + File.separator + EncryptUtils.encodeName(String.valueOf(resId));
    }

    public void downloadFile(final String url, final String path, final long parentId, final long resId) {
        Request request = new Request.Builder()
                .url(url)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                //下载失败
                LogUtil.log(Log.ERROR, "janedoe.onFailure", "下载失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                try {
                    // A non-2xx reply becomes an IOException so the catch below logs it; no output
                    // stream is open yet, so nothing is deleted.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // 储存下载文件的目录
                    ensureFile(path, parentId);

                    is = response.body().byteStream();
                    response.body().contentLength();

                    // The file is placed by getDownloadPath, not by path, so the folder prepared
                    // by ensureFile is the target only when path + "/" equals Cfg.DOWNLOAD_DIR.
                    File file = new File(getDownloadPath(parentId, resId));
                    fos = new FileOutputStream(file);
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                    }
                    fos.flush();
                    // 下载完成
                } catch (Exception e) {
                    // failures are logged and a partly written file is removed; the streams are closed below
                    LogUtil.log(Log.ERROR, "DownloadUtil.onResponse", "下载失败");
                    // Opening the stream truncated any earlier copy at that path, so the delete
                    // removes the old copy as well; if the stream was never opened, an earlier
                    // complete file is left alone.
                    if (fos != null) {
                        new File(getDownloadPath(parentId, resId)).delete();
                    }
                } finally {
                    response.body().close();
                    try {
                        if (is != null)
                            is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 下载监听
     */
    public interface OnDownloadListener {
    }

}
