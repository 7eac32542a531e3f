/*
 * Groups two text fields, parentSuggest and knowledge, with an AbilityObj that holds key-score
 * pairs.
 */
package com.evronia.yayagushi.model.share;

import com.evronia.yayagushi.base.BaseModel;

public class ShareInfo extends BaseModel {

    private static final long serialVersionUID = 2194640949387808290L;

    public String parentSuggest;
    public String knowledge;
    public AbilityObj abilityObj;
}
