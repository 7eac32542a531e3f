// Stand-in for the customer-service SDK's look settings (the SDK is not served).
package com.qiyukf.unicorn.api;

public class UICustomization {
    public int titleBackgroundColor;
    public boolean titleCenter;
}
