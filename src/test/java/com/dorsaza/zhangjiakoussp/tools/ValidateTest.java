/*
 * Checks Validate.IsMobilePhone: eleven-digit numbers starting 13 or 19 pass, while one starting
 * 12, ten- and twelve-digit strings, a string with a letter and the empty string fail.
 */
package com.dorsaza.zhangjiakoussp.tools;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ValidateTest {

    @Test
    public void isMobilePhone() {
        assertTrue(Validate.IsMobilePhone("13800000001"));
        assertTrue(Validate.IsMobilePhone("19912345678"));
        assertFalse(Validate.IsMobilePhone("12800000001"));
        assertFalse(Validate.IsMobilePhone("1380000000"));
        assertFalse(Validate.IsMobilePhone("138000000011"));
        assertFalse(Validate.IsMobilePhone("1380000000a"));
        assertFalse(Validate.IsMobilePhone(""));
    }
}
