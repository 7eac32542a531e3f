package com.evronia.yayagushi.baiduspeech;

public final class BuildConfig {
}
