package dalsanex.ixrovik.lib.udid.fixq;

import android.content.Context;

import dalsanex.ixrovik.lib.udid.fixq.info.DeviceInfo;

/**
 * 描述：设备信息管理类
 */

public interface DeviceInfoFixManager {

    /**
     * 获取设备信息
     */
    DeviceInfo getDeviceInfo();

    /**
     * 设置Context
     */
    void setContext(Context context);

    /**
     * @param controller 设备信息回调
     * @param user       用户目录名
     */
    void init(DeviceBridgeController controller, String user);

    /**
     * 更新设备信息
     *
     * @param deviceInfo 设备信息
     */
    void updateDeviceInfo(DeviceInfo deviceInfo);

    /**
     * 清除存储的文件
     */
    void clearStoredFiles();
}
