/*
 * Button that draws in the Medium typeface from TypeFaceProvider and lowercases every text it is
 * given, both from XML and from later setText calls.
 */
package com.orange.orangearmenia.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.TextView;

import com.orange.orangearmenia.constants.MyOrangeConstants;
import com.orange.orangearmenia.utils.TypeFaceProvider;

public class MyOrangeButton extends Button implements MyOrangeConstants {

    public MyOrangeButton(Context context) {
        super(context);
        setCustomTypeFace();
        setTextToLowerCase();
    }

    public MyOrangeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCustomTypeFace();
        setTextToLowerCase();
    }
    
    public MyOrangeButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setCustomTypeFace();
        setTextToLowerCase();
    }
    
    public void setCustomTypeFace() {
    	setTypeface(TypeFaceProvider.getInstance().getTypeFace(getContext(), "Medium"));
    }
    
    @Override
    public void setTypeface(Typeface tf) {
    	super.setTypeface(tf);
    }
    
    private void setTextToLowerCase() {
        // Re-sets the inflated text so it passes through the lowercasing override. toLowerCase
        // uses the default locale, so results can differ with the device language.
        String lowercaseText = getText().toString().toLowerCase();
        setText(lowercaseText);
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // Null is passed through unchanged, which clears the text instead of throwing.
        if (text != null) {
            super.setText(text.toString().toLowerCase(), type);
        } else {
            super.setText(text, type);
        }
    }
}
