/*
 * Holds the result of a label filter query: the label's id, name and description, and a
 * resourceList of matching resources. ResourceList extends VTBaseModel rather than BaseModel, so
 * each row also carries the viewType field that AnchorHomeData sets.
 */
package com.evronia.yayagushi.model.filter;

import com.evronia.yayagushi.base.BaseModel;
import com.evronia.yayagushi.model.Tags;
import com.evronia.yayagushi.model.VTBaseModel;

import java.util.List;

/**
 * 查询筛选结果信息
 */
public class FilterResInfo extends BaseModel {
    private static final long serialVersionUID = -7131797229427169495L;

    /**
     * 标签id
     */
    public int labelId;

    /**
     * 标签名
     */
    public String labelName;

    /**
     * 标签描述
     */
    public String labelDescription;


    /**
     * 一级资源列表
     */
    public List<ResourceList> resourceList;


    /**
     * 一级标签
     */
    public static class ResourceList extends VTBaseModel {

        /**
         * Each row has an id, name, resource type code, tags, cover and referId. The resource type
         * list here adds 6 for dynamic resources beyond the codes in AnchorHome.
         */
        private static final long serialVersionUID = 8787224094601349438L;
        /**
         * 资源id
         */
        public long id;

        /**
         * 资源名
         */
        public String name;

        /**
         * 资源类型：1：有声书，2：电台，3：听听，4：广播剧,6:动态资源
         */
        public int resourceType;

        /**
         * 标签
         */
        public List<Tags> tags;


        public String cover;

        public String referId;
    }


}
