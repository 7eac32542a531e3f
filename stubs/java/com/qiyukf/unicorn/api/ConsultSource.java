// Stand-in for the customer-service SDK's description of where a consultation starts (the SDK is not served).
package com.qiyukf.unicorn.api;

public class ConsultSource {
    public final String faqId;
    public final String groupId;
    public final String custom;
    public long robotId;

    public ConsultSource(String faqId, String groupId, String custom) {
        this.faqId = faqId;
        this.groupId = groupId;
        this.custom = custom;
    }
}
