/*
 * Lists bought resources, each with an id, name, cover, announcer name and cover, a resource type,
 * a referId and an interaction flag; both classes declare their own serialVersionUID.
 */
package com.evronia.yayagushi.model.usercenter;

import com.evronia.yayagushi.base.BaseModel;

import java.util.List;

public class UserBoughtInfo extends BaseModel {

    private static final long serialVersionUID = 7212952687360972238L;

    public List<ResList> resList;

    public static class ResList extends BaseModel {

        private static final long serialVersionUID = 5212936925905524254L;
        public long id;
        public String announcer;
        public String name;
        public String announcerCover;
        public String cover;
        public int resourceType;
        public String referId;
        public int isInteraction; // 1表示是互动专属课程
    }

}
