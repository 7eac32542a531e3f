/*
 * Holds search results as a list of resource items alongside a referId string, with each nested
 * item carrying display data for one resource and its user.
 */
package com.evronia.yayagushi.model.search;

import com.evronia.yayagushi.base.BaseModel;
import com.evronia.yayagushi.model.Tags;

import java.util.List;

public class SearchInfo extends BaseModel{

    private static final long serialVersionUID = -7124407109338311160L;

    public String referId;
    public List<SearchResourceItem> resourceList;

    /**
     * One result entry: id identifies the resource and userId the user whose cover and nickName it
     * also holds, with tags and a chapter total.
     */
    public static class SearchResourceItem extends BaseModel{

        private static final long serialVersionUID = -8373275376355292184L;
        public String cover;
        public String name;
        public int resourceType;
        public int totalChapter;
        public long id;
        public long userId;
        public String userCover;
        public String nickName;
        public List<Tags> tags;
    }
}
