/*
 * Carries a referId and a list of CollectItem entries, with no getter.
 */
package com.evronia.yayagushi.model.usercenter;

import com.evronia.yayagushi.base.BaseModel;

import java.util.List;

public class UserCollectInfo extends BaseModel {

    public String referId;
    public List<CollectItem> collectionList;

}
