/*
 * A NumberPicker that sets the text size of each EditText child to 12 after the superclass
 * attaches it, through any of the three overridden addView overloads.
 */
package com.minevan.rhythmengineerlite;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

public class CustomNumberPicker extends NumberPicker {
    int count = 0;
    /**
     * Layout inflation from XML calls this two-argument constructor.
     */
    public CustomNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Children that are not EditText are left unchanged.
     */
    private void shrinkEditText(View field) {
        if (field instanceof EditText)
            ((EditText) field).setTextSize(12.0f);
    }

    @Override
    public void addView(View child) {
        // The superclass attaches the child before its text size is changed.
        super.addView(child);
        shrinkEditText(child);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        super.addView(child, params);
        shrinkEditText(child);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        shrinkEditText(child);
    }

}
