/*
 * Holds the full catalogue of baby age brackets and interest labels, in two levels. Each
 * BabyInterestInfo is an age bracket with a display order, a description title and text, and a
 * labelList of second-level BabyLabelInfo labels. Both levels carry an isSelected flag in which 0
 * means selected, so a check reads isSelected == IS_SELECTED.
 */
package com.evronia.yayagushi.model.baby;

import com.evronia.yayagushi.base.BaseModel;

import java.util.List;

/**
 * 获取全量宝宝年龄段信息
 */
public class BabyAgeInterInfo extends BaseModel {

    private static final long serialVersionUID = 2662585963716304647L;

    /**
     * Selected is 0, not 1. An int field that is never filled keeps Java's default of 0 and so
     * already reads as selected.
     */
    public static final int IS_SELECTED = 0;

    /**
     * 全量兴趣标签
     */
    public List<BabyInterestInfo> interestList;

    public static class BabyInterestInfo extends BaseModel {

        private static final long serialVersionUID = -4138497295060074766L;


        public static class BabyLabelInfo extends BaseModel {

            private static final long serialVersionUID = 6119406251798509584L;


            /**
             * id
             */
            public long id;

            /**
             * 标签 编号
             */
            public int type;

            /**
             * 兴趣标签名称
             */
            public String name;

            /**
             * 是否被选择 0 选择
             */
            public int isSelected;


            public int showOrder;


        }

        /**
         * id
         */
        public long ageLabelId;

        /**
         * 年龄段标签名称
         */
        public String ageLabelName;

        /**
         * 是否被选择 0 选择
         */
        public int isSelected;

        /**
         * 顺序
         */
        public int showOrder;

        /**
         * 年龄段标签描述
         */
        public String descriptionContent;

        /**
         * 年龄段标签描述标题
         */
        public String descriptionTitle;

        /**
         * 二级标签
         */
        public List<BabyLabelInfo> labelList;


    }

}
