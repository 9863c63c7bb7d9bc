/*
 * Loads font files from the app's assets and caches each Typeface in memory, so repeated lookups
 * reuse one instance. A lazily created singleton owns the cache, which is itself created on the
 * first lookup. One overload builds the asset path from the fixed folder prefix, the given name
 * and the .otf extension. The other joins the prefix, a sub-path and a name that must already
 * include its extension.
 */
package com.orange.orangearmenia.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

public class TypeFaceProvider {

    public static final String TYPEFACE_FOLDER = "fonts/FedraSansArm-";

    public static final String TYPEFACE_EXTENSION = ".otf";

    /**
     * The two overloads use different keys: the short name in one and the full asset path in the
     * other. The same font loaded through both can therefore get two entries.
     */
    private Hashtable<String, Typeface> sTypeFaces = null;
    private static TypeFaceProvider instance;

    private TypeFaceProvider() {
    }

    public static TypeFaceProvider getInstance() {
        if (null == instance) {
            instance = new TypeFaceProvider();
        }
        return instance;
    }

    public Typeface getTypeFace(Context c, String typefaceName) {

        if (sTypeFaces == null) {
            sTypeFaces = new Hashtable<String, Typeface>();
        }

        Typeface typeFace = sTypeFaces.get(typefaceName);
        if (typeFace == null) {
            // For example, the name "Bold" gives fonts/FedraSansArm-Bold.otf. If the asset is
            // missing, createFromAsset throws and nothing is cached.
            String typefaceFullName = TYPEFACE_FOLDER + typefaceName + TYPEFACE_EXTENSION;
            typeFace = Typeface.createFromAsset(c.getAssets(), typefaceFullName);
            sTypeFaces.put(typefaceName, typeFace);
        }

        return typeFace;
    }


    public Typeface getTypeFace(Context c, String path, String typefaceName) {

        if (sTypeFaces == null) {
            sTypeFaces = new Hashtable<String, Typeface>();
        }

        // No extension is appended here: path "x/" and name "Y.otf" give
        // fonts/FedraSansArm-x/Y.otf, which also serves as the cache key.
        typefaceName = TYPEFACE_FOLDER + path + typefaceName;
        Typeface typeFace = sTypeFaces.get(typefaceName);
        if (typeFace == null) {
            typeFace = Typeface.createFromAsset(c.getAssets(), typefaceName);
            sTypeFaces.put(typefaceName, typeFace);
        }

        return typeFace;
    }
}
