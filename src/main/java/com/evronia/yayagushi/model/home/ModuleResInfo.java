/*
 * Holds a list of resource entries for one module, each with an id, name, cover, resource type,
 * reference id and tags. It has no logic of its own.
 */
package com.evronia.yayagushi.model.home;

import com.evronia.yayagushi.base.BaseModel;
import com.evronia.yayagushi.model.Tags;
import com.evronia.yayagushi.model.VTBaseModel;

import java.util.List;

public class ModuleResInfo extends BaseModel {

    private static final long serialVersionUID = -5019816277206938864L;

    public List<ModuleResList> resourceList;

    /**
     * resourceType is a plain int; no constants in this class give its meaning.
     */
    public static class ModuleResList extends VTBaseModel {

        private static final long serialVersionUID = 4034000698839394174L;

        /**
         * id
         */
        public long id;
        /**
         * sourceName:
         */
        public String name;
        /**
         * 资源类型
         */
        public int resourceType;
        /**
         * 专辑封面图
         */
        public String cover;

        public String referId;

        public List<Tags> tags;

    }
}
