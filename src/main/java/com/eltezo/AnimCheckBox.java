/*
 * A compat check box whose button tint comes from one colour, set through the support library's
 * tint list.
 */
package com.eltezo;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;

/**
 * A check box whose outline takes a given colour.
 */
public class AnimCheckBox extends AppCompatCheckBox {

    public AnimCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * ColorStateList.valueOf applies the one colour to every state, so the checked and unchecked
     * boxes get the same tint.
     */
    public void setmStrokeColor(int color) {
        setSupportButtonTintList(ColorStateList.valueOf(color));
    }
}
