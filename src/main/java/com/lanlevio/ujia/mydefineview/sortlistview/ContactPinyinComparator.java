/*
 * Orders PersonalContactEntity items exactly like SortModel items, by handing each contact's sort
 * letters and name to PinyinComparator.compareContacts.
 */
package com.lanlevio.ujia.mydefineview.sortlistview;

import com.lanlevio.ujia.main.entity.PersonalContactEntity;

import java.util.Comparator;

/**
 * The A-Z order of PinyinComparator for PersonalContactEntity.
 */
public class ContactPinyinComparator implements Comparator<PersonalContactEntity> {

    @Override
    public int compare(PersonalContactEntity o1, PersonalContactEntity o2) {
        return PinyinComparator.compareContacts(o1.getSortLetters(), o1.getName(), o2.getSortLetters(), o2.getName());
    }
}
