package com.orange.orangearmenia.utils;

/**
 * The sign shown after amounts.
 */
public final class UtilsCurrencyCode {

    private UtilsCurrencyCode() {
    }

    /**
     * The Armenian dram sign.
     */
    public static String getCurrencySymbol() {
        return "\u058F";
    }
}
