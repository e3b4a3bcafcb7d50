package com.lanlevio.ujia.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import java.math.BigInteger;

public class VersionUtils {

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns "" when the package can't be found.
            return "";
        }
    }

    /**
     * Compares two dotted versions part by part as numbers, each part read up to its first
     * non-digit ("1.10" is above "1.9.9", "1.0.1-beta" reads as 1.0.1); below 0 when a is older.
     */
    public static int compare(String a, String b) {
        // A missing part reads as 0, so "1.2" equals "1.2.0". A leading dot gives an empty first
        // part, so ".5" reads as 0.5.
        String[] pa = a.split("\\."), pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int c = number(pa, i).compareTo(number(pb, i));
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    /** The digits part i starts with; 0 when it has none or there is no part i. */
    private static BigInteger number(String[] parts, int i) {
        String digits = i < parts.length ? parts[i].replaceAll("^(\\d*).*$", "$1") : "";
        // BigInteger is used so a very long part can't overflow an int.
        return new BigInteger(digits.isEmpty() ? "0" : digits);
    }
}
