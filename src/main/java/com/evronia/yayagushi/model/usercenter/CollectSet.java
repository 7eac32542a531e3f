/*
 * Holds collected items with a referId; getCollectionList returns the public list itself, so
 * callers share that reference.
 */
package com.evronia.yayagushi.model.usercenter;

import com.evronia.yayagushi.base.BaseModel;

import java.util.List;

public class CollectSet extends BaseModel {

    public List<CollectItem> collectionList;
    public String referId;

    public List<CollectItem> getCollectionList() {
        return collectionList;
    }
}
