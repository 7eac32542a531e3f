/*
 * Plain label record of an id and a name, with no logic.
 */
package com.evronia.yayagushi.model.label;

import com.evronia.yayagushi.base.BaseModel;

public class LabelInfo extends BaseModel {

    private static final long serialVersionUID = 4199911221991637370L;

    public long id;

    public String name;
}
