/*
 * Static helpers that classify and normalize Chinese mainland phone-number strings with regular
 * expressions and plain string replacement. The check methods each test one shape: single letter,
 * all digits, mobile, fixed line or password mix; checkPassword builds on checkLetter and
 * checkNumber one character at a time. formatPhoneNumber inserts dashes, while getPhoneNumber,
 * removePrefix and removePunctuation strip characters; PhoneLocationData chains removePunctuation
 * and then removePrefix before a lookup. No state is kept between calls.
 */
package com.ralvitia;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 电话号码格式相关工具
 * 
 */
public class TelephoneNumberTools {
	/**
	 * 判断是否是字母
	 * 
	 * @param str
	 * @return 如果是字母 返回true 否则返回fasle
	 */
	public static boolean checkLetter(String str) {
		// 判断是否为字母的正则表达式
		String regex = "[a-zA-Z]";
		// The pattern is a single character class, so matches() is true only for exactly one ASCII
		// letter once spaces are removed; "ab" gives false. checkPassword relies on this by
		// passing one character at a time.
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(str.replace(" ", ""));
		return m.matches();
	}

	/**
	 * 判断是否为手机号码
	 * 
	 * @param Tel
	 */
	public static boolean checkMobilePhoneNumber(String Tel) {
		// A null number is treated as not a mobile number.
		if (Tel == null) {
			return false;
		}
		// Needs exactly eleven digits starting with 1 and then 3, 4, 5, 7 or 8.
		Pattern p = Pattern.compile("^1[34578]\\d{9}$");
		Matcher m = p.matcher(Tel);
		return m.matches();
	}

	/**
	 * 判断是否是纯数字
	 * 
	 * @param str
	 *            需要判断的字符串
	 */
	public static boolean checkNumber(String str) {
		// 判断是否为数字的正则表达式
		String regex = "\\d+";
		Pattern p = Pattern.compile(regex);
		// Spaces are removed first, so "138 0013" passes. An empty or all-space string fails
		// because \d+ needs at least one digit.
		Matcher m = p.matcher(str.replace(" ", ""));
		return m.matches();
	}

	/**
	 * 判断字符中给定字符串是否符合密码格式（须同时含有字母和数字，且不含特殊符号）
	 * 
	 * @param str
	 *            需要判断的字符
	 */
	public static boolean checkPassword(String str) {
		String check;
		boolean hasLetter = false;
		boolean hasDigit = false;
		boolean hasSpecial = false;
		// Each character is classified once, as a letter, a digit or one of the listed symbols;
		// any other character, such as an underscore, sets no flag and is ignored. Example:
		// "abc123" gives true, "abc" gives false and "a1!" gives false.
		char[] values = str.toCharArray();
		for (int i = 0; i < values.length; i++) {
			check = values[i] + "";
			if (checkLetter(check)) {
				hasLetter = true;
			} else {
				check = values[i] + "";
				if (checkNumber(check)) {
					hasDigit = true;
				} else {
					String specialChars = "!@#$%^&*()~,.<>?/:;{}[]|+=-";
					if (specialChars.contains(values[i] + "")) {
						hasSpecial = true;
					}
				}
			}
		}
		if (!hasLetter || !hasDigit) {
			return false;
		} else {
			if (hasSpecial) {
				return false;
			} else {
				return true;
			}
		}

	}

	/**
	 * 判断是否为固定电话
	 * 
	 * @param Tel
	 *            给定的字符串
	 */
	public static boolean checkTelphoneNumber(String Tel) {
		// The pattern needs a 0, then a two-digit area code starting 1–9 or a three-digit one
		// starting 3–9, then exactly eight digits; "02012345678" splits as 0, 20, 12345678. The
		// anchors make find() act as a whole-string match.
		String regex = "^0(([1-9]\\d)|([3-9]\\d{2}))\\d{8}$";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(Tel.replace(" ", ""));
		boolean result = m.find();
		if (result) {
			return true;
		} else {
			// Numbers starting with 400 are accepted by prefix alone, checked on the input with
			// its spaces still in.
			if (Tel.startsWith("400")) {
				return true;
			} else {
				return false;
			}

		}
	}

