/*
 * Carries a list of ListenRecord database entities together with a referId and a serverTime long.
 */
package com.evronia.yayagushi.model.usercenter;

import com.evronia.yayagushi.base.BaseModel;
import com.evronia.yayagushi.db.entity.ListenRecord;

import java.util.List;

public class UserListenInfo extends BaseModel {

    public String referId;
    public long serverTime;

    public List<ListenRecord> listenList;

}
