/*
 * Client-side account API. Most public methods gather request fields into a key-sorted TreeMap
 * from newParams() and return an Observable whose subscribe step posts those fields through
 * BaseServer's postAsync, then turns the reply into onNext or an error. A reply counts as success
 * only when its status is 0. A nonzero status becomes an RxThrowableException carrying that
 * status, and a missing reply becomes a generic error. The three login paths and registration
 * store the returned token and reset SequenceFactory before emitting the user. Three other methods
 * call an external HTTPS token service synchronously with OkHttp inside subscribe, and
 * fetchRegisterReward only writes its result to preferences.
 */
package com.evronia.yayagushi.server.impl;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.evronia.lib.common.utils.DeviceInfoUtil;
import com.evronia.lib.common.utils.MD5;
import com.evronia.yayagushi.MainApplication;
import com.evronia.yayagushi.R;
import com.evronia.yayagushi.model.DataResult;
import com.evronia.yayagushi.model.account.InviterReward;
import com.evronia.yayagushi.model.account.UserDetail;
import com.evronia.yayagushi.model.account.UserInfo;
import com.evronia.yayagushi.server.BaseServer;
import com.evronia.yayagushi.server.UserServerInterface;
import com.evronia.yayagushi.server.error.RxThrowableException;
import com.evronia.yayagushi.social.auth.model.AuthBaseToken;
import com.evronia.yayagushi.social.auth.model.AuthTicketInfo;
import com.evronia.yayagushi.statistics.apitrack.SequenceFactory;
import com.evronia.yayagushi.task.ErrorCodeHelper;
import com.evronia.yayagushi.utils.AccountHelper;
import com.evronia.yayagushi.utils.PreferencesUtil;
import com.evronia.yayagushi.utils.Utils;
import com.evronia.yayagushi.utils.https.MyHttpsUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.annotations.NonNull;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

import ixrovik.dalsanex.netwrapper.callback.SimpleCallBack;

/**
 * Holds no per-request state of its own, so the single instance from getInstance can serve every
 * caller; each call builds its own parameter map and callback.
 */
public class UserServerImpl extends BaseServer implements UserServerInterface {

    /**
     * Lazily created shared instance, written only inside the synchronized block of getInstance.
     */
    private static UserServerImpl instance;

    /**
     * Double-checked creation: the unsynchronized check skips locking once the instance exists,
     * and the check inside the lock stops two threads that both saw null from each building an
     * instance.
     */
    public static UserServerImpl getInstance() {
        if (instance == null) {
            synchronized (UserServerImpl.class) {
                // Re-checked under the class lock because another thread may have created the
                // instance between the outer check and acquiring the lock.
                if (instance == null) {
                    instance = new UserServerImpl();
                }
            }
        }

        return instance;
    }

    /**
     * Lowercases a password before hashing, so "Secret1" and "SECRET1" both become "secret1" and
     * yield the same MD5 value. It uses the default locale and throws if str is null.
     */
    private String toLowerCase(String str) {
        return str.toLowerCase();
    }

