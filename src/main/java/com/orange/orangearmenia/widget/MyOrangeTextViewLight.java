/*
 * Text view that, after any of its three constructors, replaces the default typeface with the face
 * TypeFaceProvider returns for the "Light" key.
 */
package com.orange.orangearmenia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.orange.orangearmenia.constants.MyOrangeConstants;
import com.orange.orangearmenia.utils.TypeFaceProvider;

/**
 * Customized TextView implementation that sets light font type at run-time.
 */

public class MyOrangeTextViewLight extends TextView implements MyOrangeConstants {

    public MyOrangeTextViewLight(Context context) {
        super(context);
        init();
    }

    public MyOrangeTextViewLight(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyOrangeTextViewLight(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {

        // Returning early in layout editor previews skips the provider lookup, so the default
        // typeface stays in place there.
        if (isInEditMode()) {
            return;
        }

        this.setTypeface(TypeFaceProvider.getInstance().getTypeFace(getContext(), "Light"));
    }
}
