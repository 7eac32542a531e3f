/*
 * Gathers the data returned about one user: the UserInfo profile, the BabyInfo, a PayInfo wallet,
 * a Member subscription record and an array of third-party bindings. PayInfo and Member are nested
 * models. Member turns its raw codes into VIP checks, and getVipDay works out remaining days from
 * two millisecond timestamps that are both fields. The method reads no device clock.
 */
package com.evronia.yayagushi.model.account;

import com.evronia.yayagushi.base.BaseModel;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 用户信息
 */
public class UserDetail extends BaseModel {

    private static final long serialVersionUID = -5409880471167798028L;

    /**
     * 用户信息
     */
    public UserInfo user;
    /**
     * 宝宝信息
     */
    public BabyInfo baby;
    /**
     * 钱包信息
     */
    public PayInfo wallet;

    /**
     * 会员信息
     */
    public Member member;

    /**
     * 第三方绑定信息列表
     */
    public ThirdInfo[] thirdBindList;

    /**
     * 钱包信息
     */
    public static class PayInfo extends BaseModel {

        private static final long serialVersionUID = -1576675742300362688L;


        public PayInfo() {
        }

        /**
         * Builds a wallet directly from a balance and the last payment-method code. For example,
         * new PayInfo(500, WX_PAY) stores 71 as lastPayType.
         */
        public PayInfo(long balance, int lastPayType) {
            this.balance = balance;
            this.lastPayType = lastPayType;
        }


        /**
         * Payment-method codes for lastPayType. The values are sparse (1, 71, 91, 101, 111, 121),
         * so compare against the constants, not against ranges.
         */
        @LastPayType
        public static final int ALIPAY = 1;

        public static final int WX_PAY = 71;

        public static final int VIVO_PAY = 91;

        public static final int OPP0_PAY = 111;

        public static final int HW_PAY = 101;

        public static final int MEIZU_PAY = 121;


        /**
         * A source-only marker annotation: the compiler discards it and it has no effect at
         * runtime.
         */
        @Retention(RetentionPolicy.SOURCE)
        @interface LastPayType {
        }

        /**
         * 钱包余额
         */
        public long balance;

        /**
         * 上次支付方式
         */
        public int lastPayType;

    }

    /**
     * 会员信息
     */
    public static class Member extends BaseModel {

        private static final long serialVersionUID = 5474252174318061207L;


        /**
         * 当前会员类型：3：会员，0：过期
         */
        public int memberType;


        /**
         * 会员到期时间
         */
        public long expireTime;

        /**
         * 后台时间
         */
        public long serverTime;

        /**
         * 开通续费状态
         */
        public int subscribeStatus;

        /**
         * @return 返回剩余vip天数
         */
        public double getVipDay() {
            // Divides the millisecond gap by 86,400,000 (one day) in double arithmetic. If
            // expireTime is 1.5 days after serverTime, the result is 1.5. Math.abs drops the sign,
            // so an expiry two days in the past also gives 2.0.
            return Math.abs((double) (expireTime - serverTime) / (1000 * 60 * 60 * 24));
        }

        /**
         * @return 开通vip
         */
        public boolean isVip() {
            // Only memberType 3 counts as VIP. isPastVip checks for 0, so any other code makes
            // both methods return false.
            return memberType == 3;
        }

        /**
         * @return 过期vip
         */
        public boolean isPastVip() {
            return memberType == 0;
        }

        /**
         * @return 续费vip
         */
        public boolean isSubscribeVip() {
            // Only subscribeStatus 1 counts as an active renewal; every other value returns false.
            return subscribeStatus == 1;
        }

    }

}
