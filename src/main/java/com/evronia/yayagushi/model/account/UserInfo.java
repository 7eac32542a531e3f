/*
 * Holds a user's profile with a few derived checks: phone binding from a non-empty phone, WeChat
 * binding from one bit of userFlag, a display label for familyRole, and whether any interest has
 * been chosen. wxName is the only field marked with Gson's @Expose. That mark matters only when a
 * Gson instance is built to skip unexposed fields.
 */
package com.evronia.yayagushi.model.account;

import com.google.gson.annotations.Expose;
import com.evronia.yayagushi.base.BaseModel;

public class UserInfo extends BaseModel {

    private static final long serialVersionUID = 7835858850592503593L;

    /**
     * 用户id
     */
    public long userId;

    /**
     * yyid
     */
    public String yyId;

    /**
     * 加密用户id
     */
    public String encryptUserId;

    /**
     * 手机号
     */
    public String phone;

    /**
     * 昵称
     */
    public String nickName;
    /**
     * 电子邮箱
     */
    public String account;
    /**
     * 描述
     */
    public String description;
    /**
     * 微信昵称
     */
    @Expose
    public String wxName;

    /**
     * 用户位域
     */
    public long userFlag;

    /**
     * 国籍（编码）
     */
    public String areaIds;

    /**
     * 注册位
     */
    public long registerFlag;

    /**
     * 地区
     */
    public String areaName;

    /**
     * 真实姓名
     */
    public String realName;

    /**
     * 头像
     */
    public String cover;

    /**
     * 家庭关系：1：妈妈，2：爸爸，3：奶奶，4：爷爷，5：外婆，6：外公 99
     */
    public int familyRole;

    /**
     * 用户性别：1：男，2：女
     */
    public int sex;

    /**
     * 省
     */
    public String proName;

    /**
     * 用户生日 2000-01-01
     */
    public String birthday;


    /**
     * 加密唯一值
     */
    public String token;

    /**
     * 国籍
     */
    public String countryName;

    /**
     * 是否绑定手机
     */
    public boolean isBindPhone() {
        // Null and the empty string both count as unbound. Any other value counts as bound, even
        // whitespace.
        return phone != null && !"".equals(phone);
    }

    /**
     * 是否绑定微信（userFlag 的 0x80 位）
     */
    public boolean isBindWx() {
        // Masks a single bit. userFlag 0x81 gives 0x80 and returns true, while 0x7F gives 0 and
        // returns false. The other bits never change the result.
        return (userFlag & 0x80) > 0;
    }

    public String getFamilyRoleStr() {
        // Maps codes 1 to 6 to mother, father, paternal grandmother, paternal grandfather,
        // maternal grandmother and maternal grandfather. Any other code, such as 0 or 99, keeps
        // this default label meaning parent.
        String role = "家长";
        switch (familyRole) {
            case 1: {
                role = "妈妈";
            }
            break;
            case 2: {
                role = "爸爸";
            }
            break;
            case 3: {
                role = "奶奶";
            }
            break;
            case 4: {
                role = "爷爷";
            }
            break;
            case 5: {
                role = "外婆";
            }
            break;
            case 6: {
                role = "外公";
            }
            break;
        }
        return role;
    }

    public int selectedInterestNum;

    /**
     * True once at least one interest is selected; a count of zero or below returns false.
     */
    public boolean isSetInterest() {
        return selectedInterestNum > 0;
    }

}
