/*
 * Builds search keys for a name: its initials and its full pinyin, each also spelled as
 * phone-keypad digits. convert walks the name once, sending each character through pinyin4j with
 * the shared output format, and toKeypad then maps the two results letter by letter.
 */
package com.ralvitia.lookup;

import android.content.Context;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 名字转拼音：每个汉字取第一个读音，连续的字母或数字作为一个词
 */
public class PinyinConverter {

	public static PinyinConverter instance;

	/**
	 * Shared by every convert call on this instance; the constructor fixes it to lowercase,
	 * toneless output with ü written as v, so each syllable is plain a–z that toKeypad can map.
	 */
	private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

	public PinyinConverter() {
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	/**
	 * @return {首字母(大写), 首字母的拨号键数字, 全拼(小写), 全拼的拨号键数字}，
	 *         例如 "张三" 得到 {"ZS", "97", "zhangsan", "94264726"}
	 */
	public String[] convert(Context context, String name) {
		StringBuilder first = new StringBuilder();
		StringBuilder spelling = new StringBuilder();
		// True while inside a run of ASCII letters or digits; a Chinese character or any other
		// character ends the run. For example, "Tom 2" gives initials "T2", spelling "tom2" and
		// initials on the keypad "82".
		boolean inWord = false;
		for (char c : name.toCharArray()) {
			String[] pinyins = null;
			try {
				pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}
			if (pinyins != null && pinyins.length > 0) {
				first.append(pinyins[0].charAt(0));
				spelling.append(pinyins[0]);
				inWord = false;
			} else if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
				if (!inWord) {
					first.append(c);
				}
				spelling.append(c);
				inWord = true;
			} else {
				inWord = false;
			}
		}
		String firstName = first.toString().toUpperCase();
		String spellingName = spelling.toString().toLowerCase();
		return new String[] { firstName, toKeypad(firstName), spellingName, toKeypad(spellingName) };
	}

	/** 字母换成拨号键上的数字，数字不变 */
	private static String toKeypad(String s) {
		String keys = "22233344455566677778889999";
		StringBuilder sb = new StringBuilder();
		for (char c : s.toLowerCase().toCharArray()) {
			sb.append(c >= 'a' && c <= 'z' ? keys.charAt(c - 'a') : c);
		}
		return sb.toString();
	}
}
