/*
 * Hooks into a device-identifier library. When the library finishes initialising and a user token
 * exists, the device info is uploaded to the server at most once every six hours. If the server
 * returns an lrid that differs from the local one, it is written back into the library. When the
 * library creates device info, the saved oaid preference is copied into it.
 */
package com.evronia.yayagushi.utils;

import android.content.Context;
import android.text.TextUtils;

import dalsanex.ixrovik.lib.udid.fixq.DeviceBridgeController;
import dalsanex.ixrovik.lib.udid.fixq.imp.DeviceInfoFixManagerImp;
import dalsanex.ixrovik.lib.udid.fixq.info.DeviceInfo;
import dalsanex.ixrovik.lib.udid.fixq.utils.DeviceInfoLogger;

import com.evronia.yayagushi.MainApplication;
import com.evronia.yayagushi.model.DataResult;
import com.evronia.yayagushi.model.account.UserMeta;
import com.evronia.yayagushi.server.ServerManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

public class DeviceBridgeControllerImp implements DeviceBridgeController{
    @Override
    public void onInitFinished() {
        if(TextUtils.isEmpty(AccountHelper.getToken())) {
            return;
        }
        // This timestamp is written only after a successful upload below.
        long lastMateTime = PreferencesUtil.getInstance(MainApplication.getInstance())
                .getLong("pref_key_last_mate_upload_time", 0);

        // 6 * 60 * 60 * 1000 = 21,600,000 ms, which is six hours. Because of Math.abs, a stored
        // time up to six hours in the future, such as after the clock was set back, also counts as
        // recent.
        if(Math.abs(System.currentTimeMillis() - lastMateTime) < 6 * 60 * 60 * 1000) {
            DeviceInfoLogger.info(DeviceInfoFixManagerImp.TAG, "deviceInfo uploading...在间隔时间内，不上传");
            return;
        }

        DeviceInfoLogger.info(DeviceInfoFixManagerImp.TAG, "deviceInfo uploading...");
        Observable.create(new ObservableOnSubscribe<Void>() {
            @Override
            public void subscribe(ObservableEmitter<Void> e) throws Exception {
                DeviceInfo deviceInfo = DeviceInfoFixManagerImp.getInstance().getDeviceInfo();
                // Runs synchronously on the io thread. A null result or null data skips the
                // timestamp update, so the next init tries again.
                DataResult<UserMeta> metaDataResult = ServerManager.editDeviceMeta(deviceInfo);
                if(metaDataResult != null && metaDataResult.data != null) {
                    UserMeta metaData = metaDataResult.getData();
                    DeviceInfoLogger.info(DeviceInfoFixManagerImp.TAG, "deviceInfo uploading...上传成功");
                    PreferencesUtil.getInstance(MainApplication.getInstance())
                            .setLong("pref_key_last_mate_upload_time", System.currentTimeMillis());
                    // 返回值中lrid与创建时保存的不同，更新lrid到存储中
                    String lrid = metaData.getLrid();
                    boolean needUpdateDeviceInfo = false;
                    if(!TextUtils.isEmpty(lrid) && !lrid.equals(deviceInfo.getLrid())) {
                        deviceInfo.setLrid(lrid);
                        needUpdateDeviceInfo = true;
                    }

                    if(needUpdateDeviceInfo) {
                        DeviceInfoFixManagerImp.getInstance().updateDeviceInfo(deviceInfo);
                        DeviceInfoLogger.info(DeviceInfoFixManagerImp.TAG, "deviceInfo uploading（needUpdateDeviceInfo）...");
                    }
                }
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    @Override
    public void onDeviceInfoCreated(Context context, DeviceInfo deviceInfo) {
        // An absent oaid preference sets an empty string.
        deviceInfo.setOaid(PreferencesUtil.getInstance(MainApplication.getInstance())
                .getString("device_oaid", ""));
    }
}
