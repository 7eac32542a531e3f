/*
 * Sets up Umeng push with Xiaomi and OPPO channels and switches push on or off to match a stored
 * preference. init copies the keys into PushConstant, configures the agent and its click and
 * message handlers, and starts device registration on its own thread. It then registers the Xiaomi
 * and OPPO channels. When registration returns a token, the preference read through PushUtil
 * decides whether enablePush or disablePush runs; those two also back openPush and closePush. Each
 * success writes the new state back through PushUtil, and enabling also binds the user's alias.
 */
package dalsanex.plugs.push;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import dalsanex.plugs.push.util.PushUtil;
import dalsanex.plugs.push.util.ToastUtil;
import dalsanex.ixrovik.push_base.Push;

import com.evronia.yayagushi.R;

import com.umeng.message.IUmengCallback;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

import org.android.agoo.oppo.OppoRegister;
import org.android.agoo.xiaomi.MiPushRegistar;

public class PushImp implements Push {
    private final String xiaomiAppId = "YOUR_XIAOMI_APP_ID";
    private final String xiaomiAppKey = "YOUR_XIAOMI_APP_KEY";
    private final String oppoAppKey = "YOUR_OPPO_APP_KEY";
    private final String oppoAppSecret = "YOUR_OPPO_APP_SECRET";

    void logMessage(String message) {
    }

    /**
     * 注册OPPO推送
     */
    private void registerOppo(Application application) {
        OppoRegister.register(application, oppoAppKey, oppoAppSecret);
    }

    /**
     * 注册设备
     */
    private void registerDevice(final Application application, final PushAgent agent) {
        // The register call runs on a separate thread, so init goes on to the Xiaomi and OPPO
        // registration without waiting for the token.
        new Thread(new Runnable() {
            @Override
            public void run() {
                agent.register(new IUmengRegisterCallback() {
                    @Override
                    public void onFailure(String s, String s1) {
                        logMessage(s + "---|---" + s1);
                    }

                    @Override
                    public void onSuccess(String deviceToken) {
                        logMessage("Device Token：" + deviceToken);
                        // Once a token arrives, the result of PushUtil.isPushEnabled picks enable or disable.
                        // No toast is shown, since the user did not ask for this.
                        if (PushUtil.isPushEnabled(application)) {
                            enablePush(application, false);
                        } else {
                            disablePush(application, false);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * On success the preference is saved as true before addAlias, so an alias is only bound once
     * push is on; on failure the saved preference is left as it was. showToast is true only on the
     * openPush path.
     */
    private void enablePush(final Context context, final boolean showToast) {
        PushAgent.getInstance(context).enable(new IUmengCallback() {
            @Override
            public void onSuccess() {
                logMessage("open push succeed");
                PushUtil.setPushEnabled(context, true);
                addAlias(context);
            }

            @Override
            public void onFailure(String s, String s1) {
                logMessage("open push error" + s + "---|---" + s1);
                if (showToast) {
                    // The toast is posted to the main looper so it is shown on the UI thread,
                    // whatever thread delivers the callback.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.show(context, R.string.tips_open_push_error);
                        }
                    });
                }
            }
        });
    }

    /**
     * Publishes the init arguments as PushConstant statics; each parameter goes to the field of
     * the same name.
     */
    private void storeConfig(String umengAppKey, String xiaomiAppId, String xiaomiAppKey, String oppoAppKey, String oppoAppSecret) {
        // 友盟
        PushConstant.umengAppKey = umengAppKey;
        // OPPO
        PushConstant.oppoAppKey = oppoAppKey;
        PushConstant.oppoAppSecret = oppoAppSecret;
        // 小米
        PushConstant.xiaomiAppId = xiaomiAppId;
        PushConstant.xiaomiAppKey = xiaomiAppKey;
    }

    @Override
    public void init(Application application, String umengAppKey, String xiaomiAppId, String xiaomiAppKey, String
            oppoAppKey, String oppoAppSecret) {
        // Keys are stored and handlers installed on the agent before device registration starts.
        storeConfig(umengAppKey, xiaomiAppId, xiaomiAppKey, oppoAppKey, oppoAppSecret);
        PushAgent agent = PushAgent.getInstance(application);
        agent.setResourcePackageName("dalsanex.plugs.push");
        agent.setDisplayNotificationNumber(3);
        setHandlers(agent);
        registerDevice(application, agent);
        registerMiPush(application);
        registerOppo(application);

    }

    private void registerMiPush(Application application) {
        MiPushRegistar.register(application, xiaomiAppId, xiaomiAppKey);
    }

    /**
     * Clicks go to CustomNotificationHandler; the message handler override only defers to super,
     * so notifications are built the default way.
     */
    private void setHandlers(PushAgent agent) {
        // 通知栏点击处理器
        agent.setNotificationClickHandler(new CustomNotificationHandler());
        // 消息处理器
        agent.setMessageHandler(new UmengMessageHandler() {
            @Override
            public Notification getNotification(Context context, UMessage uMessage) {
                return super.getNotification(context, uMessage);
            }
        });
    }

    @Override
    public void onActivityStart(Activity activity) {
        // Called for each started activity and forwards to the agent's onAppStart.
        PushAgent.getInstance(activity).onAppStart();
    }

    @Override
    public void openPush(Context context) {
        enablePush(context, true);
    }

    /**
     * Mirrors enablePush: success saves false with no alias change, and failure keeps the saved
     * state, showing a toast only when closePush asked.
     */
    private void disablePush(final Context context, final boolean showToast) {
        PushAgent.getInstance(context).disable(new IUmengCallback() {
            @Override
            public void onSuccess() {
                logMessage("close push succeed");
                PushUtil.setPushEnabled(context, false);
            }

            @Override
            public void onFailure(String s, String s1) {
                logMessage("close push error" + s + "---|---" + s1);
                if (showToast) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.show(context, R.string.tips_close_push_error);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void closePush(Context context) {
        disablePush(context, true);
    }

    /**
     * 添加别名
     */
    public void addAlias(Context context) {
        // The alias is the stored id as a decimal string with type "NORMAL"; for example id 42
        // becomes alias "42", while 0 or a negative id skips the call.
        final long aliasId = PushUtil.getAliasId(context);
        if (aliasId > 0) {
            PushAgent pushAgent = PushAgent.getInstance(context);
            final PushImp pushImp = this;

            pushAgent.setAlias(aliasId + "", "NORMAL", new UTrack.ICallBack() {
                @Override
                public void onMessage(boolean isSuccess, String message) {
                    pushImp.logMessage("addAlias isSuccess = " + isSuccess + "| message = " + message);
                }
            });
        }
    }

    /**
     * The pushImp field must be assigned before the SDK calls back, because onMessage logs through
     * it.
     */
    static class DeleteAliasCallback implements UTrack.ICallBack {
		PushImp pushImp;

		@Override
		public void onMessage(boolean isSuccess, String message) {
			pushImp.logMessage("deleteAlias isSuccess = " + isSuccess + "| message = " + message);
		}
    }
}
