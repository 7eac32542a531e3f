package com.evronia.yayagushi.utils;

import com.qiyukf.unicorn.api.YSFOptions;

/**
 * The customer-service options the app hands the SDK once; QYManager updates their look before each
 * consultation.
 */
public class YSFOptionsCache {
    public static YSFOptions options = new YSFOptions();
}
