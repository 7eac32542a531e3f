package com.evronia.lib.pay.zeus;

public final class BuildConfig {
}
