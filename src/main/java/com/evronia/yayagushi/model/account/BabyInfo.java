/*
 * Holds one baby's profile as plain public fields: id, cover image, name, a sex code and a
 * birthday string. The SEX_MAN (1) and SEX_WOMAN (2) constants are the two values that sex is
 * compared against.
 */
package com.evronia.yayagushi.model.account;

import com.evronia.yayagushi.base.BaseModel;

/**
 * 宝宝base类
 */

public class BabyInfo extends BaseModel {

    private static final long serialVersionUID = -5852313160113040340L;


    /**
     * 男
     */
    public static final int SEX_MAN = 1;

    /**
     * 女
     */
    public static final int SEX_WOMAN = 2;

    /**
     * id
     */
    public long id;

    /**
     * 头像
     */
    public String cover;

    /**
     * 宝宝名字
     */
    public String name;

    /**
     * 性别：1：男，2：女
     */
    public int sex;


    /**
     * 生日 2000-01-01
     */
    public String birthday;


}
