package com.lanlevio.ujia.utils;

import android.text.TextUtils;

import com.lanlevio.ujia.mydefineview.sortlistview.CharacterParser;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Locale;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class StringUtils {

    /**
     * Whether src contains key, ignoring case.
     */
    public static boolean containsIgnoreUpperCase(String src, String key) {
        if (src == null || key == null) {
            return false;
        }
        // Locale.ROOT keeps case folding independent of the device language, for example Turkish
        // dotted and dotless I.
        return src.toUpperCase(Locale.ROOT).contains(key.toUpperCase(Locale.ROOT));
    }

    /**
     * The part of src that matches key ignoring case, as it is written in src, so callers can
     * wrap it in a highlight tag; "" when key is empty or not in src.
     */
    public static String containsStr(String src, String key) {
        if (TextUtils.isEmpty(src) || TextUtils.isEmpty(key)) {
            return "";
        }
        int index = src.toUpperCase(Locale.ROOT).indexOf(key.toUpperCase(Locale.ROOT));
        return index < 0 ? "" : src.substring(index, index + key.length());
    }

    public static boolean emailFormat(String email) {
        return email != null && email.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    }

    /**
     * The A-Z index letter of a name (first letter of its pinyin), "#" for anything else.
     */
    public static String getSortLetters(String name) {
        if (TextUtils.isEmpty(name)) {
            return "#";
        }
        String pinyin = CharacterParser.getInstance().getSelling(name);
        // A first pinyin character that isn't a letter, such as a digit, falls to "#".
        String letter = TextUtils.isEmpty(pinyin) ? "#" : pinyin.substring(0, 1).toUpperCase(Locale.ROOT);
        return letter.matches("[A-Z]") ? letter : "#";
    }

    /**
     * An 11-digit mainland mobile number.
     */
    public static boolean isMobileNO(String number) {
        // "13812345678" passes, while "12812345678" and any number with a +86 prefix fail.
        return number != null && number.matches("^1[3-9]\\d{9}$");
    }

    /**
     * Letters and digits only.
     */
    public static boolean matchPwd(String password) {
        // Rejects an empty password and any symbol, space or non-ASCII letter.
        return password != null && password.matches("^[A-Za-z0-9]+$");
    }

    /**
     * Strips the HTML tags (the search highlight's font tags) from a text.
     */
    public static String removeStringFormat(String text) {
        if (text == null) {
            return "";
        }
        // Removes anything between < and >, so plain text containing such a pair loses it too.
        return text.replaceAll("<[^>]*>", "");
    }

    /**
     * The form a login password is kept in on the device: PBKDF2 of the password salted with the
     * user's number, in hex, so that the saved value does not give the password back.
     */
    public static String passwordHash(String number, String password) {
        try {
            // Uses 10000 iterations and a 256-bit output. The salt "ujia:"+number makes the same
            // password hash differently for each number.
            byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(new PBEKeySpec(
                    password.toCharArray(), ("ujia:" + number).getBytes(StandardCharsets.UTF_8), 10000, 256)).getEncoded();
            // %064x pads to 64 hex digits, because BigInteger drops leading zero bytes. The 32
            // bytes give exactly 64.
            return String.format("%064x", new BigInteger(1, hash));
        } catch (GeneralSecurityException e) {
            // Rethrown unchecked, so callers need no checked exception.
            throw new IllegalStateException(e);
        }
    }
}
