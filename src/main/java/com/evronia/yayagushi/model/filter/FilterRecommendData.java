/*
 * Holds a list of recommendation modules. Each Recommend has a module id and type, a title, a
 * cover, publish type and value, a start and end time, a referId, and a list of RecommendEntity
 * items with a name, resource type, id and cover.
 */
package com.evronia.yayagushi.model.filter;

import com.evronia.yayagushi.base.BaseModel;

import java.util.List;

public class FilterRecommendData extends BaseModel {

    /**
     * Codes for Recommend.moduleType; a module with any other value matches neither constant.
     */
    public static final int MODULE_TYPE_CLASSIFY = 1;//分类
    public static final int MODULE_TYPE_PICTURE = 2;//背景图

    public List<Recommend> recommendList;

    public static class Recommend {
        public int moduleId;
        public int moduleType;
        public String title;
        public String cover;
        public int publishType;
        public String publishValue;
        public long startTime;
        public long endTime;
        public String referId;
        public List<RecommendEntity> recommendEntityList;
        public static class RecommendEntity{
            public String name;
            public int resourceType;
            public int id;
            public String cover;
        }
    }

}
