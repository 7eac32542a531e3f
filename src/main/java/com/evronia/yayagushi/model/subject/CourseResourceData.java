/*
 * Combines one attached column, which has a cover, an id and a list of ExtraInfo entries, with a
 * list of resources.
 */
package com.evronia.yayagushi.model.subject;

import com.evronia.yayagushi.base.BaseModel;
import com.evronia.yayagushi.model.Tags;
import com.evronia.yayagushi.model.resource.ExtraInfo;

import java.util.List;

public class CourseResourceData extends BaseModel {

    public AttachColumnBean attachColumn;
    public List<ResourceListBean> resourceList;

    public static class AttachColumnBean extends BaseModel{
        public String cover;
        public long id;
        public List<ExtraInfo> columnList;
    }

    /**
     * Each resource carries a cover, id, name, tags, a resource type and a referId; unlike
     * AttachColumnBean it extends no base class.
     */
    public static class ResourceListBean {
        public String cover;
        public long id;
        public String name;
        public List<Tags> tags;
        public int resourceType;
        public String referId;

    }
}
