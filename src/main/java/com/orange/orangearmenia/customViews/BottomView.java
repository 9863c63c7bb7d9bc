/*
 * Inflates four image buttons into this LinearLayout and turns each tap into a number for one
 * listener. The number comes from the tapped button's tag in the inflated layout. Only the
 * constructor taking attributes, the one used when inflating from XML, builds the buttons.
 */
package com.orange.orangearmenia.customViews;

import am.orange.myorangearmenia.R;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class BottomView extends LinearLayout implements View.OnClickListener {

    private ImageView imgChat;
    private ImageView imgAbout;
    private ImageView imgServiceCenters;
    private ImageView imgSettings;
    private OnButtomViewListener listener;

    public BottomView(Context context) {
        super(context);
    }

    public BottomView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BottomView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public BottomView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, the returned view is this layout itself, so the lookups below
        // search its new children.
        View view = inflater.inflate(R.layout.left_menu_image_options, this, true);
        imgChat = view.findViewById(R.id.chat);
        imgAbout = view.findViewById(R.id.about);
        imgServiceCenters =view.findViewById(R.id.service_center);
        imgSettings = view.findViewById(R.id.settings);
        imgChat.setOnClickListener(this);
        imgAbout.setOnClickListener(this);
        imgServiceCenters.setOnClickListener(this);
        imgSettings.setOnClickListener(this);

    }

    /**
     * The value passed in is an Integer, boxed from the parsed tag, even though the parameter is
     * typed Object.
     */
    public interface OnButtomViewListener {
        void onClick (Object id);
    }

    @Override
    public void onClick(View v) {
        // A tag of "3" yields 3. A missing, non-String or non-numeric tag throws here, before the
        // listener check.
        int id = Integer.parseInt((String) v.getTag());
        if (listener != null)
            listener.onClick(id);
    }

    /**
     * Replaces any earlier listener; passing null stops taps from being forwarded, though tags are
     * still parsed.
     */
    public void setListener(OnButtomViewListener listener) {
        this.listener = listener;
    }
}
