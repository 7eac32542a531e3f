/*
 * Pairs an id with a collectTime long, both zero until set.
 */
package com.evronia.yayagushi.model.usercenter;

import com.evronia.yayagushi.base.BaseModel;

public class CollectStatus extends BaseModel {

    public long id;
    public long collectTime;
}
