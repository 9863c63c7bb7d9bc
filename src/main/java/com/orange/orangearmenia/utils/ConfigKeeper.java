/*
 * Keeps localized UI strings. An XML dictionary saved in the app-private file ucom_cms is parsed
 * into a map from language code to a map of tag to text. getValueByTag looks a tag up in the
 * language stored in preferences, defaulting to hy. writeToInternalStorage replaces the file. The
 * parsed map is cached in the singleton after the first successful load and is not reloaded when
 * the file is rewritten later.
 */
package com.orange.orangearmenia.utils;

import android.content.Context;

import com.orange.orangearmenia.parser.XmlMGParser;
import com.orange.orangearmenia.prefs.PrefsCacheManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.HashMap;

public class ConfigKeeper {
    private HashMap<String, HashMap<String, String>> mConfigs;

    private static ConfigKeeper ourInstance = new ConfigKeeper();

    public static ConfigKeeper getInstance() {
        return ourInstance;
    }

    private ConfigKeeper() {
    }

    public boolean isDirExist(Context context) {
        // Checks files/ucom_cms, the same path openFileOutput writes to. File.exists is true for
        // files too, so this reports whether the dictionary has been saved.
        String path = context.getFilesDir().getAbsolutePath() + "/ucom_cms";
        File dir = new File(path);
        return dir.exists();
    }

    public void writeToInternalStorage(Context context, String content) {
        try {
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(context.openFileOutput("ucom_cms", Context.MODE_PRIVATE));
            outputStreamWriter.write(content);
            outputStreamWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the whole file and joins the lines without separators, since readLine strips line
     * breaks, then parses the result. Every exception is caught, so a missing file or a failed
     * read or parse returns null.
     */
    public HashMap<String, HashMap<String, String>> loadToInternalStorage(Context context) {

        HashMap<String, HashMap<String, String>> ret = null;
        try {
            InputStream inputStream = context.openFileInput("ucom_cms");
            if (inputStream != null) {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

                StringBuilder stringBuilder = new StringBuilder();
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuilder.append(line);
                }

                inputStream.close();
                ret = parseData(stringBuilder.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    private HashMap<String, HashMap<String, String>> parseData(String content) {
        // Elements are grouped by lang_iso. A later element with the same name and language
        // overwrites the earlier one.
        HashMap<String, HashMap<String, String>> ret = new HashMap<>();
        XmlMGParser connections = new XmlMGParser(content);
        for (XmlMGParser xmlMGParser : connections.optChild("dictionary").children("element")) {
            String name = xmlMGParser.optString("name");
            String lang = xmlMGParser.optString("lang_iso");

            if (!ret.containsKey(lang)) {
                ret.put(lang, new HashMap<String, String>());
            }
            ret.get(lang).put(name, xmlMGParser.content());
        }

        return ret;
    }

    public String getValueByTag(Context context, String tag) {
        // The first call loads and caches the map. If loading returns null, mConfigs stays null,
        // the caller gets an empty string, and the next call tries the file again. If the stored
        // language has no entry in the map, get(lang) returns null and the chained get throws a
        // NullPointerException.
        if (mConfigs == null) {
            mConfigs = loadToInternalStorage(context);
            if (mConfigs != null) {
                return mConfigs.get(PrefsCacheManager.getInstance().getStringFromCashe("lang", "hy")).get(tag);
            } else {
                return "";
            }
        } else {
            PrefsCacheManager.getInstance().Initialize(context);
            String lang = PrefsCacheManager.getInstance().getStringFromCashe("lang", "hy");
            final String value = mConfigs.get(lang).get(tag);
            return value;
        }
    }


}
