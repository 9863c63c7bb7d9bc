/*
 * Text view that, after any of its three constructors, replaces the default typeface with the face
 * TypeFaceProvider returns for the "Bold" key.
 */
package com.orange.orangearmenia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.orange.orangearmenia.constants.MyOrangeConstants;
import com.orange.orangearmenia.utils.TypeFaceProvider;

/**
 * Customized TextView implementation that sets bold font type at run-time.
 */

public class MyOrangeTextViewBold extends TextView implements MyOrangeConstants {

    public MyOrangeTextViewBold(Context context) {
        super(context);
        init();
    }

    public MyOrangeTextViewBold(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyOrangeTextViewBold(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {

        // Returning early in layout editor previews skips the provider lookup, so the default
        // typeface stays in place there.
        if (isInEditMode()) {
            return;
        }

        this.setTypeface(TypeFaceProvider.getInstance().getTypeFace(getContext(), "Bold"));
    }
}
