package com.evronia.yayagushi.model.vip;

import java.util.List;

/**
 * The campaign a VIP order was placed under, sent with the order as JSON.
 */
public class AttachInfo {

    public List<Long> activityIds;
    public List<Integer> activityTypes;
    public List<Long> activityRuleIds;

    public AttachInfo(List<Long> activityIds, List<Integer> activityTypes, List<Long> activityRuleIds) {
        this.activityIds = activityIds;
        this.activityTypes = activityTypes;
        this.activityRuleIds = activityRuleIds;
    }
}
