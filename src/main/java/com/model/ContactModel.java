/*
 * Plain mutable holder for one contact and its search keys. Every field starts as a non-null
 * string, "0" for the id and "" for the rest, so ContactSearch can call string methods on any
 * getter until a setter is given null.
 */
package com.model;

/**
 * 联系人条目数据：名字、号码，以及搜索用的拼音首字母、全拼和它们的拨号键数字
 */
public class ContactModel {
	private String contactId = "0";
	private String name = "";
	private String number = "";
	private String firstName = "";
	/**
	 * On a phone keypad, initials "zs" would be stored here as "97", since z is on key 9 and s on
	 * key 7.
	 */
	private String firstNumber = "";
	private String spellingName = "";
	/**
	 * The same keypad mapping over the full spelling: for example, "zhang" becomes "94264".
	 */
	private String spellingNumber = "";
	private String letterName = "";

	public String getContactId() {
		return contactId;
	}

	public void setContactId(String contactId) {
		this.contactId = contactId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	/** 名字的拼音首字母 */
	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	/** 拼音首字母对应的拨号键数字 */
	public String getFirstNumber() {
		return firstNumber;
	}

	public void setFirstNumber(String firstNumber) {
		this.firstNumber = firstNumber;
	}

	/** 名字的全拼 */
	public String getSpellingName() {
		return spellingName;
	}

	public void setSpellingName(String spellingName) {
		this.spellingName = spellingName;
	}

	/** 全拼对应的拨号键数字 */
	public String getSpellingNumber() {
		return spellingNumber;
	}

	public void setSpellingNumber(String spellingNumber) {
		this.spellingNumber = spellingNumber;
	}

	/** 分组字母，非字母为"#"；从不为null */
	public String getLetterName() {
		return letterName;
	}

	public void setLetterName(String letterName) {
		this.letterName = letterName;
	}
}
