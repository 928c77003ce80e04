/*
 * Edit field that takes both a font and a real hint from its XML hint, split at SEPPARATOR. For
 * example "fonts/a.ttf___Name" loads fonts/a.ttf from assets, keeps the current style, and shows
 * "Name" as the hint.
 */
package com.belmerel.tools.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

public class EditTextTypeface extends EditText {

    public static final String SEPPARATOR = "___";

    public EditTextTypeface(Context context, AttributeSet attrs){
        super(context,attrs);
        // el hint tiene la forma "rutaFuente___hint"
        CharSequence hintText = getHint();
        String[] arayTypefaceHint = hintText != null ? hintText.toString().split(SEPPARATOR) : new String[]{null};
        String typefacePath = arayTypefaceHint[0];
        String hint = null;
        // Without the separator the whole hint is taken as the font path and setHint is not
        // called, so that text stays as the hint.
        if(arayTypefaceHint.length > 1) {
            hint = arayTypefaceHint[1];
        }

        if(typefacePath!=null) {
            Typeface typefaceAntigua = getTypeface();
            int style = Typeface.NORMAL;
            if (typefaceAntigua != null)
                style = getTypeface().getStyle();

            Typeface typeface = Typeface.createFromAsset(context.getAssets(), typefacePath);
            setTypeface(typeface, style);
        }
        if(hint != null){
            setHint(hint);
        }
    }

    @Override
    public void draw(Canvas canvas){
        super.draw(canvas);
    }
}
