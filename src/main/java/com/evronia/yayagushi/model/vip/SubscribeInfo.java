package com.evronia.yayagushi.model.vip;

import com.evronia.yayagushi.base.BaseModel;

import java.util.List;

/**
 * The user's automatic renewals.
 */
public class SubscribeInfo extends BaseModel {

    private static final long serialVersionUID = 1L;

    public List<SubscribeItemInfo> subscribeList;

    public static class SubscribeItemInfo extends BaseModel {

        private static final long serialVersionUID = 1L;

        public long subscribeId;
        /**
         * How it is paid, by the pay type codes (4 is a vendor's own renewal).
         */
        public int payType;
    }
}
