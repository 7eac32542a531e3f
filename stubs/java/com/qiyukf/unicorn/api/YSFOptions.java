// Stand-in for the customer-service SDK's options (the SDK is not served).
package com.qiyukf.unicorn.api;

public class YSFOptions {
    public UICustomization uiCustomization;
}
