package dalsanex.plugs.push;

public final class BuildConfig {}
