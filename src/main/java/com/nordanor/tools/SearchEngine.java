/*
 * Two search helpers. convertContacts fills in each contact's initials, pinyin and index letter
 * from the strings returned by ConverToPingying.converToPingYingAndNumber, using "#" as the index
 * letter for numbers and names without a letter. searchConference keeps the conferences whose
 * names contain the query, with spaces removed, and orders them by where the match begins.
 */
package com.nordanor.tools;

import android.content.Context;

import com.nordanor.model.ConferenceModel;
import com.ralvitia.ConverToPingying;
import com.ralvitia.TelephoneNumberTools;
import com.model.ContactModel;

import java.util.ArrayList;

/**
 * 搜索
 */
public class SearchEngine {
	/**
	 * 转换通讯录,包括名字或者号码的拼音和中文首字母
	 */
	public static void convertContacts(Context context, ArrayList<ContactModel> list) {
		// 转换联系人
		for (int i = 0; i < list.size(); i++) {
			// Names that pass checkNumber are treated as bare numbers and only get "#". Other
			// names are converted only when the contact id parses to a value above 0; a
			// non-numeric id throws NumberFormatException. Entries with an id of 0 or less are
			// left untouched.
			if (!TelephoneNumberTools.checkNumber(list.get(i).getName()) && Integer.parseInt(list.get(i).getContactId()) > 0) {
				// 是联系人
				String[] strArr = ConverToPingying.converToPingYingAndNumber(
						context, list.get(i).getName());
				// The returned array must hold at least four strings, stored in this order: first
				// name, first number, spelling name, spelling number.
				list.get(i).setFirstName(strArr[0]);
				list.get(i).setFirstNumber(strArr[1]);
				list.get(i).setSpellingName(strArr[2]);
				list.get(i).setSpellingNumber(strArr[3]);
				if (list.get(i).getFirstName().length() > 0) {
					String s = list.get(i).getFirstName().substring(0, 1);
					// The index letter is the first character of the first name, used only when it
					// is a letter and not a digit. Otherwise the letter name keeps any earlier
					// value and becomes "#" only if that value is empty.
					if (!TelephoneNumberTools.checkNumber(s) && TelephoneNumberTools.checkLetter(s)) {
						list.get(i).setLetterName(s);
					}
					if (list.get(i).getLetterName().length() <= 0) {
						list.get(i).setLetterName("#");
					}
				} else {
					list.get(i).setLetterName("#");
				}
			} else if (TelephoneNumberTools.checkNumber(list.get(i).getName())) {
				list.get(i).setLetterName("#");
			}
		}
	}

	/**
	 * 搜索会议结果
	 * 
	 * @param list
	 * @param s
	 * @return
	 */
	public static ArrayList searchConference(ArrayList<ConferenceModel> list,
			String s) {
		// A null or empty query returns an empty list.
		ArrayList newList = new ArrayList();
		if (s != null && s.length() > 0) {
			// Only the query loses its spaces, so "a b" searches for "ab"; names are compared
			// unchanged.
			s = s.replace(" ", "");// 去除所有空格
			for (int i = 0; i < list.size(); i++) {
				ConferenceModel conference = list.get(i);
				// An exact match records index 0. A partial match records where it first occurs;
				// for example, "ab" in "xxab" gives 2.
				if (!newList.contains(conference) && conference.getNames().equals(s)) {// Name完全符合搜索名字
					newList.add(list.get(i));
					list.get(i).setSearchType(0);
					list.get(i).setMatchIndex(0);
				} else if (!newList.contains(conference)
						&& conference.getNames().contains(s)) {
					newList.add(list.get(i));
					list.get(i).setSearchType(0);
					list.get(i).setMatchIndex(
							conference.getNames().indexOf(s));
				}
				// The bubble sort runs again after each input item. Because it swaps only on a
				// strict >, equal match indexes keep their list order; for example, indexes [2, 0]
				// become [0, 2].
				for (int m = 0; m < newList.size(); m++) {
					for (int j = 0; j < newList.size() - m - 1; j++) {
						// 按匹配位置升序排列
						if (((ConferenceModel) newList
								.get(j)).getMatchIndex() > ((ConferenceModel) newList
								.get(j + 1)).getMatchIndex()) {
							ConferenceModel temp = ((ConferenceModel) newList
									.get(j + 1));
							newList.set(j + 1, newList.get(j));
							newList.set(j, temp);
						}
					}
				}
			}
		} else {
			return newList;
		}
		return newList;
	}
}
