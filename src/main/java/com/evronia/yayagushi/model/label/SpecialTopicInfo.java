/*
 * Holds one topic's display data, namely its name, description, colors and background image, plus
 * the list of resources it contains. Colors and image paths are kept as strings and are not
 * checked or parsed here.
 */
package com.evronia.yayagushi.model.label;

import com.evronia.yayagushi.base.BaseModel;
import com.evronia.yayagushi.model.Tags;
import com.evronia.yayagushi.model.VTBaseModel;

import java.util.List;

public class SpecialTopicInfo extends BaseModel {

    private static final long serialVersionUID = -4214140653242684881L;
    /**
     * 专题id
     */
    public long topicId;
    /**
     * 专题名
     */
    public String topicName;
    /**
     * 专题描述
     */
    public String description;
    /**
     * 背景色
     */
    public String backgroundColor;
    /**
     * 专题背景图图片
     */
    public String backgroundCover;
    /**
     * 专题按钮颜色
     */
    public String buttonColor;
    /**
     * 专题详情
     */
    public List<SpecialTopicResource> topicResourceList;
    /**
     * Resource entry inside a topic. Its id is an int, where most other records in these models
     * use long.
     */
    public static class SpecialTopicResource extends VTBaseModel {
        private static final long serialVersionUID = 8787224094601349438L;
        /**
         * id：
         */
        public int id;
        /**
         * 名称：
         */
        public String name;
        /**
         * 图片
         */
        public String cover;
        /**
         * 跳转类型
         */
        public int resourceType;

        public String referId;
        /**
         * 标签
         */
        public List<Tags> tags;
    }
}
