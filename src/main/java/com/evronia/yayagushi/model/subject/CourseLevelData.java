/*
 * Lists levels, each a LevelBean with an id, name, age text, two colour strings, a subtitle,
 * feature text and counts of interaction, video and audio items.
 */
package com.evronia.yayagushi.model.subject;

import com.evronia.yayagushi.base.BaseModel;

import java.util.List;

public class CourseLevelData extends BaseModel {
    public List<LevelBean> levelList;

    public static class LevelBean {
        public String name;
        public String age;
        public String bgColor;
        public String foreColor;
        public String subTitle;
        public long id;
        public String feature;
        public int interactionCount;
        public int videoCount;
        public int audioCount;
    }
}