	/**
	 * 把要输入的电话号码按照中国大陆的手机号码格式，固定电话号码格式进行转换，手机号码ex:158-1111-1111
	 * 固定电话 ex:020-1234-5678
	 * 
	 * @param number
	 */
	public static String formatPhoneNumber(String number) {
		StringBuffer str = new StringBuffer(number);

		if (number.startsWith("1") && (number == null ? false
				: Pattern.compile("^1[3,4,5,7,8]\\d+").matcher(number).matches())) {
			if (number.length() >= 4 && number.length() <= 7) {
				str.insert(3, "-");
			} else {
				if (number.length() > 7) {
					// The second insert counts the first dash, so "15811111111" becomes
					// "158-11111111" and then "158-1111-1111". Four to seven digits get only the
					// first dash.
					str.insert(3, "-");
					str.insert(8, "-");
				}
			}

		}

		else {
			if (number.length() >= 2) {
				// Area codes 01x and 02x are three digits, so they use the same split as mobiles:
				// "02012345678" becomes "020-1234-5678".
				if (number.startsWith("01") || number.startsWith("02")) {
					if (number.length() >= 4 && number.length() <= 7) {
						str.insert(3, "-");
					} else {
						if (number.length() > 7) {
							str.insert(3, "-");
							str.insert(8, "-");
						}
					}
				} else {
					if (number.startsWith("0")) {
						int index = Integer
								.parseInt(number.substring(1, 2) + "");
						// A second digit above 2 means a four-digit area code: "075512345678"
						// becomes "0755-1234-5678", and five to eight digits get one dash after
						// "0755". Other inputs come back unchanged.
						if (index > 2) {
							if (number.length() >= 5 && number.length() <= 8) {
								str.insert(4, "-");
							} else {
								if (number.length() > 8) {
									str.insert(4, "-");
									str.insert(9, "-");
								}
							}
						}
					}
				}

			}

		}
		return str.toString();

	}

	/**
	 * 把含空格，破折号的电话号码中的破折号，空格去除
	 * 
	 * @param telephone
	 *            需要处理的电话号码
	 * @return 返回处理好的电话号码
	 */
	public static String getPhoneNumber(String telephone) {
		telephone = telephone.replace(" ", "");
		Pattern pattern = Pattern.compile("(\\d+)");
		// 匹配字符串中含有的数字
		Matcher matcher = pattern.matcher(telephone);
		StringBuffer sb = new StringBuffer();

		// Every run of digits is appended in order and everything else is dropped: "+86 (20)
		// 1234-5678" gives "862012345678".
		while (matcher.find()) {
			String num = matcher.group();
			sb.append(num);
		}
		return sb.toString();
	}

	/**
	 * 删除号段前缀
	 * 
	 * @param phone
	 */
	public static String removePrefix(String phone) {
		if (phone != null) {
			phone = phone.replaceAll(" ", "").replaceAll("-", "")
					.replace("+", "");
			// matches() covers the whole string, so a number qualifies when it starts with one of
			// the four five-digit prefixes. Those five characters are then cut, so
			// "1795113812345678" gives "13812345678". A null number comes back as null.
			Pattern pattern = Pattern.compile("^12593.*|17951.*|17909.*|17911.*");
			Matcher matcher = pattern.matcher(phone);
			if (matcher.matches()) {
				phone = phone.substring(5);
			}

		}

		return phone;
	}

	/**
	 * 去除号码中的中英文标点与空格
	 */
	public static String removePunctuation(String phone) {
		// Only the listed full-width and ASCII marks are removed; letters and other symbols
		// remain.
		return phone.replace("《", "").replace("》", "").replace("！", "")
				.replace("￥", "").replace("【", "").replace("】", "")
				.replace("（", "").replace("）", "").replace("－", "")
				.replace("；", "").replace("：", "").replace("”", "")
				.replace("“", "").replace("。", "").replace("，", "")
				.replace("、", "").replace("？", "").replace(" ", "")
				.replace("-", "").replace("*", "").replace("…", "")
				.replace(",", "");
	}
}
