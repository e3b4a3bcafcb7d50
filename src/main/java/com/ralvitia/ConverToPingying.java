/*
 * Converts a contact name through one shared PinyinConverter kept in its static instance field,
 * creating that converter on the first call and reusing it afterwards; both branches return the
 * same convert result.
 */
package com.ralvitia;

import android.content.Context;

import com.ralvitia.lookup.PinyinConverter;

public class ConverToPingying {

	public static String[] converToPingYingAndNumber(Context context,
			String contactName) {

		if (PinyinConverter.instance == null) {
			PinyinConverter.instance = new PinyinConverter();
			return PinyinConverter.instance.convert(context, contactName);
		}else {
			return PinyinConverter.instance.convert(context, contactName);
		}
		
	}

}
