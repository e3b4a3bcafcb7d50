package com.lanlevio.ujia.mydefineview.sortlistview;

import com.lanlevio.ujia.base.MyApplication;
import com.ralvitia.ConverToPingying;

/**
 * Spells Chinese names in pinyin for sorting and filtering, through the shared pinyin converter.
 */
public class CharacterParser {

    private static CharacterParser instance;

    /**
     * Created on first call with no locking; every caller shares the one instance.
     */
    public static CharacterParser getInstance() {
        if (instance == null) {
            instance = new CharacterParser();
        }
        return instance;
    }

    /**
     * The full pinyin spelling of str in lower case; letters and digits stay, other signs are dropped.
     */
    public String getSelling(String str) {
        // Entry 2 of the converter's answer is the full spelling.
        return ConverToPingying.converToPingYingAndNumber(MyApplication.getContext(), str)[2];
    }
}
