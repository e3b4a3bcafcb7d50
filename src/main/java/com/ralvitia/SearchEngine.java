/*
 * Static pass-through to ContactSearch: each method forwards its arguments unchanged and returns
 * the result, so callers outside the lookup package reach contact search and keyword highlighting
 * without referring to that class.
 */
package com.ralvitia;

import android.text.Spanned;

import com.ralvitia.lookup.ContactSearch;

import java.util.ArrayList;

public class SearchEngine {
	
	public static ArrayList searchContacts(ArrayList cons,String searchString){
		
		return ContactSearch.search(cons, searchString);
		
	}
	
	public static ArrayList dialPadSearchContact(ArrayList cons , String dialpadString){
		return ContactSearch.dialPadSearch(cons, dialpadString);
	}
	
	public static Spanned formatHtml(String input ,String prefix , String suffix , String keyword ,int color){
		return ContactSearch.formatHtml(input, prefix, suffix, keyword, color);
		
	}
	

}
