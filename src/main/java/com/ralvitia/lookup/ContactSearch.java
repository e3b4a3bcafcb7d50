/*
 * Filters a list of ContactModel rows by a typed query or by a dial-pad digit string, and builds a
 * label with the first match highlighted. Both filters do substring matching, keep list order and
 * return a new raw ArrayList without changing the input. formatHtml HTML-escapes all the text it
 * puts in.
 */
package com.ralvitia.lookup;

import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import com.model.ContactModel;

import java.util.ArrayList;

/**
 * 联系人搜索：按名字、号码、拼音首字母、全拼，或按拨号键数字
 */
public class ContactSearch {

	/**
	 * @param cons ContactModel列表（已用ConverToPingying转换过拼音）
	 * @return 名字、号码、首字母或全拼含有搜索串的联系人，保持原顺序
	 */
	public static ArrayList search(ArrayList cons, String searchString) {
		ArrayList result = new ArrayList();
		// Spaces are removed from the query but not from the contact fields; "Zh S" becomes "zhs".
		// A query made only of spaces returns an empty list.
		String s = searchString.replace(" ", "").toLowerCase();
		if (s.length() == 0) {
			return result;
		}
		for (Object o : cons) {
			ContactModel con = (ContactModel) o;
			// The number is compared as stored, and only this field is not lowercased.
			if (con.getName().toLowerCase().contains(s) || con.getNumber().contains(s)
					|| con.getFirstName().toLowerCase().contains(s)
					|| con.getSpellingName().toLowerCase().contains(s)) {
				result.add(con);
			}
		}
		return result;
	}

	/**
	 * @return 号码、首字母键码或全拼键码含有所按数字的联系人，保持原顺序
	 */
	public static ArrayList dialPadSearch(ArrayList cons, String dialpadString) {
		ArrayList result = new ArrayList();
		if (dialpadString.length() == 0) {
			return result;
		}
		for (Object o : cons) {
			ContactModel con = (ContactModel) o;
			// Example: the digits "94" match the spelling key "94264" for "zhang". Only the number
			// has its spaces removed before matching.
			if (con.getNumber().replace(" ", "").contains(dialpadString)
					|| con.getFirstNumber().contains(dialpadString)
					|| con.getSpellingNumber().contains(dialpadString)) {
				result.add(con);
			}
		}
		return result;
	}

	/**
	 * prefix + input + suffix，input中第一次出现的keyword（不分大小写）用color标出
	 */
	public static Spanned formatHtml(String input, String prefix, String suffix, String keyword, int color) {
		String html = TextUtils.htmlEncode(input);
		// The match is found in the raw input. Each piece is then escaped separately, so a
		// highlight boundary never falls inside an escape sequence such as &amp;.
		int start = TextUtils.isEmpty(keyword) ? -1 : input.toLowerCase().indexOf(keyword.toLowerCase());
		if (start >= 0) {
			int end = start + keyword.length();
			html = TextUtils.htmlEncode(input.substring(0, start))
					+ "<font color=\"#" + String.format("%06X", color & 0xFFFFFF) + "\">"
					+ TextUtils.htmlEncode(input.substring(start, end)) + "</font>"
					+ TextUtils.htmlEncode(input.substring(end));
		}
		return Html.fromHtml(TextUtils.htmlEncode(prefix) + html + TextUtils.htmlEncode(suffix));
	}
}
