/*
 * Centers a left or right compound icon together with the button's text. Setting drawables records
 * the icon's intrinsic width and side, and setting icon padding stores the gap; both request a new
 * layout. onLayout then measures the text and turns the leftover width into side padding plus
 * compound drawable padding.
 */
package com.orange.orangearmenia.widget;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

import com.orange.orangearmenia.constants.MyOrangeConstants;
import com.orange.orangearmenia.utils.TypeFaceProvider;

public class MyOrangeIconButton extends Button implements MyOrangeConstants {

    Rect bounds = new Rect();
    protected int drawableWidth;
    protected int iconPadding;
    protected DrawablePositions drawablePosition;

    private enum DrawablePositions {
        NONE,
        LEFT,
        RIGHT
    }

    public MyOrangeIconButton(Context context) {
        super(context);
        setTypeFaces();
    }

    public MyOrangeIconButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeFaces();
    }

    public MyOrangeIconButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setTypeFaces();
    }

    /**
     * The stored gap is only read in onLayout, so requestLayout is what makes a new value take
     * effect.
     */
    public void setIconPadding(int iconPadding) {
        this.iconPadding = iconPadding;
        this.requestLayout();
    }

    private void setTypeFaces() {
        this.setTypeface(TypeFaceProvider.getInstance().getTypeFace(getContext(), "Medium"));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        Paint paint = getPaint();
        int padding;
        final String text = getText().toString();
        // The text bounds are written into the reused bounds field, so its width is the pixel
        // width of the current text drawn with the button's paint.
        paint.getTextBounds(text, 0, text.length(), bounds);

        int textWidth;
        textWidth = bounds.width();

        // Center icon and text together inside the button
        int totalLength = drawableWidth + iconPadding + textWidth;
        // Half the spare width. For a 300 px button, a 24 px icon, an 8 px gap and 100 px of text,
        // the total is 132, so padding is 150 - 66 = 84 and p2 becomes -76.
        padding = (int) ((double) getWidth() / 2d - (double) totalLength / 2d);
        int p2 = -padding + iconPadding;
        this.setCompoundDrawablePadding(p2);

        switch (drawablePosition) {
            case NONE:
                this.setPadding(0, 0, 0, 0);
                break;
            case LEFT:
                this.setPadding(padding, 0, 0, 0);
                break;
            case RIGHT:
                this.setPadding(0, 0, padding, 0);
                break;
        }
    }

    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(Drawable left, Drawable top, Drawable right,
                                                        Drawable bottom) {
        super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
        // A left drawable takes precedence over a right one, and top or bottom drawables never set
        // the position. With neither side present, drawableWidth keeps its last value.
        if (left != null) {
            drawableWidth = left.getIntrinsicWidth();
            drawablePosition = DrawablePositions.LEFT;
        } else if (right != null) {
            drawableWidth = right.getIntrinsicWidth();
            drawablePosition = DrawablePositions.RIGHT;
        } else {
            drawablePosition = DrawablePositions.NONE;
        }
        this.requestLayout();
    }
}
