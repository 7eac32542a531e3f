package dalsanex.ixrovik.lib.udid.fixq.imp;

import android.text.TextUtils;

import dalsanex.ixrovik.lib.udid.fixq.EncryptManager;
import dalsanex.ixrovik.lib.udid.fixq.utils.DesUtils;
import dalsanex.ixrovik.lib.udid.fixq.utils.encrypt.KeyGenUtil;
import dalsanex.ixrovik.lib.udid.fixq.utils.encrypt.PasswordUtil;

/**
 * 描述：使用DES加密
 */

public class DesEncryptManager implements EncryptManager {
    private DesEncryptManager(){}
    private static DesEncryptManager instance;
    public static  DesEncryptManager getInstance(){
        if (instance == null){
            synchronized (DesEncryptManager.class){
                if (instance == null){
                    instance = new DesEncryptManager();
                }
            }
        }
        return instance;
    }

    public String generateKey() throws Exception {
        return PasswordUtil.getInstance().generatePassword();
    }

    public String deriveSerial(String key) throws Exception {
        return KeyGenUtil.getInstance().generateKey(key);
    }

    public String encrypt(String key, String value) throws Exception {
        return DesUtils.encrypt(key,value);
    }

    public String addPrefix(String key) throws Exception {
        return filePrefix + key;
    }

    public String decrypt(String key, String value) throws Exception {
        return DesUtils.decrypt(key,value);
    }

    public String removePrefix(String fileName) throws Exception {
        if (!TextUtils.isEmpty(fileName) && fileName.startsWith(filePrefix)){
            return fileName.substring(filePrefix.length());
        }
        return null;
    }
}
