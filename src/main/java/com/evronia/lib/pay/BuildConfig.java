package com.evronia.lib.pay;

public final class BuildConfig {
}
