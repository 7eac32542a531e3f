/*
 * Describes a subject by name, its level as an id and name pair, and its courses as id and name
 * pairs.
 */
package com.evronia.yayagushi.model.subject;

import com.evronia.yayagushi.base.BaseModel;

import java.util.List;

public class SubjectBaseData extends BaseModel {

    public List<CourseListBean> courseList;
    public LevelInfoBean levelInfo;
    public String subjectName;

    public static class LevelInfoBean {
        public long id;
        public String name;
    }

    public static class CourseListBean extends BaseModel{
        public long id;
        public String name;

        /**
         * This is the only way to build a course entry, because declaring it removes the default
         * no-argument constructor.
         */
        public CourseListBean(long id, String name) {
            this.id = id;
            this.name = name;
        }
    }

}
