/*
 * Describes a two-level ranking tree: RankInfo holds a list of rankings, each with an id, a name
 * and its own list of items, and each item carries an id, name, cover and resource type.
 */
package com.evronia.yayagushi.model.rank;

import com.evronia.yayagushi.base.BaseModel;

import java.util.List;

public class RankInfo extends BaseModel {

    private static final long serialVersionUID = 7273310837115341646L;
    public List<RankingsList> rankingsList;

    public static class RankingsList extends BaseModel {

        private static final long serialVersionUID = -8759078998260693994L;
        public long id;
        public String name;
        public List<ItemList> itemList;
    }

    public static class ItemList extends BaseModel {

        private static final long serialVersionUID = -5035553305040892002L;
        public long id;
        public String name;
        public String cover;
        public int resourceType;
    }
}
