/*
 * Describes one third-party account bound to a user: its type code and its nickname on that
 * platform.
 */
package com.evronia.yayagushi.model.account;

import com.evronia.yayagushi.base.BaseModel;

public class ThirdInfo extends BaseModel {

    private static final long serialVersionUID = 7472406918253443076L;

    public int thirdType;

    public String nickName;

}
