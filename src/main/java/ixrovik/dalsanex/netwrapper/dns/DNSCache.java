/*
 * Resolves a service host to an IP for the request layer by walking a chain of sources and
 * remembering where it stopped. Rows stored in SQLite are tried first. Then comes a remote
 * encrypted lookup (cacheState 0), then the system resolver (1), then backup IPs from preferences
 * (2), then the built-in DNSAddress lists (3). Each stage fills the shared Constants.dnsModules
 * and newModules with what it adds. Position, stage, ok and isLocal are persisted for each mode
 * (monitor, read or write) so the next resolveUrl resumes there, and markFailed clears ok so that
 * call skips one entry.
 */
package ixrovik.dalsanex.netwrapper.dns;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zhy.http.okhttp.OkHttpUtils;

import java.net.InetAddress;
import java.util.ArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

class DNSCache {
    private int position; //域名在缓存中的位置
    private boolean ok;   //域名对应的IP是否可用
    private boolean isLocal; //是否使用本地预置IP
    private String host;
    private String tableName;
    /**
     * queryRemoteDns also sets 0, meaning the list came from a remote reply.
     */
    private int cacheState; // 缓存此时的状态，为1时，使用系统域名解析，为2时，使用备选IP解析，为3时，使用默认IP
    private Context context;
    private int ipType; // 0: monitor, 1: read, 2: write/other
    private boolean readMode; // 是否是读操作，本次请求有效。
    private boolean monitorMode;

    /**
     * Linear search by IP string, used to drop addresses the system resolver or backup list
     * repeats.
     */
    private boolean containsIp(ArrayList<HttpDnsModule> dnsModules, String ip) {
        for (int i = 0; i < dnsModules.size(); i++) {
            if (ip.equals(dnsModules.get(i).getIp())) {
                return true;
            }
        }
        return false;
    }

    /**
     * TTL in seconds of the current list; 0 means none is known, and isCacheExpired then uses
     * cacheSeconds.
     */
    private int ttl;
    private HttpDnsDbOpenHelper dbHelper;
    private SQLiteDatabase database;
    /**
     * Entry last selected by pickIp or loadFromDb; resolveUrl reads its TTL when ttl is still 0.
     */
    private HttpDnsModule currentModule;

    private String currentIp;

    /**
     * Only what the current stage added, as opposed to the whole list; saveIps writes just these
     * to the database.
     */
    private ArrayList<HttpDnsModule> newModules;

    /**
     * Both values are in seconds; 600 is ten minutes.
     */
    private static int cacheSeconds = 60 * 10; //查不到，默认10分钟更新一次
    private static int defaultTtl = 60 * 10;

    private ConfigSharedPreferencesHelper prefsHelper;

    /**
     * 当前IP不可用时切换到下一个位置，然后选取IP
     */
    private void advance() {
        // ok is false only after markFailed, so otherwise the stored position is reused and a
        // working IP stays selected across calls.
        if (!ok) {
            position++;
            // Running past the end of the list moves to the next lookup stage through reloadIps
            // before an entry is picked.
            if (isIndexOutOfRange(position)) {
                reloadIps();
            }
        }
        currentIp = pickIp(currentIp, position);
    }

    /**
     * list是否越界
     *
     * @param idx list下标
     */
    private boolean isIndexOutOfRange(int idx) {
        return idx >= Constants.dnsModules.size();
    }

    private void reloadIps() {
        // Stages below 3 step to the next source. Only after the built-in defaults does it start
        // over: it drops stored rows, resets position and isLocal, and runs a fresh remote lookup.
        if (cacheState != 3) {
            advanceState();
        } else {
            //如果cacheState为3， 表示已经使用了默认的IP,
            //尝试重新获取数据之后，需要将这两个标记清理掉
            position = 0;
            isLocal = false;
            clearDbIps();
            queryRemoteDns();
        }

        //如果使用本地IP，不需要保存IP到DB
        if (!isLocal) {
            //加入到列表后保存到DB
            saveIps(position, newModules);
        }
    }

    private void loadFromResponse(String data) {
        // Example: the decrypted reply 'a;b,300' yields IPs a and b, each with TTL 300.
        String[] ips = DataSplit.splitIps(data);
        ttl = DataSplit.parseTtl(data);
        for (int i = 0; i < ips.length; i++) {
            HttpDnsModule module = new HttpDnsModule();
            module.setIp(ips[i]);

            module.setTtl(ttl);
            Constants.dnsModules.add(module);
        }
        // Both lists were cleared in queryRemoteDns just before, so newModules ends up holding
        // exactly the remote IPs.
        newModules.addAll(Constants.dnsModules);
    }


