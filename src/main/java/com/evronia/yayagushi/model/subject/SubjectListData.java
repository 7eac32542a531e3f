/*
 * Holds a list of subjects, each with a name, a cover, an id and an int showOrder field.
 */
package com.evronia.yayagushi.model.subject;

import com.evronia.yayagushi.base.BaseModel;

import java.util.List;

public class SubjectListData extends BaseModel {


    public List<SubjectBean> subjectList;

    public static class SubjectBean extends BaseModel {
        public String name;
        public int showOrder;
        public String cover;
        public long id;
    }
}
