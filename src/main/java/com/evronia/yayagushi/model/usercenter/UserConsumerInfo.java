/*
 * Lists order records; each OrderInfo holds a time, name, order number, pay type, remark, referId,
 * status and total fee, plus a recordType that tells recharge (1) apart from consume (2).
 */
package com.evronia.yayagushi.model.usercenter;

import com.evronia.yayagushi.base.BaseModel;

import java.util.List;

public class UserConsumerInfo extends BaseModel {

    private static final long serialVersionUID = 3475874382787085038L;
    public List<OrderInfo> orderList;

    public static class OrderInfo extends BaseModel {
        private static final long serialVersionUID = -7794633069206667725L;

        public long createTime;
        public String name;
        public long orderNo;
        public String payType;
        public String remark;
        public String referId;
        public int status;
        public long totalFee;
        /**
         * Every new record starts as the consume type, so a recharge entry must have recordType
         * changed after creation; the forward reference compiles because the constant is static.
         */
        public int recordType = USER_CONSUME_RECORD;

        // 充值记录
        public static final int USER_RECHARGE_RECORD = 1;
        // 消费记录
        public static final int USER_CONSUME_RECORD = 2;

    }
}
