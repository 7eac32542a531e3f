package dalsanex.ixrovik.lib.udid.fixq.imp;

import android.content.Context;
import android.content.SharedPreferences;

import dalsanex.ixrovik.lib.udid.fixq.DeviceInfoController;
import dalsanex.ixrovik.lib.udid.fixq.info.DeviceInfo;

import com.google.gson.Gson;

/**
 * 描述：保存在SharePerference
 */

public class PreferenceControllerImp implements DeviceInfoController {

    public PreferenceControllerImp(){

    }

    private SharedPreferences getPreferences(Context context){
        return context.getSharedPreferences("device_info",Context.MODE_PRIVATE);
    }
    @Override
    public void saveDeviceInfo(Context context,DeviceInfo deviceInfo) {
        if (deviceInfo == null){
            return;
        }
        String json = new Gson().toJson(deviceInfo);
        getPreferences(context).edit().putString("device_info_key",json).apply();
    }

    @Override
    public DeviceInfo loadDeviceInfo(Context context) {
        String json = getPreferences(context).getString("device_info_key",null);
        try {
          return  new Gson().fromJson(json,DeviceInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
