package com.belmerel.tools.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

public class ButtonTypeface extends Button {

    /**
     * The hint from the layout is taken as a font path under assets. A path that doesn't resolve
     * makes createFromAsset throw during inflation.
     */
    public ButtonTypeface(Context context, AttributeSet attrs){
        super(context,attrs);
        // el hint indica la ruta de la fuente en assets
        CharSequence assetsHint = getHint();
        if(assetsHint!=null) {
            Typeface typefaceAntigua = getTypeface();
            // Any bold or italic style from the layout is kept on the new font.
            int style = Typeface.NORMAL;
            if (typefaceAntigua != null)
                style = getTypeface().getStyle();

            Typeface typeface = Typeface.createFromAsset(context.getAssets(), assetsHint.toString());
            setTypeface(typeface, style);
        }
    }
}
