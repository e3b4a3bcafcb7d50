package com.lanlevio.ujia.mydefineview.sortlistview;

import java.util.Comparator;

/**
 * A-Z order of phone contacts: by sort letter with "#" last, then by the pinyin of the name.
 */
public class PinyinComparator implements Comparator<SortModel> {

    @Override
    public int compare(SortModel o1, SortModel o2) {
        return compareContacts(o1.getSortLetters(), o1.getName(), o2.getSortLetters(), o2.getName());
    }

    /**
     * Precondition: letters1 is not null. Different letters decide alone; equal letters fall back
     * to the full pinyin of the names.
     */
    static int compareContacts(String letters1, String name1, String letters2, String name2) {
        if (!letters1.equals(letters2)) {
            // "#" goes after every letter, though in plain String order it comes before "A".
            if ("#".equals(letters1)) {
                return 1;
            }
            if ("#".equals(letters2)) {
                return -1;
            }
            return letters1.compareTo(letters2);
        }
        // Names are spelled again on every comparison, so a sort calls the converter about n log n
        // times.
        CharacterParser parser = CharacterParser.getInstance();
        return parser.getSelling(name1).compareTo(parser.getSelling(name2));
    }
}
