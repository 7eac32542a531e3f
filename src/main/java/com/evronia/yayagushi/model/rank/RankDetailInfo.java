/*
 * Holds one ranking's detail: its name, a reference id, and the ranked resources, each carrying
 * the creator's nickname, id and cover, the resource type, the chapter count and tags.
 */
package com.evronia.yayagushi.model.rank;

import com.evronia.yayagushi.base.BaseModel;
import com.evronia.yayagushi.model.Tags;
import com.evronia.yayagushi.model.VTBaseModel;

import java.util.List;

public class RankDetailInfo extends BaseModel {

    private static final long serialVersionUID = -7051059345205464268L;
    public String rankingName;
    public String referId;
    /**
     * Entries keep the order of the list as given; nothing here sorts or filters them.
     */
    public List<ResourceList> resourceList;

    public static class ResourceList extends VTBaseModel {
        private static final long serialVersionUID = 2675257147768658748L;
        public long id;
        public String name;
        public String cover;
        public String nickName;
        public long userId;
        public String userCover;
        public int resourceType;
        public int totalChapter;
        public List<Tags> tags;
    }
}
