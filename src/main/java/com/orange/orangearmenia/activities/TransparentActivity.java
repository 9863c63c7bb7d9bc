/*
 * Shows a one-time hint overlay: the action bar is hidden, three texts are filled from
 * getValueByTag keys, and the OK button closes the screen.
 */
package com.orange.orangearmenia.activities;

import am.orange.myorangearmenia.R;

import android.os.Bundle;
import android.view.View;

import com.orange.orangearmenia.widget.MyOrangeButton;
import com.orange.orangearmenia.widget.MyOrangeTextView;

public class TransparentActivity extends DefaultActivity {

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the OK button is wired to this listener; taps on any other id do nothing.
            int id = v.getId();
            if (id == R.id.transparent_ok_button) {
                finish();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transparent);
        init();
    }

    private void init() {
        // Needs a support action bar from the theme, since the result is used without a null
        // check.
        getSupportActionBar().hide();
        setListeners();
        setValuesText();
    }

    private void setListeners() {
        findViewById(R.id.transparent_ok_button).setOnClickListener(mOnClickListener);
    }

    /**
     * Texts come from getValueByTag keys, so the layout's own strings are overwritten.
     */
    private void setValuesText() {
        ((MyOrangeButton) findViewById(R.id.transparent_ok_button)).setText(getValueByTag("HINT_Button_got_it"));
        ((MyOrangeTextView) findViewById(R.id.transparent_text_view)).setText(getValueByTag("HINT_HeaderMessage"));
        ((MyOrangeTextView) findViewById(R.id.transparent_slide_to_the_right_text_view)).setText(getValueByTag("HINT_BodyMessage"));
    }
}
