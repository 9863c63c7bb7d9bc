/*
 * Text view that replaces its typeface with the "Book" face from TypeFaceProvider at construction,
 * and can later switch to the "Bold" face through setBoldTypeFace. Each constructor stores the
 * context and then runs init.
 */
package com.orange.orangearmenia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.orange.orangearmenia.constants.MyOrangeConstants;
import com.orange.orangearmenia.utils.TypeFaceProvider;

/**
 * Customized TextView implementation that sets font type at run-time.
 */

public class MyOrangeTextView extends TextView implements MyOrangeConstants {

    private Context mContext;

    public MyOrangeTextView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public MyOrangeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public MyOrangeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    private void init() {

        // Layout editor previews skip the typeface lookup and keep the default face.
        if (isInEditMode()) {
            return;
        }

        this.setTypeface(TypeFaceProvider.getInstance().getTypeFace(getContext(), "Book"));
    }

    /**
     * Unlike init, this has no edit-mode check, so calling it during a preview still goes to
     * TypeFaceProvider.
     */
    public void setBoldTypeFace() {
        this.setTypeface(TypeFaceProvider.getInstance().getTypeFace(getContext(), "Bold"));
    }
}
