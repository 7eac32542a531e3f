/*
 * Wraps a list of Ability key-score pairs under the field name intelligence, which stays null
 * until set.
 */
package com.evronia.yayagushi.model.share;

import com.evronia.yayagushi.base.BaseModel;

import java.util.ArrayList;

public class AbilityObj extends BaseModel {
    private static final long serialVersionUID = -7739470803810966261L;

    public ArrayList<Ability> intelligence;

}