    /**
     * 选取Constants.dnsModules中的IP，以被使用
     *
     * @param ip      当前使用的IP
     * @param nextPos 下次IP的位置
     */
    private String pickIp(String ip, int nextPos) {
        // An out-of-range nextPos leaves ip and currentModule as they were.
        if (Constants.dnsModules.size() > 0 && nextPos < Constants.dnsModules.size()) {
            currentModule = Constants.dnsModules.get(nextPos);
            ip = currentModule.getIp();
        }

        // 遇到isOk为1的IP后，继续请求下一个
        if (currentModule.getIsOk() == 1) {
            // Recursion passes the updated field position, so each step moves one entry forward
            // and reloads sources when it passes the end.
            position++;
            if (isIndexOutOfRange(position)) {
                reloadIps();
            }
            //如果nextPos越界，会重复使用该IP
            ip = pickIp(ip, position);
        }
        return ip;
    }

    private void queryRemoteDns() {
        Response response = null;
        // Clearing both lists and resetting the stage to 0 means a good reply replaces everything
        // loaded before.
        Constants.dnsModules.clear();
        newModules.clear();
        cacheState = 0;
        //通过远程DNS解析域名
        try {
            String encryptHost = DESUtil.encrypt(host);

            // Copies the shared OkHttp client's settings but removes its interceptors, so the
            // lookup runs without the interceptors configured there.
            OkHttpClient.Builder builder = OkHttpUtils.getInstance().getOkHttpClient().newBuilder();
            builder.interceptors().clear();
            builder.networkInterceptors().clear();

            OkHttpClient okHttpClient = builder.build();

            // The host is sent DES-encrypted and hex-encoded in the dn parameter, together with
            // the configured id and ttl=1.
            Request request = new Request.Builder().url("http://119.29.29.29/d?dn=" + encryptHost + "&id=" + "YOUR_DNS_ID" + "&ttl=" + 1).build();
            response = okHttpClient.newCall(request).execute();

            String result = response.body().string();
            int statusCode = response.code();
            // In monitor mode an empty or non-200 reply leaves the list empty; other modes fall
            // back to the system resolver.
            if (result == null || "".equals(result) || statusCode != 200) {
                if (!monitorMode) {
                    resolveSystemDns();
                }
            } else {
                // A malformed reply throws inside decrypt or DataSplit, and the catch block then
                // uses the system resolver in every mode, monitor included.
                loadFromResponse(DESUtil.decrypt(result));
            }
        } catch (Exception e) {
            //出现异常时，使用系统DNS解析
            resolveSystemDns();
        } finally {
            if (response != null && response.body() != null) {
                response.body().close();
            }
        }
    }

    private void init(String host) {
        // Runs at the start of each resolveUrl. It opens the database, which resolveUrl closes at
        // the end, and restores the saved state of the mode detectMode chose, so detectMode must
        // run first.
        dbHelper = HttpDnsDbOpenHelper.getInstance(context);
        database = dbHelper.getWritableDatabase();
        prefsHelper = new ConfigSharedPreferencesHelper(context);
        this.host = host;
        tableName = "t_dns_ip_list";
        newModules = new ArrayList<>();
        // currentIp starts as the host name and stays that way if no stage brings an IP within
        // reach.
        currentIp = host;
        //从缓存中读取上次保存的状态
        if (monitorMode) {
            position = prefsHelper.getInt("monitor_dns_ip_position", 0);
            cacheState = prefsHelper.getInt("monitor_dns_ip_tag_cache", 0);
            ok = prefsHelper.getBoolean("monitor_dns_ip_ok", true);
            isLocal = prefsHelper.getBoolean("monitor_dns_ip_islocal", false);
            ipType = 0;
        } else if (readMode) {
            position = prefsHelper.getInt("read_dns_ip_position", 0);
            cacheState = prefsHelper.getInt("read_dns_ip_tag_cache", 0);
            ok = prefsHelper.getBoolean("read_dns_ip_ok", true);
            isLocal = prefsHelper.getBoolean("read_dns_ip_islocal", false);
            ipType = 1;
        } else {
            position = prefsHelper.getInt("write_dns_ip_position", 0);
            cacheState = prefsHelper.getInt("write_dns_ip_tag_cache", 0);
            ok = prefsHelper.getBoolean("write_dns_ip_ok", true);
            isLocal = prefsHelper.getBoolean("write_dns_ip_islocal", false);
            ipType = 2;
        }
    }

