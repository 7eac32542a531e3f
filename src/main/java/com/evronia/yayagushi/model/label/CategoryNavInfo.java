/*
 * Holds one category item and the list of its label items, both of the same item type.
 */
package com.evronia.yayagushi.model.label;

import com.evronia.yayagushi.base.BaseModel;

import java.util.List;

public class CategoryNavInfo extends BaseModel {
    private static final long serialVersionUID = -8708687930449993782L;

    public CategoryNavItem type;
    public List<CategoryNavItem> labelList;

    public static class CategoryNavItem extends BaseModel {
        private static final long serialVersionUID = -2736505895926510133L;

        /**
         * The int id is widened into the long field; showLine keeps its default of 0.
         */
        public CategoryNavItem(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public long id;
        public String name;
        public int showLine;
    }
}
