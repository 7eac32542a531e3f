/*
 * Models an anchor's home page as a list of ResourceList entries. Each entry is one resource with
 * an id, name, type code, chapter counts, tags and a cover image. AnchorHomeData wraps a single
 * entry together with a UserDetail.
 */
package com.evronia.yayagushi.model.anthor;

import com.evronia.yayagushi.base.BaseModel;
import com.evronia.yayagushi.model.Tags;

import java.util.List;

/**
 * 作者信息
 */
public class AnchorHome extends BaseModel {

    private static final long serialVersionUID = -1006998952994917913L;
    public List<ResourceList> resourceList;


    /**
     * 整理之后的数据
     */
    public static class ResourceList extends BaseModel {

        private static final long serialVersionUID = -8256755215073826918L;
        /**
         * 资源id
         */
        public long id;

        /**
         * 资源名
         */
        public String name;

        /**
         * 资源类型：1：有声书，2：电台，3：听听，4：广播剧
         */
        public int resourceType;

        /**
         * 集数
         */
        public int totalChapter;

        /**
         * 更新集数
         */
        public int contentStatus;

        /**
         * 标签
         */
        public List<Tags> tags;


        /**
         * 封面图
         */
        public String cover;

    }
}
