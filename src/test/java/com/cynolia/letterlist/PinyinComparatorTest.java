/*
 * Checks how the comparator ranks the hash sort letter: two hashes compare equal, and a hash sorts
 * after a letter on either side of the comparison.
 */
package com.cynolia.letterlist;

import com.cynolia.entity.SortModel;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class PinyinComparatorTest {

    /**
     * Only the sort letter is set; the other fields keep their defaults.
     */
    private static SortModel letter(String letter) {
        SortModel model = new SortModel();
        model.setSortLetters(letter);
        return model;
    }

    @Test
    public void hashEntriesGoLastAndEqualEachOther() {
        PinyinComparator comparator = new PinyinComparator();
        assertEquals(0, comparator.compare(letter("#"), letter("#")));
        assertEquals(1, comparator.compare(letter("#"), letter("A")));
        assertEquals(-1, comparator.compare(letter("Z"), letter("#")));
    }
}
