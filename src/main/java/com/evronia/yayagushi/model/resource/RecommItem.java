/*
 * Holds a list of recommended ResourceItem entries; getRecommendList returns the same list
 * reference.
 */
package com.evronia.yayagushi.model.resource;

import com.evronia.yayagushi.base.BaseModel;

import java.util.List;

public class RecommItem extends BaseModel {

    public List<ResourceItem> recommendList;

    public List<ResourceItem> getRecommendList() {
        return recommendList;
    }
}
