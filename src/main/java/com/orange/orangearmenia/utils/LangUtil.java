package com.orange.orangearmenia.utils;

import com.orange.orangearmenia.prefs.PrefsCacheManager;

/**
 * Returns "en" only when the stored lang preference equals "en", ignoring case. Any other value,
 * or no value, gives "hy".
 */
public class LangUtil {

    public static String ARMENIAN_LANG = "hy";
    public static String getLocalization(){
        String lang = (PrefsCacheManager.getInstance().getStringFromCashe("lang", "hy").equalsIgnoreCase("en"))?"en":"hy";
        return lang;
    }
}
