/*
 * Text view for the song row's play label that only passes its construction through to
 * AppCompatTextView and adds no behaviour of its own.
 */
package com.jaldarix.music.singkaraoke.singkaraokeutils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView used by the song row's play label.
 */
public class CustomTextView extends AppCompatTextView {

    public CustomTextView(Context context) {
        super(context);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
