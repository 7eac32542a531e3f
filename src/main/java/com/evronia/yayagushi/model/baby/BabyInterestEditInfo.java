/*
 * Collects a user's chosen interest labels under one age bracket: ageLabelId plus a list of
 * id/type pairs. Each pair is built with the two-argument constructor, for example new
 * BabyInterestEditList(12, 3).
 */
package com.evronia.yayagushi.model.baby;

import com.evronia.yayagushi.base.BaseModel;

import java.util.List;

public class BabyInterestEditInfo extends BaseModel {

    private static final long serialVersionUID = 626300061661897268L;

    public long ageLabelId;

    /**
     * C端用户选中的兴趣二级标签
     * 格式id:type
     */
    public List<BabyInterestEditList> interestList;


    public static class BabyInterestEditList extends BaseModel {

        private static final long serialVersionUID = -1105287797088609280L;


        public BabyInterestEditList(long id, int type) {
            this.id = id;
            this.type = type;
        }

        public long id;

        public int type;


    }

}
