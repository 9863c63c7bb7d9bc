/*
 * Applies the "Book" typeface from the shared TypeFaceProvider and forces single-line input. Each
 * of the three standard view constructors runs the same init step after the EditText superclass is
 * built.
 */
package com.orange.orangearmenia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.orange.orangearmenia.constants.MyOrangeConstants;
import com.orange.orangearmenia.utils.TypeFaceProvider;

/**
 * Customized editText view
 */


public class MyOrangeEditText extends EditText implements MyOrangeConstants{

    public MyOrangeEditText(Context context) {
        super(context);
        init();
    }

    public MyOrangeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyOrangeEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }


    private void init() {

        // In the layout editor preview, both the typeface lookup and the single-line setting are
        // skipped, so the field keeps its default look there.
        if (isInEditMode()) {
            return;
        }

        this.setTypeface(TypeFaceProvider.getInstance().getTypeFace(getContext(), "Book"));
        this.setSingleLine(true);
    }
}
