package dalsanex.ixrovik.lib.udid.fixq;

import com.evronia.yayagushi.cfglib.Cfg;

/**
 * 描述：加密管理器
 */

public interface EncryptManager {

    /**
     * 文件名前缀
     */
    String filePrefix = Cfg.isAlternateChannel() ? "yb_" : "yy_";
}
