package com.evronia.lib.pay.wappay;

public final class BuildConfig {
}
