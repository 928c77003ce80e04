/*
 * Text view that reads its XML hint as a path under assets, e.g. "fonts/a.ttf", loads that font
 * and applies it with the current bold or italic style. With no hint the default font is kept.
 */
package com.belmerel.tools.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewTypeface extends TextView {

    public TextViewTypeface(Context context, AttributeSet attrs){
        super(context,attrs);
        CharSequence assetsHint = getHint();
        if(assetsHint!=null) {
            Typeface typefaceAntigua = getTypeface();
            int style = Typeface.NORMAL;
            if (typefaceAntigua != null)
                style = getTypeface().getStyle();

            Typeface typeface = Typeface.createFromAsset(context.getAssets(), assetsHint.toString());
            setTypeface(typeface, style);
        }
    }

    @Override
    public void draw(Canvas canvas){
        super.draw(canvas);
    }
}
