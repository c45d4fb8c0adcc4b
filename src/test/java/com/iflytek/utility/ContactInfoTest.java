/*
 * Contact search and ordering are checked here. Each ContactInfo gets a name and phone numbers,
 * and its pinyin forms are set by hand where searching needs them. It is then queried with isMatch
 * or sorted with Collections.sort. The single-number subclass is expected to search only the
 * number given by setPhoneNumber, not the ones in its user number list.
 */
package com.iflytek.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContactInfoTest {

    /**
     * Numbers go straight into the list that getUserNumbers returns, so that list is expected to
     * be the one the contact searches.
     */
    private static ContactInfo contact(String name, String... numbers) {
        ContactInfo info = new ContactInfo();
        info.setContactName(name);
        for (String number : numbers) {
            info.getUserNumbers().add(number);
        }
        return info;
    }

    @Test
    public void contactsAreSearchedByNameNumberAndPinyin() {
        ContactInfo zhang = contact("张三", "13800138000", "010-62345678");
        zhang.setFullPinYin("ZHANGSAN");
        zhang.setAllWordsPrefix("ZS");

        assertTrue(zhang.isMatch("张"));
        // The query has surrounding spaces and hits a digit run in the middle of the landline
        // number. It is expected to be trimmed and matched as a substring.
        assertTrue(zhang.isMatch(" 6234 "));
        assertTrue(zhang.isMatch("zhang"));
        // "zs" is the lowercase form of the initials set above.
        assertTrue(zhang.isMatch("zs"));
        assertFalse(zhang.isMatch("李"));
        assertTrue(zhang.containsPhoneNum("13800138000"));

        SingleNumContactInfo li = new SingleNumContactInfo();
        li.setContactName("李四");
        li.getUserNumbers().add("13800138000");
        li.setPhoneNumber("13900139000");
        li.setFullPinYin("LISI");
        assertTrue(li.isMatch("1390"));
        // "1380" starts only the number in the user list, which the subclass leaves out of its
        // search.
        assertFalse(li.isMatch("1380"));
        assertTrue(li.isMatch("lisi"));
    }

    @Test
    public void contactsAreOrderedByTheirNamesPinyin() {
        List list = new ArrayList();
        list.add(contact("王五"));
        list.add(contact("张三"));
        list.add(contact("李四"));
        Collections.sort(list);

        List<String> names = new ArrayList<String>();
        for (Object o : list) {
            names.add(((ContactInfo) o).getContactName());
        }
        // The expected order follows the pinyin of the names (LI, WANG, ZHANG), not their
        // character codes, which would put 张 first. No pinyin was set on these contacts.
        assertEquals(java.util.Arrays.asList("李四", "王五", "张三"), names);
    }
}