    private void resolveSystemDns() {
        // Stage 1: each resolved address gets the default TTL of 600 seconds, and duplicates are
        // skipped.
        cacheState = 1;
        try {
            InetAddress[] newGroups = null;
            //系统找得到DNS，则使用系统查询而来的IP
            newGroups = InetAddress.getAllByName(host);
            if (newGroups != null && newGroups.length > 0) {
                for (int i = 0; i < newGroups.length; i++) {
                    HttpDnsModule module = new HttpDnsModule();
                    module.setTtl(defaultTtl);
                    module.setIp(newGroups[i].getHostAddress().trim());

                    if (!containsIp(Constants.dnsModules, module.getIp())) {
                        Constants.dnsModules.add(module);
                        newModules.add(module);
                    }
                }
                // If every resolved address was already listed, nothing new was gained, so it
                // moves on to the backup IPs.
                if (newModules.size() == 0) {
                    loadBackupIps();
                }
            } else {
                loadBackupIps();
            }
        } catch (Exception ex) {
            // getAllByName throws for a host it cannot resolve, and that also leads to the backup
            // IPs.
            loadBackupIps();
        }
    }

    /**
     * 监控读写模式
     *
     * @param host
     */
    private boolean detectMode(String host) {
        // A monitor host returns before the read check, so it never sets readMode; resolveUrl
        // clears both flags when it finishes.
        if (host.contains("monitor.service")) {
            monitorMode = true;
            return monitorMode;
        }
        if (isReadHost(host)) {
            readMode = true;
        }
        return readMode;
    }

    private void loadBackupIps() {
        //系统找不到DNS，使用备用IP
        cacheState = 2;
        //查询默认的备用IP，并解析使用

        String backupIpsKey = ipType == 0 ? "monitor_server_backup_ips" : "server_backup_ips";
        // Same preferences file that ConfigSharedPreferencesHelper uses; the value is a
        // comma-separated list.
        SharedPreferences mPref = context.getSharedPreferences("preference_config_param_name", Context.MODE_PRIVATE);
        String ips = mPref.getString(backupIpsKey, "");
        if (ips == null || "".equals(ips.trim())) {
            useDefaultIps();
        } else {
            Constants.backupIps = ips.split(",");
            //去掉"http://"前缀
            for (int i = 0; i < Constants.backupIps.length; i++) {
                HttpDnsModule module = new HttpDnsModule();
                module.setTtl(defaultTtl);
                module.setIp(Constants.backupIps[i].trim().substring(7));
                if (!containsIp(Constants.dnsModules, module.getIp())) {
                    Constants.dnsModules.add(module);
                    newModules.add(module);

                }
            }
            // No new addresses after deduplication means the built-in list is used.
            if (newModules.size() == 0) {
                useDefaultIps();
            }
        }
    }

    private boolean isReadHost(String host) {
        return host.contains("ts.service.example") || host.contains("ps.service.example") || host.contains("apis.service.example");
    }

    private void useDefaultIps() {
        // Stage 3: stored rows for this type are dropped and the list is replaced by the built-in
        // addresses. isLocal keeps them out of the database, and the current time is saved per
        // mode so expiry is measured from now.
        clearDbIps();
        position = 0;
        Constants.dnsModules.clear();
        newModules.clear();
        cacheState = 3;
        isLocal = true;
        String[] defaultIps = ipType == 0 ? DNSAddress.monitorIps : DNSAddress.defaultIps;
        //所有备选IP全都不行，使用默认的IP
        for (int i = 0; i < defaultIps.length; i++) {
            HttpDnsModule module = new HttpDnsModule();
            module.setIp(defaultIps[i].substring(7));
            module.setTtl(defaultTtl);
            Constants.dnsModules.add(module);

        }
        Constants.saveTime = System.currentTimeMillis() + "";
        if (monitorMode) {
            prefsHelper.putString("monitor_dns_ip_save_time", Constants.saveTime);
        } else if (readMode) {
            prefsHelper.putString("read_dns_ip_save_time", Constants.saveTime);
        } else {
            prefsHelper.putString("write_dns_ip_save_time", Constants.saveTime);
        }
    }

