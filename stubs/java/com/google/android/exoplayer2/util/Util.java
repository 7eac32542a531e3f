// Stand-in for ExoPlayer 2.x's Util: g infers the content type from a file name.
package com.google.android.exoplayer2.util;

import java.util.Locale;

public final class Util {
    private Util() {
    }

    /** 0 DASH (.mpd), 1 SmoothStreaming (.ism, .isml), 2 HLS (.m3u8), 3 any other file. */
    public static int inferContentType(String fileName) {
        String name = fileName.toLowerCase(Locale.ROOT);
        if (name.endsWith(".mpd")) {
            return 0;
        } else if (name.endsWith(".ism") || name.endsWith(".isml")) {
            return 1;
        } else if (name.endsWith(".m3u8")) {
            return 2;
        }
        return 3;
    }
}
