/*
 * Button using the Book typeface from TypeFaceProvider, with 5 dp of padding between its text and
 * its compound drawables. Its text is lowercased once during construction; later setText calls
 * keep their case.
 */
package com.orange.orangearmenia.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.TextView;

import com.orange.orangearmenia.constants.MyOrangeConstants;
import com.orange.orangearmenia.utils.TypeFaceProvider;

public class MyOrangeButtonBook extends Button implements MyOrangeConstants {

    public MyOrangeButtonBook(Context context) {
        super(context);
        init(context);
    }

    public MyOrangeButtonBook(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    
    public MyOrangeButtonBook(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }
    
    public void init(Context context)
    {
    	// Converts 5 dp to pixels for this screen, for example 15 px at density 3.0, truncated to
    	// an int below.
    	float margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5.0f, context.getResources().getDisplayMetrics());
		this.setCompoundDrawablePadding((int)margin);
		setTypeface(TypeFaceProvider.getInstance().getTypeFace(getContext(), "Book"));
		setTextToLowerCase();
    }
    
    @Override
    public void setTypeface(Typeface tf) {
    	super.setTypeface(tf);
    }
    
    private void setTextToLowerCase() {
        // Only this construction path lowercases, since the setText override below passes text
        // through as given.
        String lowercaseText = getText().toString().toLowerCase();
        setText(lowercaseText);
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        if (text != null) {
            super.setText(text.toString(), type);
        } else {
            super.setText(text, type);
        }
    }
}