    private void advanceState() {
        //更新缓存状态，即
        // 0 -> 1
        // 1 -> 2
        // 2 -> 3
        // 3 -> 4
        cacheState++;
        newModules.clear();
        // A stage above 3 matches no case, so the list is left as it is.
        switch (cacheState) {
            case 1:
                resolveSystemDns();
                break;
            case 2:
                loadBackupIps();
                break;
            case 3:
                useDefaultIps();
                break;
            default:
                break;
        }
    }

    private void clearDbIps() {
        // Deletes rows whose ipType text contains this type's digit, for example '%1%' for read
        // mode.
        database.delete(tableName, "ipType like ?", new String[]{"%" + ipType + "%"});
    }

    private boolean loadFromDb() {
        //如果之前IP全都不可用，即isLocal为true，使用本地预置IP
        Constants.dnsModules.clear();
        // isLocal means the defaults are in use and nothing was stored for them, so the caller
        // loads the built-in list itself.
        if (isLocal) {
            return false;
        }

        //从数据库获取备选IP，并存储到Constants.dnsModules
        Cursor cursor = null;
        try {
            cursor = database.query(tableName, null, "ipType like ?", new String[]{"%" + ipType + "%"}, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {

                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);
                    HttpDnsModule module = new HttpDnsModule();
                    module.setTtl(cursor.getInt(cursor.getColumnIndex("ttl")));
                    module.setIp(cursor.getString(cursor.getColumnIndex("ip")));
                    module.setHost(cursor.getString(cursor.getColumnIndex("host")));
                    // ipType and isOk are read as text and parsed; a non-numeric value throws into
                    // the catch block, which keeps the rows already read.
                    module.setIpType(Integer.valueOf(cursor.getString(cursor.getColumnIndex("ipType"))));
                    module.setIsOk(Integer.valueOf(cursor.getString(cursor.getColumnIndex("isOk"))));
                    module.setSaveTime(cursor.getLong(cursor.getColumnIndex("saveTime")));
                    Constants.dnsModules.add(module);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        //根据position获取HttpDnsModule，获取数据库缓存IP的TTL

        if (Constants.dnsModules.size() == 0 || position >= Constants.dnsModules.size()) {
            return false;
        } else {
            currentModule = Constants.dnsModules.get(position);
            ttl = currentModule.getTtl();
            Constants.saveTime = String.valueOf(currentModule.getSaveTime());
            return true;
        }
    }

    private void saveState() {
        // Writes the four resume values under the current mode's prefix; resolveUrl calls this
        // before clearing the mode flags, which select the prefix.
        if (monitorMode) {
            prefsHelper.putBoolean("monitor_dns_ip_ok", ok);
            prefsHelper.putBoolean("monitor_dns_ip_islocal", isLocal);
            prefsHelper.putInt("monitor_dns_ip_tag_cache", cacheState);
            prefsHelper.putInt("monitor_dns_ip_position", position);
        } else if (readMode) {
            prefsHelper.putBoolean("read_dns_ip_ok", ok);
            prefsHelper.putBoolean("read_dns_ip_islocal", isLocal);
            prefsHelper.putInt("read_dns_ip_tag_cache", cacheState);
            prefsHelper.putInt("read_dns_ip_position", position);
        } else {
            prefsHelper.putBoolean("write_dns_ip_ok", ok);
            prefsHelper.putBoolean("write_dns_ip_islocal", isLocal);
            prefsHelper.putInt("write_dns_ip_tag_cache", cacheState);
            prefsHelper.putInt("write_dns_ip_position", position);
        }
    }

    public String resolveUrl(Context context, String requestHost) {
        // The whole resolution holds this instance's lock, but Constants.dnsModules is static and
        // shared with other DNSCache instances.
        synchronized (this) {
            this.context = context;
            if (requestHost.contains("service.example")) {
                detectMode(requestHost);
                init(requestHost);
                //先查询本地缓存DNS并进行解析
                if (loadFromDb()) {
                    advance();
                } else {
                    if (isLocal) {
                        //系统找不到DNS，使用本地默认IP进行查找
                        String[] defaultIps = ipType == 0 ? DNSAddress.monitorIps : DNSAddress.defaultIps;
                        for (int i = 0; i < defaultIps.length; i++) {
                            HttpDnsModule module = new HttpDnsModule();
                            module.setIp(defaultIps[i].substring(7));
                            module.setTtl(defaultTtl);
                            Constants.dnsModules.add(module);

                        }
                        if (monitorMode) {
                            // The defaults were never stored in the database, so their save time
                            // comes from preferences; the default '0' makes the cache count as
                            // expired.
                            Constants.saveTime = prefsHelper.getString("monitor_dns_ip_save_time", "0");
                        } else if (readMode) {
                            Constants.saveTime = prefsHelper.getString("read_dns_ip_save_time", "0");
                        } else {
                            Constants.saveTime = prefsHelper.getString("write_dns_ip_save_time", "0");
                        }
                        if (Constants.dnsModules != null && position < Constants.dnsModules.size()) {
                            currentIp = Constants.dnsModules.get(position).getIp();
                        }
                        advance();
                    } else {
                        position = 0;
                        currentIp = resolveHost(currentIp, position);
                    }
                }
                if (ttl == 0 && currentModule != null) {
                    ttl = currentModule.getTtl();
                }
                // Expiry forces a fresh remote lookup from position 0, even though an IP was just
                // picked.
                if (isCacheExpired(Constants.saveTime, ttl)) {
                    position = 0;
                    clearDbIps();
                    isLocal = false;
                    currentIp = resolveHost(currentIp, position);
                }
                if (database != null) {
                    database.close();
                }
                if (dbHelper != null) {
                    dbHelper.close();
                }
                //解析完成后，认为备选IP都是可用的，并将ok设置为true
                ok = true;
                // ok is saved as true, so only a markFailed call after this return makes the next
                // call skip ahead.
                saveState();
                readMode = false;
                monitorMode = false;
                return "http://" + currentIp;
            } else {
                return "http://" + requestHost;
            }
        }
    }

    /**
     * Fetches a fresh list and stores the newly added IPs unless defaults were loaded, then picks
     * the entry at nextPos; with an empty list the given ip comes back unchanged.
     */
    public String resolveHost(String ip, int nextPos) {
        //通过远程DNS重新获取IP列表，然后选取IP
        queryRemoteDns();
        if (Constants.dnsModules != null && Constants.dnsModules.size() > 0) {
            //如果使用本地IP，不需要保存IP到DB
            if (!isLocal) {
                //加入到列表后保存到DB
                saveIps(nextPos, newModules);
            }

            ip = pickIp(ip, nextPos);
        }
        return ip;
    }

    public void saveIps(int position, ArrayList<HttpDnsModule> modules) {
        // An empty list writes nothing and leaves Constants.saveTime as it was.
        if (modules.size() == 0) {
            return;
        }
        // One timestamp is shared by all rows and copied to Constants.saveTime, so the expiry
        // check measures from this write.
        long saveTime = System.currentTimeMillis();
        Constants.saveTime = saveTime + "";
        ContentValues contentValues = new ContentValues();
        for (int i = 0; i < modules.size(); i++) {
            contentValues.put("ttl", modules.get(i).getTtl() + "");
            // Each row records its index in the list, along with the current host and ipType.
            contentValues.put("position", i + "");
            contentValues.put("ip", modules.get(i).getIp());
            contentValues.put("saveTime", saveTime + "");
            contentValues.put("host", host);
            contentValues.put("isOk", modules.get(i).getIsOk());
            contentValues.put("ipType", ipType);
            database.insert(tableName, null, contentValues);
        }
    }

    /**
     * Only sets the stored ok flag to false for the mode matching the host, so the next resolveUrl
     * for that mode advances one position. It uses prefsHelper, which init creates, so resolveUrl
     * must have run on this instance first.
     */
    void markFailed(String host) {
        if (host.contains("ts.service.example") || host.contains("ps.service.example")
                || host.contains("apis.service.example")) {
            prefsHelper.putBoolean("read_dns_ip_ok", false);
        } else if (host.contains("tm.service.example") || host.contains("pm.service.example")
                || host.contains("api.service.example")) {
            prefsHelper.putBoolean("write_dns_ip_ok", false);
        } else if (host.contains("monitor.service")) {
            prefsHelper.putBoolean("monitor_dns_ip_ok", false);
        }
    }

    public boolean isCacheExpired(String saveTime, int ttl) {
        long now = System.currentTimeMillis();
        long saveTimeMillis = saveTime != null && !TextUtils.isEmpty(saveTime) ? Long.parseLong(saveTime) : 0;
        // The list expires after 80% of its TTL: ttl 300 gives 300*1000*4/5 = 240000 ms, and ttl 0
        // uses cacheSeconds, giving 480000 ms. A null or empty saveTime counts as 0, far in the
        // past, and non-numeric text throws.
        return now - saveTimeMillis >= (ttl > 0 ? ttl : cacheSeconds) * 1000L * 4 / 5;
    }


}
