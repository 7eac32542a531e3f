package dalsanex.ixrovik.lib.udid.fixq;

import android.content.Context;

import dalsanex.ixrovik.lib.udid.fixq.info.DeviceInfo;

/**
 * 描述：设备信息控制器
 */

public interface DeviceInfoController {

    /**
     * 将设备信息写入本地
     * @param deviceInfo 设备信息
     */
    void saveDeviceInfo(Context context,DeviceInfo deviceInfo);

    /**
     * 加载设备信息
     */
    DeviceInfo loadDeviceInfo(Context context);
}
