/*
 * Sorting and searching of AudioInfo entries are checked here. Each entry is built from a name
 * only, sorted with Collections.sort (so by AudioInfo's own ordering) and read back by title. The
 * expected orders group names by the first letter of their pinyin and put names that don't start
 * with a letter after all lettered ones. Matching is expected to accept pinyin in any case,
 * Chinese text and plain words.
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
public class AudioInfoTest {

    /**
     * Builds an entry from a name alone; every entry here passes true as the second argument of
     * setName.
     */
    private static AudioInfo audio(String name) {
        AudioInfo info = new AudioInfo();
        info.setName(name, true);
        return info;
    }

    /**
     * Maps a raw list of AudioInfo to their titles, so an order can be compared with a plain list
     * of strings.
     */
    private static List<String> titles(List list) {
        List<String> titles = new ArrayList<String>();
        for (Object o : list) {
            titles.add(((AudioInfo) o).getTitle());
        }
        return titles;
    }

    @Test
    public void localAudioIsSortedByPinyinAndSearched() {
        List list = new ArrayList();
        list.add(audio("周杰伦-晴天"));
        list.add(audio("Apple"));
        list.add(audio("北京_酷音铃声001"));
        list.add(audio("阿杜"));
        Collections.sort(list);
        AudioInfoData data = new AudioInfoData();
        data.setList(list);

        assertTrue(data.hasData());
        // The expected order puts the two A names first, then B, then Z. The third entry's title
        // keeps only the part before its underscore.
        assertEquals(java.util.Arrays.asList("阿杜", "Apple", "北京", "周杰伦-晴天"), titles(data.getList()));
        AudioInfo jay = (AudioInfo) data.getList().get(3);
        assertEquals("Z", jay.getFirstChar());
        assertEquals("ZHOUJIELUN-QINGTIAN", jay.getFullPinYin());

        List found = new ArrayList();
        for (Object o : data.getList()) {
            // The lowercase query still matches the upper-case pinyin "ZHOUJIELUN-QINGTIAN", so
            // the comparison ignores case.
            if (((AudioInfo) o).isMatch("qingtian")) {
                found.add(o);
            }
        }
        assertEquals(java.util.Arrays.asList("周杰伦-晴天"), titles(found));
        assertTrue(jay.isMatch("晴天"));
        assertTrue(((AudioInfo) data.getList().get(1)).isMatch("apple"));
        // "beijing" is the pinyin of another entry, so a match has to come from this entry's own
        // name.
        assertFalse(jay.isMatch("beijing"));
    }

    @Test
    public void namesNotStartingWithALetterGoLast() {
        List list = new ArrayList();
        list.add(audio("123歌"));
        list.add(audio("左手"));
        list.add(audio("爱"));
        Collections.sort(list);

        // The digit-led name goes last, even though '1' (0x31) comes before 'A' (0x41) by
        // character code. Its first char is reported as the digit itself.
        assertEquals(java.util.Arrays.asList("爱", "左手", "123歌"), titles(list));
        assertEquals("1", ((AudioInfo) list.get(2)).getFirstChar());
    }
}
