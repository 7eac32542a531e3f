/*
 * Wraps a single yyId value, which the getLrid and setLrid accessors read and write under that
 * other name.
 */
package com.evronia.yayagushi.model.account;

import com.evronia.yayagushi.base.BaseModel;

public class UserMeta extends BaseModel {

    private static final long serialVersionUID = 3930638201789515789L;

    /**
     * Yyid
     */
    private String yyId;

    public String getLrid() {
        return yyId;
    }

    public void setLrid(String lrid) {
        this.yyId = lrid;
    }
}
