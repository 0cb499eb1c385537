/*
 * Shared display settings, with helpers that scale sizes by the static density factor.
 */
package com.cysalia.marcelo.skyfrontier.game;

import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Typeface;

import raft.glfont.android.AGLFont;

public class GameConfigs {

    public static float density=1;
    public static final float FATOR_AUMENTO_GUI = 3.1f;
    public static final int SERIF=1;
    public static final int ARMALITE=2;


    public static AGLFont getFonte(int tamPadrao, Resources resources, int serifOuArmalite)
    {
        // Create AGLFont
        Paint p = new Paint();
        p.setAntiAlias(true);
        // Any value other than SERIF loads the armalite font.
        if (serifOuArmalite==SERIF)
            p.setTypeface(Typeface.createFromAsset(resources.getAssets(), "fonts/serif.ttf"));
        else
            p.setTypeface(Typeface.createFromAsset(resources.getAssets(), "fonts/armalite.ttf"));
        p.setTextSize(tamPadrao*density);

        return new AGLFont(p);
    }


    public static int getCorrecterTam(int tamPadrao){
        // Density 1.5 and size 7 give ceil(1.5*3.1*7) = ceil(32.55) = 33 pixels.
        return (int)Math.ceil(density * FATOR_AUMENTO_GUI * tamPadrao);
    }


}
