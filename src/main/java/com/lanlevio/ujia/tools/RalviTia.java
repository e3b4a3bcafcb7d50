/*
 * Keeps a static, pinyin-sorted snapshot of the device contacts, plus small helpers that produce
 * avatar placeholder text. initContacts rebuilds the snapshot from the contacts provider on each
 * call. getSourceDateList returns that same list object, so callers see only what the last load
 * produced, or an empty list before the first call.
 */
package com.lanlevio.ujia.tools;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.lanlevio.ujia.mydefineview.sortlistview.PinyinComparator;
import com.lanlevio.ujia.mydefineview.sortlistview.SortModel;
import com.lanlevio.ujia.utils.SharePrefUtil;
import com.lanlevio.ujia.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The phone's own contacts (A-Z by pinyin) and the letters shown in place of a missing avatar.
 */
public class RalviTia {
    /**
     * initContacts replaces this list as a whole and does not edit it in place here. A caller
     * holding an older reference keeps the older list.
     */
    private static List<SortModel> sourceDateList = new ArrayList<SortModel>();

    /**
     * Reads every contact number from the contacts provider, without spaces, dashes or a leading
     * +86 / 0086; nothing without READ_CONTACTS.
     */
    public static void initContacts(Context context) {
        List<SortModel> list = new ArrayList<SortModel>();
        // Without the permission, the empty list is still sorted and stored, which clears any
        // earlier snapshot.
        if (context.checkCallingOrSelfPermission(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            // The query returns one row per phone number, so a contact with several numbers yields
            // several entries. Column 0 is the name and column 1 is the number, matching the
            // projection order.
            Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                    null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String number = cursor.getString(1);
                    if (TextUtils.isEmpty(number)) {
                        continue;
                    }
                    // Example: "+86 138-0013-8000" becomes "13800138000". Only a leading +86 or
                    // 0086 is removed.
                    number = number.replaceAll("[\\s-]", "").replaceFirst("^(\\+86|0086)", "");
                    String name = cursor.getString(0);
                    SortModel sortModel = new SortModel();
                    // A contact with no display name is shown, and sorted, by its number.
                    sortModel.setName(TextUtils.isEmpty(name) ? number : name);
                    sortModel.setPhoneNumber(number);
                    sortModel.setUserPhoneNumber(number);
                    sortModel.setSortLetters(StringUtils.getSortLetters(sortModel.getName()));
                    // The avatar is stored under the key number + "yzx_userheader"; the value is
                    // empty when none was saved.
                    sortModel.setHeader(SharePrefUtil.getString(number + "yzx_userheader", ""));
                    list.add(sortModel);
                }
                cursor.close();
            }
        }
        // Sorting finishes on the local list before the list is published to the static field.
        Collections.sort(list, new PinyinComparator());
        sourceDateList = list;
    }

    public static List<SortModel> getSourceDateList() {
        return sourceDateList;
    }

    /**
     * The last two characters of a name, "" for none.
     */
    public static String getLastTwoLetter(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        // Example: "Zhang San" gives "an". A name of one or two characters is returned whole.
        return name.length() <= 2 ? name : name.substring(name.length() - 2);
    }

    public static String getFirstLetter(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        // Example: "Li" gives "L". The case is left unchanged.
        return name.substring(0, 1);
    }
}
