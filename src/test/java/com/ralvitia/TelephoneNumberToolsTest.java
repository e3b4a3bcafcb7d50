/*
 * Asserts the expected results of TelephoneNumberTools for mobile-number checks, 3-4-4 dash
 * grouping of eleven-digit numbers, and password checks.
 */
package com.ralvitia;

import static org.junit.Assert.*;

import org.junit.Test;

public class TelephoneNumberToolsTest {

    @Test
    public void mobileNumbersAreCheckedAndGrouped() {
        assertTrue(TelephoneNumberTools.checkMobilePhoneNumber("15811111111"));
        assertFalse(TelephoneNumberTools.checkMobilePhoneNumber("1581111111"));
        // Same length as the valid number but with 2 after the leading 1, so only the prefix can
        // cause the rejection.
        assertFalse(TelephoneNumberTools.checkMobilePhoneNumber("12811111111"));
        assertEquals("158-1111-1111", TelephoneNumberTools.formatPhoneNumber("15811111111"));
        // A number starting with 0 is grouped 3-4-4 as well.
        assertEquals("020-1234-5678", TelephoneNumberTools.formatPhoneNumber("02012345678"));
    }

    @Test
    public void passwordNeedsLetterAndDigitWithoutSpecials() {
        assertTrue(TelephoneNumberTools.checkPassword("abc123"));
        assertFalse(TelephoneNumberTools.checkPassword("abcdef"));
        // It has both a letter and a digit, so only the ! can make it fail.
        assertFalse(TelephoneNumberTools.checkPassword("abc12!"));
    }
}
