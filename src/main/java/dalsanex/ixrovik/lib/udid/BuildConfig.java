package dalsanex.ixrovik.lib.udid;

public final class BuildConfig {
}
