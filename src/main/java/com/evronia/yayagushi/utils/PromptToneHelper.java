/*
 * Keeps locally stored prompt tones in step with the server. fetchPromptTones sends the last fully
 * synced version, and each tone in the reply is written to the database. Each tone's audio is
 * downloaded into Cfg.promptToneDir under a name that EncryptUtils.encodeName builds from its URL.
 * A stored version of -1 means no pass has finished, so the whole list is saved and only absent
 * files are fetched; otherwise each tone replaces any existing row and file. The version is saved
 * only when every download in the pass succeeds, so a partial pass is repeated on the next fetch.
 * One lazily built instance owns the RxJava subscriptions and the OkHttp client, and release drops
 * both.
 */
package com.evronia.yayagushi.utils;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.layzaudio.lib.arms.utils.FileUtil;
import com.evronia.lib.common.utils.CollectionsUtil;
import com.evronia.lib.common.utils.LogUtil;
import com.evronia.yayagushi.MainApplication;
import com.evronia.yayagushi.cfglib.Cfg;
import com.evronia.yayagushi.db.entity.PromptTone;
import com.evronia.yayagushi.db.helper.PromptToneDatabaseHelper;
import com.evronia.yayagushi.download.encrypt.EncryptUtils;
import com.evronia.yayagushi.model.PromptToneInfo;
import com.evronia.yayagushi.server.ServerManager;
import com.zhy.http.okhttp.OkHttpUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class PromptToneHelper {

    /**
     * Set by getInstance and cleared by release, so the next getInstance after release builds a
     * fresh helper and client.
     */
    public static PromptToneHelper instance;

    private CompositeDisposable compositeDisposable;
    private OkHttpClient okHttpClient;

    private PromptToneHelper() {
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }

        if (okHttpClient == null) {
            // Connect and read timeouts are 10 s each; the pool keeps up to 5 idle connections but
            // evicts them after 1 ms, so idle connections are dropped almost at once.
            okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(10000L, TimeUnit.MILLISECONDS)
                    .readTimeout(10000L, TimeUnit.MILLISECONDS)
                    .connectionPool(new ConnectionPool(5, 1, TimeUnit.MILLISECONDS))
                    .dispatcher(new Dispatcher())
                    .build();
        }
        // Registers the same client with OkHttpUtils, so requests made through that library share
        // these timeouts and this pool.
        OkHttpUtils.initClient(okHttpClient);
    }

    public static PromptToneHelper getInstance() {
        if (instance == null) {
            synchronized (PromptToneHelper.class) {
                if (instance == null) {
                    instance = new PromptToneHelper();
                }
            }
        }
        return instance;
    }

    public void fetchPromptTones() {
        // The request and handleInfo both run on the io scheduler, so the database writes and the
        // blocking downloads stay off the main thread; an error is only printed and no version is
        // saved.
        compositeDisposable.add(ServerManager
                .getPromptTone(0, getLocalVersion())
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<PromptToneInfo>() {
                    @Override
                    public void accept(PromptToneInfo promptToneInfo) throws Exception {
                        handleInfo(promptToneInfo);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                }));
    }

    private void handleInfo(PromptToneInfo info) throws Exception {
        List<PromptTone> list = info.list;
        if (!CollectionsUtil.isEmpty(list)) {
            // -1 is the default from getLocalVersion; in this branch a tone whose file already
            // exists is not downloaded again.
            if (getLocalVersion() == -1) {
                boolean result = true;
                PromptToneDatabaseHelper.savePromptTones(list);
                for (PromptTone tone : list) {
                    File desFile = new File(Cfg.promptToneDir + EncryptUtils.encodeName(tone.promptTone));
                    if (!desFile.exists()) {
                        if (canDownload(tone.promptTone)) {
                            // result is carried through each call, so one failed tone makes the
                            // whole pass false while the loop still tries the remaining tones.
                            result = downloadTone(result, tone);
                        } else {
                            result = false;
                        }
                    }
                }
                saveVersion(result, info.version);
            } else {
                syncPromptTones(list, info.version);
            }
        }
    }

    private void syncPromptTones(List<PromptTone> tones, long version) {
        if (!CollectionsUtil.isEmpty(tones)) {
            boolean result = true;
            for (PromptTone tone : tones) {
                // Tones are matched by entityId plus entityType; a match has its row replaced and
                // its file downloaded again even when the URL is unchanged.
                PromptTone promptTone = PromptToneDatabaseHelper.getPromptTone(tone.entityId, tone.entityType);
                if (promptTone != null) {
                    PromptToneDatabaseHelper.deletePromptTone(tone);
                    PromptToneDatabaseHelper.savePromptTone(tone);
                    // The old file name comes from the stored row's URL rather than the new one,
                    // so the file removed is the one being replaced.
                    File oldFile = new File(Cfg.promptToneDir + EncryptUtils.encodeName(promptTone.promptTone));
                    if (oldFile.exists()) {
                        // If the old file cannot be deleted, no download is tried and the pass
                        // counts as failed, so the saved version stays as it was.
                        if (oldFile.delete() && canDownload(tone.promptTone)) {
                            result = downloadTone(result, tone);
                        } else {
                            result = false;
                        }
                    } else {
                        if (canDownload(tone.promptTone)) {
                            result = downloadTone(result, tone);
                        } else {
                            result = false;
                        }
                    }
                } else {
                    if (canDownload(tone.promptTone)) {
                        // A new tone is stored only when its download can be attempted, whereas
                        // the replace branch above stores the row before checking.
                        PromptToneDatabaseHelper.savePromptTone(tone);
                        result = downloadTone(result, tone);
                    } else {
                        result = false;
                    }
                }
            }

            saveVersion(result, version);
        }
    }

    private void saveVersion(boolean result, long version) {
        if (result) {
            PreferencesUtil.getInstance(MainApplication.getContext()).setLong("pref_key_prompt_tone", version);
        }
    }

    /**
     * Needs a non-empty URL, enough free external space and mounted external storage; if any of
     * these fails, the caller counts the tone as failed.
     */
    private boolean canDownload(String url) {
        return Utils.hasEnoughExternalSpace() && !TextUtils.isEmpty(url)
                && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    private boolean downloadTone(boolean result, PromptTone tone) {
        // Returns false when the download fails and otherwise passes the incoming result through,
        // so repeated calls act as a running AND.
        boolean download = downloadFile(tone.promptTone);
        if (!download) {
            result = false;
        }
        return result;
    }

    /**
     * Downloads the tone; the download only counts when the written length matches Content-Length,
     * otherwise the partial file is removed.
     */
    private boolean downloadFile(String url) {
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        boolean result = true;
        long totalLength = 0;
        String headerLength = null;
        File file = new File(Cfg.promptToneDir,
                EncryptUtils.encodeName(url));
        try {
            Request request = new Request.Builder().url(url).build();
            Response response = okHttpClient.newCall(request).execute();
            // Any status other than 200 writes nothing, which leaves totalLength at 0 and
            // headerLength null, so the check in finally marks the download as failed.
            if (response != null && response.code() == 200) {
                inputStream = response.body().byteStream();
                headerLength = response.header("Content-Length");
                file.getParentFile().mkdirs();
                fileOutputStream = new FileOutputStream(file);

                byte[] bytes = new byte[4096];
                int cnt = 0;
                while ((cnt = inputStream.read(bytes)) != -1) {
                    fileOutputStream.write(bytes, 0, cnt);
                    totalLength = totalLength + cnt;
                }
                fileOutputStream.flush();
            } else if (response != null && response.body() != null) {
                response.body().close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            LogUtil.log(Log.INFO, "janedoe.result", totalLength + " -- " + headerLength);
            // Runs even after an IOException. For example, 4096 bytes read against a header of
            // "4096" passes, while a reply with no Content-Length header always fails and its file
            // is deleted.
            if (!String.valueOf(totalLength).equals(headerLength)) {
                result = false;
                if (file.exists()) {
                    FileUtil.deleteFiles(new File[]{file});
                }
            }
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    private long getLocalVersion() {
        return PreferencesUtil.getInstance(MainApplication.getContext()).getLong("pref_key_prompt_tone", -1);
    }

    public void release() {
        if (compositeDisposable != null) {
            // Disposing cancels a fetch still in flight; the null check makes a second release do
            // nothing.
            compositeDisposable.dispose();
            compositeDisposable = null;
            instance = null;
            okHttpClient = null;
        }
    }
}
