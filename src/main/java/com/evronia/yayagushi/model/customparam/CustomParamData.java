/*
 * Holds a list of custom parameter items together with a version number for refreshing the
 * configuration, reached only through getters and setters.
 */
package com.evronia.yayagushi.model.customparam;

import com.evronia.yayagushi.base.BaseModel;

import java.util.List;

/**
 * 自定义参数
 */
public class CustomParamData extends BaseModel {

    private static final long serialVersionUID = -8523400303983958913L;


    /**
     * 自定义参数列表
     */
    private List<CustomParamItem> configList;
    /**
     * 配置刷新versionId
     */
    private long version;

    public List<CustomParamItem> getConfigList() {
        return configList;
    }

    public void setConfigList(List<CustomParamItem> configList) {
        this.configList = configList;
    }

    /**
     * version is a long that stays 0 until it is set or filled from input.
     */
    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }
}
