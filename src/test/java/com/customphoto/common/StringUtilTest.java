/*
 * Unit tests for StringUtil. changeNumberType should round a numeric string to the given number of
 * decimals and turn null, empty or non-numeric text into "0". getUrlList should build base plus
 * name, a dot and type for each JSON array element, and give an empty list for an empty array, an
 * empty string or null.
 */
package com.customphoto.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

public class StringUtilTest {

    @Test
    public void changeNumberType() {
        assertEquals("50", StringUtil.changeNumberType("50", 0));
        // A half rounds up here: 99.5 at 0 decimals becomes 100.
        assertEquals("100", StringUtil.changeNumberType("99.5", 0));
        assertEquals("3.14", StringUtil.changeNumberType("3.14159", 2));
        assertEquals("0", StringUtil.changeNumberType(null, 0));
        assertEquals("0", StringUtil.changeNumberType("", 0));
        assertEquals("0", StringUtil.changeNumberType("无", 0));
    }

    @Test
    public void getUrlList() {
        String json = "[{\"Attach_Name\":\"a1\",\"Attach_FileType\":\"png\"},{\"Attach_Name\":\"b2\",\"Attach_FileType\":\"jpg\"}]";
        assertEquals(Arrays.asList("http://h/a1.png", "http://h/b2.jpg"), StringUtil.getUrlList(json, "http://h/"));
        assertEquals(Collections.emptyList(), StringUtil.getUrlList("[]", "http://h/"));
        assertEquals(Collections.emptyList(), StringUtil.getUrlList("", "http://h/"));
        assertEquals(Collections.emptyList(), StringUtil.getUrlList(null, "http://h/"));
    }
}
