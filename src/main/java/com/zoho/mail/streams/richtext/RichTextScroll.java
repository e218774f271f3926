package com.zoho.mail.streams.richtext;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Scroll container of a note's rich-text description on a note card.
 */
public class RichTextScroll extends ScrollView {

    public RichTextScroll(Context context) {
        super(context);
    }

    public RichTextScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
