/*
 * Checks how DateHelp turns timestamps into relative text, and its day arithmetic. ago formats the
 * current time minus the given minutes in the pattern getLongAgo parses.
 */
package com.dorsaza.zhangjiakoussp.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateHelpTest {

    private static String ago(long minutes) {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date(System.currentTimeMillis() - minutes * 60000));
    }

    @Test
    public void getLongAgo() {
        assertEquals("刚刚", DateHelp.getLongAgo(ago(0)));
        assertEquals("5分钟前", DateHelp.getLongAgo(ago(5)));
        // 181 minutes shows as 3小时前, so hours are counted whole.
        assertEquals("3小时前", DateHelp.getLongAgo(ago(3 * 60 + 1)));
        // Two days and one minute shows as 2天前.
        assertEquals("2天前", DateHelp.getLongAgo(ago(2 * 24 * 60 + 1)));
        // A timestamp older than the day range comes back as its yyyy-MM-dd part, with the
        // fraction and offset dropped.
        assertEquals("2024-05-03", DateHelp.getLongAgo("2024-05-03T09:15:00.123+08:00"));
        // Text in a format that does not parse is returned unchanged.
        assertEquals("2024/5/6", DateHelp.getLongAgo("2024/5/6"));
        assertNull(DateHelp.getLongAgo(null));
    }

    @Test
    public void days() {
        // Going back one day crosses a month end in a leap year.
        assertEquals("2024-02-29", DateHelp.getDateByDay(1, "2024-03-01"));
        // Input that is not a date comes back unchanged.
        assertEquals("today", DateHelp.getDateByDay(1, "today"));
        String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 86400000L));
        // getBeginTime(1) gives the start of yesterday, joined to its time with a T.
        assertEquals(yesterday + "T00:00:00", DateHelp.getBeginTime(1));
        assertTrue(DateHelp.getNYRSFM().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }
}
