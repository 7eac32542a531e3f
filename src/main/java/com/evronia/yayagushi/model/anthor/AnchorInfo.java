/*
 * Lists the people credited under one referId. Each AnthorInfoItem records a role type (anchor,
 * writer or painter), a user id, nickname, real name, avatar and description.
 */
package com.evronia.yayagushi.model.anthor;

import com.evronia.yayagushi.base.BaseModel;

import java.util.List;

/**
 * 作者信息
 */
public class AnchorInfo extends BaseModel {


    private static final long serialVersionUID = 4713612145283166138L;


    /**
     * 委托id
     */
    public String referId;


    /**
     * 人员列表
     */
    public List<AnthorInfoItem> announcerList;

    public static class AnthorInfoItem extends BaseModel {

        private static final long serialVersionUID = 4564633273160205031L;

        /**
         * 0 主播 ，1 作者 ，2 画手
         * 每个人有唯一标识
         */
        public static final int TYPE_ANCHOR = 0;
        /**
         * The three role constants are the only values compared against type; a type outside 0 to
         * 2 matches none of them.
         */
        public static final int TYPE_WRITER = 1;
        public static final int TYPE_PAINTER = 2;

        /**
         * 类型
         */
        public int type;


        /**
         * 用户id
         */
        public long userId;

        /**
         * 用户昵称
         */
        public String nickName;


        /**
         * 真实姓名
         */
        public String realName;


        /**
         * 头像
         */
        public String userCover;

        /**
         * 介绍
         */
        public String description;

    }

}
