/*
 * Sorts a list of ContactModel in place by letter name, ignoring case.
 */
package com.nordanor.tools;

import com.model.ContactModel;

import java.util.ArrayList;

public class SortTools {
	/**
	 * 排序
	 */
	public static void sortArrayList(ArrayList list) {
		if (list != null && list.size() > 1) {
			for (int i = 0; i < list.size(); i++) {
				// Each item i is compared with every earlier item and swapped with any that sorts
				// after it, which leaves positions 0 to i in ascending order.
				for (int j = 0; j < i; j++) {
					int value = ((ContactModel) list.get(i)).getLetterName()
							.compareToIgnoreCase(((ContactModel) list.get(j)).getLetterName());
					if (value < 0) {
						Object obj = list.get(i);
						list.set(i, list.get(j));
						list.set(j, obj);
					}
				}
			}
		}
	}
}
