/*
 * Carries the reward from an invitation: the inviter's nickname and the VIP duration, both stored
 * as strings behind plain getters and setters.
 */
package com.evronia.yayagushi.model.account;

import com.evronia.yayagushi.base.BaseModel;

public class InviterReward extends BaseModel {
    private static final long serialVersionUID = 7634100201174133479L;
    /**
     * 邀请人昵称
     */
    private String inviterNickName;

    /**
     * vip时长
     */
    private String vipDays;

    public String getInviterNickName() {
        return inviterNickName;
    }

    /**
     * vipDays comes back as text exactly as stored, so a caller that needs a number has to parse
     * it.
     */
    public String getVipDays() {
        return vipDays;
    }

    public void setInviterNickName(String inviterNickName) {
        this.inviterNickName = inviterNickName;
    }

    public void setVipDays(String vipDays) {
        this.vipDays = vipDays;
    }
}
