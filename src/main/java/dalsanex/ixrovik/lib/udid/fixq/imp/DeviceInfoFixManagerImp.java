package dalsanex.ixrovik.lib.udid.fixq.imp;

import android.content.Context;
import android.text.TextUtils;

import dalsanex.ixrovik.lib.udid.fixq.DeviceBridgeController;
import dalsanex.ixrovik.lib.udid.fixq.DeviceInfoController;
import dalsanex.ixrovik.lib.udid.fixq.DeviceInfoFixManager;
import dalsanex.ixrovik.lib.udid.fixq.EncryptManager;
import dalsanex.ixrovik.lib.udid.fixq.info.DeviceInfo;
import dalsanex.ixrovik.lib.udid.fixq.utils.DesUtils;
import dalsanex.ixrovik.lib.udid.fixq.utils.DeviceInfoLogger;
import dalsanex.ixrovik.lib.udid.fixq.utils.DeviceUtils;
import dalsanex.ixrovik.lib.udid.fixq.utils.FileHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述：设备信息获取管理类
 */

public class DeviceInfoFixManagerImp implements DeviceInfoFixManager {

    public static final String TAG = DeviceInfoFixManagerImp.class.getSimpleName();
    private DeviceInfo deviceInfo;
    private Context context;
    private static volatile DeviceInfoFixManager instance;
    private String randomKey;
    private List<DeviceInfoController> controllers = new ArrayList<>();//设备信息存储控制器
    //将设备信息放在内存里
    private List<DeviceInfo> controllerInfos = new ArrayList<>();
    private DeviceBridgeController bridgeController;

    private List<String> directories = new ArrayList<>();

    private DeviceInfoFixManagerImp() {
        randomKey = DesUtils.randomString(8);
    }

    private void mergeDeviceInfo(DeviceInfo deviceInfo, DeviceInfo local) {
        if (local != null){
            if (TextUtils.isEmpty(deviceInfo.getAndroidId())) {
                deviceInfo.setAndroidId(local.getAndroidId());
            }
            if (TextUtils.isEmpty(deviceInfo.getImei())) {
                deviceInfo.setImei(local.getImei());
            }
            if (TextUtils.isEmpty(deviceInfo.getImsi())) {
                deviceInfo.setImsi(local.getImsi());
            }
            if (TextUtils.isEmpty(deviceInfo.getSerialNo())) {
                deviceInfo.setSerialNo(local.getSerialNo());
            }
            if (TextUtils.isEmpty(deviceInfo.getOaid())){
                deviceInfo.setOaid(local.getOaid());
            }
            if (TextUtils.isEmpty(deviceInfo.getLrid())){
                deviceInfo.setLrid(local.getLrid());
            }
        }
    }

    private void initControllers(String user) {
        directories.clear();
        //添加目录
        File externalFilesDir = context.getExternalFilesDir(null);
        if (externalFilesDir != null){
            DeviceInfoLogger.info(TAG, externalFilesDir.getPath() + File.separator);
            directories.add(externalFilesDir.getPath() + File.separator);
        }
        if (!TextUtils.isEmpty(user)) {
            DeviceInfoLogger.info(TAG, ExtDirectoryControllerImp.externalRoot + "/" + user + ".user/");
            directories.add(ExtDirectoryControllerImp.externalRoot + "/" + user + ".user/");
        }

        DeviceInfoLogger.info(TAG, ExtDirectoryControllerImp.externalRoot + "/.system/");
        DeviceInfoLogger.info(TAG, ExtDirectoryControllerImp.externalRoot + "/system/tmp/local/");
        directories.add(ExtDirectoryControllerImp.externalRoot + "/.system/");
        directories.add(ExtDirectoryControllerImp.externalRoot + "/system/tmp/local/");

        //preference 最优先
        controllers.clear();
        controllers.add(new PreferenceControllerImp());
        for (String directory : directories) {
            controllers.add(new ExtDirectoryControllerImp(directory));
        }
    }


    public static DeviceInfoFixManager getInstance() {
        if (instance == null) {
            synchronized (DeviceInfoFixManagerImp.class) {
                if (instance == null) {
                    instance = new DeviceInfoFixManagerImp();
                }
            }
        }
        return instance;
    }

    private DeviceInfo createFallbackDeviceInfo() {
        DeviceInfoLogger.error(TAG, "ERROR !!!!!!!没有初始化DeviceInfo!!!!! ");
        initControllers("");
        DeviceInfoLogger.info(TAG, "deviceInfo(EXCEPTION 没有初始化) initController complete");
        DeviceInfo deviceInfo = createDeviceInfoFromUtils();
        DeviceInfoLogger.info(TAG, "deviceInfo(EXCEPTION 没有初始化) created from utils complete");
        for (DeviceInfoController controller : controllers) {
            DeviceInfo storedInfo = controller.loadDeviceInfo(context);
            mergeDeviceInfo(deviceInfo,storedInfo);
        }
        DeviceInfoLogger.info(TAG, "deviceInfo(EXCEPTION 没有初始化) verb complete");
        return deviceInfo;
    }

    private DeviceInfo createDeviceInfoFromUtils() {
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setAndroidId(DeviceUtils.getAndroidId(context));
        deviceInfo.setImei(DeviceUtils.getImei(context));
        deviceInfo.setImsi(DeviceUtils.getImsi(context));
        deviceInfo.setSerialNo(DeviceUtils.getSerialNo(context));
        return deviceInfo;
    }

    @Override
    public synchronized DeviceInfo getDeviceInfo() {
        if (deviceInfo == null) {
            deviceInfo = createFallbackDeviceInfo();
        }

        return deviceInfo;
    }

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void init(DeviceBridgeController bridgeController, String user) {
        synchronized (this) {
            long startTime = System.currentTimeMillis();
            this.bridgeController = bridgeController;
            //初始化多种存储控制器
            initControllers(user);
            DeviceInfoLogger.info(TAG, "deviceInfo initController complete");
            DeviceInfo deviceInfo = createDeviceInfoFromUtils();

            if (bridgeController != null){
                bridgeController.onDeviceInfoCreated(context,deviceInfo);
            }
            DeviceInfoLogger.info(TAG, "deviceInfo created from utils complete");
            controllerInfos.clear();
            for (DeviceInfoController controller : controllers) {
                DeviceInfo storedInfo = controller.loadDeviceInfo(context);
                controllerInfos.add(storedInfo);
                mergeDeviceInfo(deviceInfo,storedInfo);
            }
            DeviceInfoLogger.info(TAG, "deviceInfo verb complete");
            updateDeviceInfo(deviceInfo);

            //初始化完成之后通知
            if (bridgeController != null){
                bridgeController.onInitFinished();
            }
            DeviceInfoLogger.info(TAG, "deviceInfo init complete,initTime = " + (System.currentTimeMillis() - startTime));
        }
    }

    @Override
    public void updateDeviceInfo(DeviceInfo deviceInfo) {
        synchronized (this) {
            DeviceInfoLogger.info(TAG, "updateDeviceInfo更新本地信息....");
            this.deviceInfo = deviceInfo;
            for (DeviceInfoController controller : controllers) {
                controller.saveDeviceInfo(context, this.deviceInfo);
            }
        }
    }

    @Override
    public void clearStoredFiles() {
        try {
            for (String directory : directories) {
                FileHelper.deleteFilesByPrefix(directory, EncryptManager.filePrefix);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
