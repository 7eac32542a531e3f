/*
 * Describes the filter panel as a tree. typeList holds categories; each category has a labelList
 * of simple id/name labels and a filterList of groups, whose filterItems are id/name choices.
 * selectIndex appears at the top, category and group levels, and each one holds the default
 * selection for its own level. As an int, it starts at 0 when not supplied.
 */
package com.evronia.yayagushi.model.filter;

import com.evronia.yayagushi.base.BaseModel;

import java.util.List;

public class FilterLabelData extends BaseModel {
    private static final long serialVersionUID = 3896897837015779831L;


    /**
     * 默认分类
     */
    public int selectIndex;

    public List<TypeListBean> typeList;


    /**
     * 分类
     */
    public static class TypeListBean extends BaseModel {

        private static final long serialVersionUID = -2389678591048980651L;

        /**
         * 默认index
         */
        public int selectIndex;

        /**
         * 分类id
         */
        public int id;

        public String name;

        public List<FilterListBean> filterList;

        public List<LabelListBean> labelList;


        /**
         * 标签
         */
        public static class LabelListBean extends BaseModel {

            private static final long serialVersionUID = 7484448678733972104L;
            public int id;

            public String name;


        }


        /**
         * 带有默认index
         */
        public static class FilterListBean extends BaseModel {

            private static final long serialVersionUID = 7772412693267976629L;


            /**
             * The group's own default index, separate from the category-level selectIndex above
             * it.
             */
            public int selectIndex;
            public List<FilterItemsBean> filterItems;


            /**
             * 带有默认index下的分类
             */
            public static class FilterItemsBean extends BaseModel {

                private static final long serialVersionUID = 4291368795768269758L;

                public int id;

                public String name;


            }


        }


    }


}
