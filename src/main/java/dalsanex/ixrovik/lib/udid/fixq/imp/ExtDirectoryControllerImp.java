package dalsanex.ixrovik.lib.udid.fixq.imp;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import dalsanex.ixrovik.lib.udid.fixq.DeviceInfoController;
import dalsanex.ixrovik.lib.udid.fixq.EncryptManager;
import dalsanex.ixrovik.lib.udid.fixq.info.DeviceInfo;
import dalsanex.ixrovik.lib.udid.fixq.utils.DeviceInfoLogger;
import dalsanex.ixrovik.lib.udid.fixq.utils.FileHelper;

import com.google.gson.Gson;

import java.io.File;

/**
 * 描述：保存在外部指定目录
 */

public class ExtDirectoryControllerImp implements DeviceInfoController {
    public ExtDirectoryControllerImp(String directory){
        this.directory = directory;
    }
    private String directory;
    public static final String externalRoot = Environment.getExternalStorageDirectory().getAbsolutePath(); //路径前缀
    private static final String TAG = ExtDirectoryControllerImp.class.getSimpleName();
    @Override
    public void saveDeviceInfo(Context context,DeviceInfo deviceInfo) {
        if (deviceInfo == null){
            return;
        }
        try {
            String deviceInfoStr = new Gson().toJson(deviceInfo);
            DeviceInfoLogger.info(TAG,"upDataDeviceInfo->deviceInfoStr:" + deviceInfoStr);
            DesEncryptManager encryptManager = DesEncryptManager.getInstance();
            String encryptKey;
            encryptKey = encryptManager.generateKey();
            DeviceInfoLogger.info(TAG,"upDataDeviceInfo->encryptKey:" + encryptKey);
            String fileName = encryptManager.addPrefix(encryptKey);
            DeviceInfoLogger.info(TAG,"upDataDeviceInfo->fileName:" + fileName);
            String serial = encryptManager.deriveSerial(encryptKey);
            DeviceInfoLogger.info(TAG,"upDataDeviceInfo->serial derived");
            String encryptData = encryptManager.encrypt(serial,deviceInfoStr);
            DeviceInfoLogger.info(TAG,"upDataDeviceInfo->encryptData:" + encryptData);
            //保存到指定的目录，并将原来的全部删除
            FileHelper.deleteFilesByPrefix(directory,EncryptManager.filePrefix);
            FileHelper.writeFile(encryptData,directory,fileName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public DeviceInfo loadDeviceInfo(Context context) {
        try {
            for (File file : FileHelper.findFilesByPrefix(directory, EncryptManager.filePrefix)){
                DesEncryptManager encryptManager = DesEncryptManager.getInstance();
                String key = encryptManager.removePrefix(file.getName());
                DeviceInfoLogger.info(TAG,"getDeviceInfo->key:" + key);
                if (TextUtils.isEmpty(key) || key.length() != 6){
                    continue;
                }
                String fileContent = FileHelper.readFileAsString(file);
                DeviceInfoLogger.info(TAG,"getDeviceInfo->fileContent:" + fileContent);
                String serial = encryptManager.deriveSerial(key);
                DeviceInfoLogger.info(TAG,"getDeviceInfo->serial derived");
                if (TextUtils.isEmpty(fileContent) || TextUtils.isEmpty(serial) || serial.length() != 8){
                    continue;
                }
                String json = encryptManager.decrypt(serial,fileContent);
                DeviceInfoLogger.info(TAG,"getDeviceInfo->jsonData:" + json);
                return new Gson().fromJson(json,DeviceInfo.class);
            }
        } catch (Exception e){
            e.printStackTrace();
        }

        return null;
    }
}
