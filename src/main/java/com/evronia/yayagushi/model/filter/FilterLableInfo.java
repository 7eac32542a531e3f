/*
 * Models filter categories for display and local database storage. Each TypeInfo has an id, a
 * localIndex, a selected flag, labels, filter groups and flags that control deleting and inserting
 * it. LabelInfo repeats those flags for each label, and FilterInfo wraps a list of LabelInfo as
 * one group. OTHER, ALL_TYPE and ALL_THEME name three special category codes.
 */
package com.evronia.yayagushi.model.filter;

import com.evronia.yayagushi.base.BaseModel;

import java.util.List;

public class FilterLableInfo extends BaseModel {

    private static final long serialVersionUID = -1224967548186753572L;


    public List<TypeInfo> typeList;


    public static class TypeInfo extends BaseModel {
        /**
         * 安卓 定制
         */
        public static final int OTHER = 2;

        /**
         * 全部
         */
        public static final int ALL_TYPE = 0;

        /**
         * 主题
         */
        public static final int ALL_THEME = 1;

        /**
         * 是否可以进行删除
         */
        public int canDelete = CAN_DELETE;


        /**
         * 是否可以删除
         */
        public static final int CAN_DELETE = 0;

        /**
         * canDelete above starts as CAN_DELETE (0), so a category stays deletable unless it is set
         * to this value.
         */
        public static final int CAN_NOT_DELETE = 1;


        /**
         * 是否可以插入数据库
         */
        public int canInsert;

        /**
         * 是否可以插入数据库
         */
        public static final int CAN_INSERT_DADABASE = 0;

        /**
         * canInsert has no initializer, so it starts at 0, which is CAN_INSERT_DADABASE, unless it
         * is set to this value.
         */
        public static final int CAN_NOT_INSERT_DADABASE = 1;


        public int row;


        private static final long serialVersionUID = -4160880782974364330L;

        public long id;

        public String localIndex;

        public String name;

        public boolean isSelected;

        public List<LabelInfo> labelList;


        public List<FilterInfo> filterList;


    }


    public static class FilterInfo extends BaseModel {


        private static final long serialVersionUID = -6749479598590972661L;
        public List<LabelInfo> filterItems;

        /**
         * Wraps an existing label list as one filter group; the reference is stored as passed, not
         * copied.
         */
        public FilterInfo(List<LabelInfo> infoList) {
            this.filterItems = infoList;
        }
    }

    public static class LabelInfo extends BaseModel {

        private static final long serialVersionUID = 9081327813628673322L;

        /**
         * Short form. canDelete keeps its field initializer of 0, and canInsert, row and
         * isSelected stay at 0, 0 and false.
         */
        public LabelInfo(long id, String name, String localIndex) {
            this.id = id;
            this.name = name;
            this.localIndex = localIndex;
        }

        /**
         * Full form for when every flag is known. Field initializers run before this body, so the
         * canDelete passed in replaces the initial 0.
         */
        public LabelInfo(long id, String name, String localIndex, boolean isSelected, int canDelete,
                         int canInsert, int row) {
            this.id = id;
            this.name = name;
            this.localIndex = localIndex;
            this.isSelected = isSelected;


            /**
             * 是否可以删除
             */
            this.canDelete = canDelete;

            /**
             * 是否可以插入数据库
             */
            this.canInsert = canInsert;

            this.row = row;

        }

        /**
         * 0 matches TypeInfo.CAN_DELETE, so labels built with the short constructor are deletable
         * by default.
         */
        public int canDelete = 0;

        public int canInsert;

        public int row;

        public long id;

        public String name;

        public boolean isSelected;

        public String localIndex;

    }
}
