package com.evronia.lib.pay.coinpay;

public final class BuildConfig {
}
