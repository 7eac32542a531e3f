/*
 * Pairs a file name with the upload token to use when that file is sent to Qiniu cloud storage.
 */
package com.evronia.yayagushi.model.account;

import com.evronia.yayagushi.base.BaseModel;

public class QiniuToken extends BaseModel {

    private static final long serialVersionUID = -7739450121361296215L;

    /**
     * 文件名
     */
    public String fileName;

    /**
     * 上传token
     */
    public String uploadToken;

}
