/*
 * Pairs a key with a score, both kept as strings; the empty constructor leaves both null.
 */
package com.evronia.yayagushi.model.share;

import com.evronia.yayagushi.base.BaseModel;

public class Ability extends BaseModel {
    private static final long serialVersionUID = -6189384324935425833L;
    public String score;
    public String key;

    public Ability() {

    }

    public Ability(String key, String score) {
        this.key = key;
        this.score = score;
    }
}
