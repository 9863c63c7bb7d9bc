/*
 * Reports soft-keyboard visibility to an optional listener on each measure pass. It compares the
 * height offered to the layout with the screen height minus the status bar, then measures
 * normally, so the listener has no effect on layout.
 */
package com.orange.orangearmenia.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class LinearLayoutThatDetectsSoftKeyboard extends LinearLayout {

    public interface Listener {
        public void onSoftKeyboardShown(boolean isShowing);
    }

    private Listener listener;

    public LinearLayoutThatDetectsSoftKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int proposedheight = View.MeasureSpec.getSize(heightMeasureSpec);
        // Assumes the view's context is an Activity; otherwise this cast throws.
        final Activity activity = (Activity) getContext();
        final Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        final int statusBarHeight = rect.top;
        final int screenHeight = activity.getWindowManager().getDefaultDisplay().getHeight();
        // Example: a screen height of 1920, a status bar of 72 and a proposed height of 1200 give
        // a diff of 648, which is reported as shown.
        final int diff = (screenHeight - statusBarHeight) - proposedheight;
        // the keyboard is taken as shown when it shrinks the layout by more than 128 px
        if (listener != null) {
            listener.onSoftKeyboardShown(diff > 128);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