    /**
     * Links a third-party account to the current user. The parameters are filled when this method
     * is called, not when the Observable is subscribed, so every subscription posts the same
     * values.
     */
    @Override
    public Observable<DataResult> bindThirdAccount(int type, int thirdType, String openId, String accessToken) {
        final TreeMap<String, String> params = newParams();
        params.put("type", String.valueOf(type));
        params.put("thirdType", String.valueOf(thirdType));
        params.put("openId", openId);
        params.put("accessToken", accessToken);
        // The POST is issued inside subscribe, so nothing is sent until something subscribes, and
        // each new subscription sends the request again.
        return Observable.create(new ObservableOnSubscribe<DataResult>() {
            @Override
            public void subscribe(ObservableEmitter<DataResult> emitter) throws Exception {
                postAsync("http://api.storyapp.example/app/user/thirdBind", params, new SimpleCallBack<DataResult>(DataResult.class) {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        emitError(emitter, e);
                    }

                    @Override
                    public void onResponse(DataResult response, int id) {
                        // Status 0 is the only success value. Any other status is passed on inside
                        // RxThrowableException so callers can branch on the server's code.
                        if (response != null) {
                            if (response.getStatus() == 0) {
                                emitter.onNext(response);
                            } else {
                                emitError(emitter, new RxThrowableException(response.getStatus()));
                            }
                        } else {
                            // A null reply goes straight to emitter.onError with a bare Throwable
                            // rather than through emitError, so it carries no status code.
                            emitter.onError(new Throwable());
                        }
                    }
                });
            }
        });
    }

    /**
     * Requests a verification code for bizId. The type value is passed through unchanged and its
     * meaning is set by the caller and server.
     */
    @Override
    public Observable<DataResult> sendVerifyCode(int type, String bizId) {
        final TreeMap<String, String> params = newParams();
        params.put("type", String.valueOf(type));
        params.put("bizId", bizId);

        return Observable.create(new ObservableOnSubscribe<DataResult>() {

            @Override
            public void subscribe(final ObservableEmitter<DataResult> emitter) throws Exception {
                postAsync("http://api.storyapp.example/app/common/sendVerifyCode", params, new SimpleCallBack<DataResult>(DataResult.class) {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        emitError(emitter, e);
                    }

                    @Override
                    public void onResponse(DataResult response, int i) {
                        if (response != null) {
                            if (response.getStatus() == 0) {
                                emitter.onNext(response);
                            } else {
                                emitError(emitter, new RxThrowableException(response.getStatus()));
                            }
                        } else {
                            // Here a null reply is reported as an RxThrowableException without a
                            // status, not as a bare Throwable as in bindThirdAccount.
                            emitError(emitter, new RxThrowableException());
                        }
                    }
                });
            }
        });
    }

    /**
     * Checks a code obtained through sendVerifyCode. On failure it attaches a readable message as
     * well as the status code.
     */
    @Override
    public Observable<DataResult> checkVerifyCode(int type, String bizId, String verifyCode) {
        final TreeMap<String, String> params = newParams();
        params.put("type", String.valueOf(type));
        params.put("bizId", bizId);
        params.put("verifyCode", verifyCode);

        return Observable.create(new ObservableOnSubscribe<DataResult>() {
            @Override
            public void subscribe(final ObservableEmitter<DataResult> emitter) throws Exception {
                postAsync("http://api.storyapp.example/app/common/checkVerifyCode", params, new SimpleCallBack<DataResult>(DataResult.class) {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        emitError(emitter, e);
                    }

                    @Override
                    public void onResponse(DataResult response, int i) {
                        if (response != null) {
                            if (response.getStatus() == 0) {
                                emitter.onNext(response);
                            } else {
                                // Asks ErrorCodeHelper for the message matching the status, giving
                                // the error_tips_code_faild string resource as the fallback, so
                                // the exception always has a message to show.
                                String errorMsg = ErrorCodeHelper.getInstance()
                                        .getErrorMessage(response.getStatus(), Utils.getStringById(R.string.error_tips_code_faild));
                                emitError(emitter, new RxThrowableException(response.getStatus(), errorMsg));
                            }
                        } else {
                            emitError(emitter, new RxThrowableException());
                        }
                    }
                });
            }
        });
    }

    /**
     * Binds a phone number with a password. The password is sent only in hashed form, and it goes
     * through the same lowercase-then-MD5 step used by registerUser, login and modifyPassword so
     * that the stored values match.
     */
    @Override
    public Observable<DataResult> bindPhone(int type, String phone, String pwd, String verifyCode) {
        final TreeMap<String, String> params = newParams();
        params.put("type", String.valueOf(type));
        params.put("phone", phone);
        // Lowercasing before MD5 makes the password case-insensitive. A null pwd throws here,
        // before any Observable is created.
        params.put("pwd", MD5.encode(toLowerCase(pwd)));
        params.put("verifyCode", verifyCode);

        return Observable.create(new ObservableOnSubscribe<DataResult>() {
            @Override
            public void subscribe(final ObservableEmitter<DataResult> emitter) throws Exception {
                postAsync("http://api.storyapp.example/app/user/bindPhone", params, new SimpleCallBack<DataResult>(DataResult.class) {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        emitError(emitter, e);
                    }

                    @Override
                    public void onResponse(DataResult response, int i) {
                        if (response != null) {
                            if (response.getStatus() == 0) {
                                emitter.onNext(response);
                            } else {
                                emitError(emitter, new RxThrowableException(response.getStatus()));
                            }
                        } else {
                            emitter.onError(new Throwable());
                        }
                    }
                });
            }
        });
    }

    /**
     * Logs in with phone and verification code. On success it stores the session token and emits
     * the UserInfo from the reply.
     */
    @Override
    public Observable<UserInfo> loginWithCode(String phone, String verifyCode) {
        final TreeMap<String, String> params = newParams();
        params.put("phone", phone);
        params.put("verifyCode", verifyCode);
        // Sends the element at index 1 of the array from getSimInfo, plus the IMEI. Both are read
        // once, when the method is called.
        params.put("imsi", DeviceInfoUtil.getSimInfo(MainApplication.getContext())[1]);
        params.put("sysImei", DeviceInfoUtil.getImei(MainApplication.getContext()));

        return Observable.create(new ObservableOnSubscribe<UserInfo>() {
            @Override
            public void subscribe(final ObservableEmitter<UserInfo> emitter) throws Exception {
                // The anonymous TypeToken subclass keeps the generic type DataResult<UserInfo>, so
                // the callback can parse the nested data into UserInfo, which DataResult.class
                // alone could not express.
                postAsync("http://api.storyapp.example/app/user/codeLogin", params, new SimpleCallBack<DataResult<UserInfo>>(new TypeToken<DataResult<UserInfo>>() {}) {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        emitError(emitter, e);
                    }

                    @Override
                    public void onResponse(DataResult<UserInfo> response, int i) {
                        if (response != null) {
                            // Reads the status field directly, where most other methods call
                            // getStatus(). The check against 0 is the same.
                            if (response.status == 0) {
                                // The token is saved and the sequence reset before onNext, so code
                                // reacting to the emitted user already finds the new token stored.
                                // The step assumes getData() is non-null whenever status is 0.
                                AccountHelper.saveToken(response.getData().token);
                                SequenceFactory.getInstance().reset();
                                emitter.onNext(response.getData());
                            } else {
                                emitError(emitter, new RxThrowableException(response.getStatus()));
                            }
                        } else {
                            emitError(emitter, new RxThrowableException());
                        }
                    }
                });
            }
        });
    }

    /**
     * Logs in with a third-party openId and accessToken, such as those returned by authorize. On
     * success it follows the same token-save, reset and emit order as loginWithCode.
     */
    @Override
    public Observable<UserInfo> loginWithType(String openId, String accessToken, int thirdType) {
        final TreeMap<String, String> params = newParams();
        params.put("openId", openId);
        params.put("accessToken", accessToken);
        params.put("sysImei", DeviceInfoUtil.getImei(MainApplication.getContext()));
        params.put("thirdType", String.valueOf(thirdType));

        return Observable.create(new ObservableOnSubscribe<UserInfo>() {
            @Override
            public void subscribe(final ObservableEmitter<UserInfo> emitter) throws Exception {
                postAsync("http://api.storyapp.example/app/user/thirdLogin", params, new SimpleCallBack<DataResult<UserInfo>>(new TypeToken<DataResult<UserInfo>>() {}) {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        emitError(emitter, e);
                    }

                    @Override
                    public void onResponse(DataResult<UserInfo> response, int id) {
                        if (response != null) {
                            if (response.getStatus() == 0) {
                                AccountHelper.saveToken(response.getData().token);
                                SequenceFactory.getInstance().reset();
                                emitter.onNext(response.getData());
                            } else {
                                emitError(emitter, new RxThrowableException(response.getStatus()));
                            }
                        } else {
                            // A null reply ends with a bare Throwable, not an
                            // RxThrowableException.
                            emitter.onError(new Throwable());
                        }
                    }
                });
            }
        });
    }

    /**
     * Registers a phone account and logs it in at once: the reply's token is saved and the
     * sequence reset exactly as after login, so the caller needs no separate login call.
     */
    @Override
    public Observable<UserInfo> registerUser(String phone, String pwd, String verifyCode) {
        final TreeMap<String, String> params = newParams();
        params.put("phone", phone);
        params.put("pwd", MD5.encode(toLowerCase(pwd)));
        params.put("verifyCode", verifyCode);
        params.put("imsi", DeviceInfoUtil.getSimInfo(MainApplication.getContext())[1]);
        params.put("sysImei", DeviceInfoUtil.getImei(MainApplication.getContext()));

        return Observable.create(new ObservableOnSubscribe<UserInfo>() {
            @Override
            public void subscribe(final ObservableEmitter<UserInfo> emitter) throws Exception {
                postAsync("http://api.storyapp.example/app/user/phoneReg", params, new SimpleCallBack<DataResult<UserInfo>>(new TypeToken<DataResult<UserInfo>>() {}) {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        emitError(emitter, e);
                    }

                    @Override
                    public void onResponse(DataResult<UserInfo> response, int i) {
                        if (response != null) {
                            if (response.getStatus() == 0) {
                                AccountHelper.saveToken(response.getData().token);
                                SequenceFactory.getInstance().reset();
                                emitter.onNext(response.getData());
                            } else {
                                emitError(emitter, new RxThrowableException(response.getStatus()));
                            }
                        } else {
                            emitError(emitter, new RxThrowableException());
                        }
                    }
                });
            }
        });
    }

    /**
     * Changes the password for a phone number, authorised by a verification code. The new password
     * is hashed the same way as at registration so that later login calls match it.
     */
    @Override
    public Observable<DataResult> modifyPassword(String phone, String pwd, String verifyCode, int type) {
        final TreeMap<String, String> params = newParams();
        params.put("phone", phone);
        params.put("pwd", MD5.encode(toLowerCase(pwd)));
        params.put("verifyCode", verifyCode);
        params.put("type", String.valueOf(type));

        return Observable.create(new ObservableOnSubscribe<DataResult>() {
            @Override
            public void subscribe(final ObservableEmitter<DataResult> emitter) throws Exception {
                postAsync("http://api.storyapp.example/app/user/modifyPwd", params, new SimpleCallBack<DataResult>(DataResult.class) {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        emitError(emitter, e);
                    }

                    @Override
                    public void onResponse(DataResult response, int i) {
                        if (response != null) {
                            if (response.getStatus() == 0) {
                                emitter.onNext(response);
                            } else {
                                emitError(emitter, new RxThrowableException(response.getStatus()));
                            }
                        } else {
                            emitter.onError(new Throwable());
                        }
                    }
                });
            }
        });
    }

    /**
     * Updates profile and baby fields in one request. All nine fields are always sent, so the
     * caller must pass current values for fields it does not intend to change. Integers go as
     * their decimal text, for example babySex 1 becomes "1".
     */
    @Override
    public Observable<DataResult> editUserInfo(String nickName, String cover, String areaIds, int familyRole, int updateType, String babyCover, String babyName, String babyBirthday, int babySex) {
        final TreeMap<String, String> params = newParams();
        params.put("nickName", nickName);
        params.put("cover", cover);
        params.put("areaIds", areaIds);
        params.put("familyRole", String.valueOf(familyRole));
        params.put("updateType", String.valueOf(updateType));
        params.put("babyCover", babyCover);
        params.put("babyName", babyName);
        params.put("babyBirthday", babyBirthday);
        params.put("babySex", String.valueOf(babySex));

        return Observable.create(new ObservableOnSubscribe<DataResult>() {
            @Override
            public void subscribe(final ObservableEmitter<DataResult> emitter) throws Exception {
                postAsync("http://api.storyapp.example/app/user/editUserInfo", params, new SimpleCallBack<DataResult>(DataResult.class) {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        emitError(emitter, e);
                    }

                    @Override
                    public void onResponse(DataResult response, int i) {
                        if (response != null) {
                            if (response.getStatus() == 0) {
                                emitter.onNext(response);
                            } else {
                                emitError(emitter, new RxThrowableException(response.getStatus()));
                            }
                        } else {
                            emitter.onError(new Throwable());
                        }
                    }
                });
            }
        });
    }

    /**
     * Fetches a ticket from the external service using an access token, for example the one from
     * refreshToken. It returns ObservableSource so it can be used directly inside flatMap.
     */
    @Override
    public ObservableSource<AuthTicketInfo> getAuthTicket(final String accessToken) {
        return Observable.create(new ObservableOnSubscribe<AuthTicketInfo>() {
            @Override
            public void subscribe(@NonNull final ObservableEmitter<AuthTicketInfo> emitter) throws Exception {
                // Appends the access token and the fixed type value 2 to the query exactly as
                // given, without URL encoding.
                String url = ("https://api.weixin.qq.com/cgi-bin/ticket/getticket?access_token=" + accessToken) + "&type=2";

                MyHttpsUtils myHttpsUtils = new MyHttpsUtils();
                Request request = new Request.Builder().url(url).get().build();
                // execute() runs the request synchronously and blocks whichever thread subscribes.
                // An IOException thrown here leaves subscribe, and Observable.create then passes
                // it to the subscriber as onError.
                Response response = myHttpsUtils.getOkHttpClient().newCall(request).execute();

                try {
                    // Only HTTP 200 is parsed. Any other code produces a bare Exception without
                    // the status.
                    if (response != null && response.code() == 200) {
                        InputStream is = response.body().byteStream();
                        byte[] buffer = new byte[5 * 1024];
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        int len;
                        // Copies the body in 5 KiB chunks until read returns 0 or -1. A 12 KiB
                        // body, for example, takes three reads of 5, 5 and 2 KiB.
                        while ((len = is.read(buffer)) > 0) {
                            bos.write(buffer, 0, len);
                        }
                        byte[] array = bos.toByteArray();
                        // Decodes the bytes with the platform default charset. A body that is not
                        // valid JSON makes the JSONObject constructor throw, and that throw also
                        // reaches the subscriber as an error.
                        String result = new String(array);
                        if (!TextUtils.isEmpty(result)) {
                            JSONObject tokenJson = new JSONObject(result);
                            // Missing fields do not fail. The ticket becomes "" and expires_in
                            // becomes 0, so callers must check for those values themselves.
                            String ticket = tokenJson.optString("ticket", "");
                            long expires_in = tokenJson.optLong("expires_in", 0);

                            AuthTicketInfo info = new AuthTicketInfo();
                            info.ticket = ticket;
                            info.expires_in = expires_in;

                            emitter.onNext(info);
                        } else {
                            emitter.onError(new Exception());
                        }
                    } else {
                        emitter.onError(new Exception());
                    }
                } finally {
                    // Closes the response on every path, including after an error has been emitted
                    // or a parse exception is thrown, so the connection is released.
                    response.close();
                }
            }
        });
    }

    /**
     * Exchanges an authorization code for an access token, openid and unionid, reading the body
     * with the same blocking read-and-parse steps as getAuthTicket.
     */
    @Override
    public Observable<AuthBaseToken> authorize(final String appId, final String secret, final String code) {
        return Observable.create(new ObservableOnSubscribe<AuthBaseToken>() {
            @Override
            public void subscribe(@NonNull final ObservableEmitter<AuthBaseToken> emitter) throws Exception {
                // appId, secret and code are inserted into the query as given, and grant_type is
                // fixed to authorization_code.
                String url = ("https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + appId) + "&secret=" + secret +
                        "&code=" + code + "&grant_type=authorization_code";

                MyHttpsUtils myHttpsUtils = new MyHttpsUtils();
                Request request = new Request.Builder().url(url).get().build();
                Response response = myHttpsUtils.getOkHttpClient().newCall(request).execute();

                try {
                    if (response != null && response.code() == 200) {
                        InputStream is = response.body().byteStream();
                        byte[] buffer = new byte[5 * 1024];
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        int len;
                        while ((len = is.read(buffer)) > 0) {
                            bos.write(buffer, 0, len);
                        }
                        byte[] array = bos.toByteArray();
                        String result = new String(array);
                        if (!TextUtils.isEmpty(result)) {
                            JSONObject tokenJson = new JSONObject(result);
                            // Each of the three fields defaults to "" when absent, so an error
                            // body with HTTP 200 still emits an AuthBaseToken whose fields are
                            // empty rather than failing.
                            String accessToken = tokenJson.optString("access_token", "");
                            String openid = tokenJson.optString("openid", "");
                            String unionId = tokenJson.optString("unionid", "");

                            AuthBaseToken info = new AuthBaseToken();
                            info.setOpenId(openid);
                            info.setAccessToken(accessToken);
                            info.setUnionId(unionId);

                            emitter.onNext(info);
                        } else {
                            emitter.onError(new Exception());
                        }
                    } else {
                        emitter.onError(new Exception());
                    }
                } finally {
                    response.close();
                }
            }
        });
    }

    /**
     * Gets an application-level access token from appId and secret. Only access_token is read, so
     * openId and unionId on the emitted AuthBaseToken stay unset.
     */
    @Override
    public Observable<AuthBaseToken> refreshToken(final String appId, final String secret) {
        return Observable.create(new ObservableOnSubscribe<AuthBaseToken>() {
            @Override
            public void subscribe(@NonNull final ObservableEmitter<AuthBaseToken> emitter) throws Exception {
                String url = ("https://api.weixin.qq.com/cgi-bin/token?appid=" + appId) + "&secret=" + secret +
                        "&grant_type=client_credential";

                MyHttpsUtils myHttpsUtils = new MyHttpsUtils();
                Request request = new Request.Builder().url(url).get().build();
                Response response = myHttpsUtils.getOkHttpClient().newCall(request).execute();

                try {
                    if (response != null && response.code() == 200) {
                        InputStream is = response.body().byteStream();
                        byte[] buffer = new byte[5 * 1024];
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        int len;
                        while ((len = is.read(buffer)) > 0) {
                            bos.write(buffer, 0, len);
                        }
                        byte[] array = bos.toByteArray();
                        String result = new String(array);
                        if (!TextUtils.isEmpty(result)) {
                            JSONObject tokenJson = new JSONObject(result);
                            // A missing access_token yields "" rather than an error.
                            String accessToken = tokenJson.optString("access_token", "");

                            AuthBaseToken info = new AuthBaseToken();
                            info.setAccessToken(accessToken);

                            emitter.onNext(info);
                        } else {
                            emitter.onError(new Exception());
                        }
                    } else {
                        emitter.onError(new Exception());
                    }
                } finally {
                    response.close();
                }
            }
        });
    }

    /**
     * Fire-and-forget: nothing is returned, and the only visible effect is two preference entries
     * written when the reply succeeds.
     */
    @Override
    public void fetchRegisterReward(long userId) {
        final TreeMap<String, String> params = newParams();
        // userId is not sent; the request carries only the newParams() fields, and userId serves
        // only to name the preference keys.
        getAsync("http://api.storyapp.example/app/invite/registerReward", params, new SimpleCallBack<DataResult<InviterReward>>(new TypeToken<DataResult<InviterReward>>() {}) {
            // Network errors are ignored, so the preferences simply keep whatever they held
            // before.
            @Override
            public void onError(Call call, Exception e, int i) {

            }

            @Override
            public void onResponse(DataResult<InviterReward> response,  int i) {
                // A null reply or nonzero status leaves preferences untouched.
                if (response == null || response.getStatus() != 0) {
                    return;
                }
                InviterReward reward = response.getData();
                if (reward != null) {
                    PreferencesUtil instance = PreferencesUtil.getInstance(MainApplication.getContext());
                    // Keys end with the user id, so values for different accounts on one device do
                    // not collide. For userId 42 the keys are register_reward_inviter_nick_name42
                    // and register_reward_vip_days42.
                    instance.setString("register_reward_inviter_nick_name" + userId, reward.getInviterNickName());
                    instance.setString("register_reward_vip_days" + userId, reward.getVipDays());
                }
            }
        });
    }

    /**
     * Password login. The password is lowercased and MD5-hashed, and on success the flow matches
     * loginWithCode: save token, reset sequence, emit user.
     */
    @Override
    public Observable<UserInfo> login(String phone, String pwd) {
        final TreeMap<String, String> params = newParams();
        params.put("phone", phone);
        params.put("pwd", MD5.encode(toLowerCase(pwd)));
        params.put("imsi", DeviceInfoUtil.getSimInfo(MainApplication.getContext())[1]);
        params.put("sysImei", DeviceInfoUtil.getImei(MainApplication.getContext()));

        return Observable.create(new ObservableOnSubscribe<UserInfo>() {
            @Override
            public void subscribe(final ObservableEmitter<UserInfo> emitter) throws Exception {
                postAsync("http://api.storyapp.example/app/user/login", params, new SimpleCallBack<DataResult<UserInfo>>(new TypeToken<DataResult<UserInfo>>() {}) {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        emitError(emitter, e);
                    }

                    @Override
                    public void onResponse(DataResult<UserInfo> response, int i) {
                        if (response != null) {
                            if (response.status == 0) {
                                AccountHelper.saveToken(response.getData().token);
                                SequenceFactory.getInstance().reset();
                                emitter.onNext(response.getData());
                            } else {
                                emitError(emitter, new RxThrowableException(response.getStatus()));
                            }
                        } else {
                            emitError(emitter, new RxThrowableException());
                        }
                    }
                });
            }
        });
    }

    /**
     * Fetches the current user's detail and caches it through AccountHelper after emitting it.
     */
    @Override
    public Observable<UserDetail> getUserDetail() {

        return Observable.create(new ObservableOnSubscribe<UserDetail>() {
            @Override
            public void subscribe(final ObservableEmitter<UserDetail> e) throws Exception {

                // Unlike the other methods, the parameters are built inside subscribe, so each
                // subscription gets a fresh map from newParams().
                final TreeMap<String, String> params = newParams();
                postAsync("http://api.storyapp.example/app/user/userDetail", params, new SimpleCallBack<DataResult<UserDetail>>(new TypeToken<DataResult<UserDetail>>() {}) {
                    @Override
                    public void onError(Call call, Exception ex, int i) {
                        emitError(e, ex);
                    }

                    @Override
                    public void onResponse(DataResult<UserDetail> response, int i) {
                        // Null replies and nonzero statuses are reported the same way, as a bare
                        // Throwable with no status code.
                        if (response == null || response.getStatus() != 0) {
                            emitError(e, new Throwable());
                        } else {
                            // Subscribers get the data before saveUserDetail runs, so code inside
                            // their onNext that reads AccountHelper still sees the previously
                            // saved detail.
                            e.onNext(response.getData());
                            AccountHelper.saveUserDetail(response.getData());
                        }
                    }
                });
            }
        });
    }
}
