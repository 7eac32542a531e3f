package dalsanex.ixrovik.lib.udid.fixq;

import android.content.Context;

import dalsanex.ixrovik.lib.udid.fixq.info.DeviceInfo;

/**
 * 描述：设备信息获取的桥梁
 */

public interface DeviceBridgeController {
    /**
     * 设备初始化信息完成
     */
    void onInitFinished();

    /**
     * 设备初次创建信息
     */
    void onDeviceInfoCreated(Context context, DeviceInfo deviceInfo);
}
