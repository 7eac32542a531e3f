/*
 * Checks that DateUtil formats play lengths, not clock times, under a half-hour default time zone;
 * the saved default zone is put back after each test.
 */
package com.evronia.lib.common.utils;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

import java.util.TimeZone;

public class DateUtilTest {

    private final TimeZone saved = TimeZone.getDefault();

    @After
    public void restore() {
        TimeZone.setDefault(saved);
    }

    @Test
    public void playTimesAreLengthsThatNoHalfHourZoneShifts() {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        // 75 seconds gives 01:15, and 59,999 ms is cut to 00:59 rather than rounded up to 01:00.
        assertEquals("01:15", DateUtil.formatTime(75, "mm:ss"));
        assertEquals("00:59", DateUtil.formatMillis(59_999, "mm:ss"));
    }
}
