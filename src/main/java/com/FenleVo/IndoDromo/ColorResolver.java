package com.FenleVo.IndoDromo;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;

/** Reads colours from the screen's theme. */
public final class ColorResolver {
    private ColorResolver() {}

    /** The theme's window background colour, or white when the theme sets none. */
    public static int resolveWindowColor(Context context) {
        TypedArray attributes = context.obtainStyledAttributes(new int[] { android.R.attr.colorBackground });
        try {
            return attributes.getColor(0, Color.WHITE);
        } finally {
            attributes.recycle();
        }
    }
}
