/*
 * PhoneNoDisturb's quiet window, whitelist and change check are exercised, each window given as
 * start hour and minute and end hour and minute. Results of isValid, isBetween and isSame are read
 * together with the public fields mWhiteMap and mWorking.
 */
package com.iflytek.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.LinkedHashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhoneNoDisturbTest {

    /**
     * Builds an insertion-ordered map from alternating number and name arguments, which must come
     * in pairs.
     */
    private static LinkedHashMap map(String... numberAndName) {
        LinkedHashMap map = new LinkedHashMap();
        for (int i = 0; i < numberAndName.length; i += 2) {
            map.put(numberAndName[i], numberAndName[i + 1]);
        }
        return map;
    }

    @Test
    public void theQuietWindowAndItsWhitelist() {
        // the app's default window: 23:00 to 07:00 the next day
        PhoneNoDisturb night = new PhoneNoDisturb(null, 23, 0, 7, 0);
        assertTrue(night.isValid());
        assertFalse(night.isBetween());
        // A null whitelist is expected to become an empty map rather than stay null.
        assertTrue(night.mWhiteMap.isEmpty());

        PhoneNoDisturb meeting = new PhoneNoDisturb(map("13800138000", "张三"), 8, 30, 9, 0);
        assertTrue(meeting.isValid());
        assertTrue(meeting.isBetween());

        // Equal start and end times make a zero-length window, which is expected to be invalid and
        // never active.
        PhoneNoDisturb empty = new PhoneNoDisturb(null, 9, 15, 9, 15);
        assertFalse(empty.isValid());
        assertFalse(empty.isBetween());

        // After this call the number already present carries its new name and the new number is
        // added, giving two entries in all.
        meeting.setWhiteMap(map("13800138000", "张三丰", "13900139000", "李四"));
        assertEquals(2, meeting.mWhiteMap.size());
        assertEquals("张三丰", meeting.mWhiteMap.get("13800138000"));
        assertEquals("李四", meeting.mWhiteMap.get("13900139000"));
    }

    @Test
    public void aWhitelistWithOtherNumbersIsAChange() {
        PhoneNoDisturb saved = new PhoneNoDisturb(map("13800138000", "张三"), 23, 0, 7, 0);
        PhoneNoDisturb edited = new PhoneNoDisturb(map("13900139000", "李四"), 23, 0, 7, 0);
        // The same times with different numbers must count as different.
        assertFalse(saved.isSame(edited));

        PhoneNoDisturb copy = new PhoneNoDisturb(map("13800138000", "张三"), 23, 0, 7, 0);
        assertTrue(saved.isSame(copy));
        // mWorking is part of the comparison too: setting it on an otherwise equal copy makes
        // isSame false.
        copy.mWorking = true;
        assertFalse(saved.isSame(copy));
    }
}
