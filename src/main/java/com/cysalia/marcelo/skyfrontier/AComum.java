/*
 * Shared screen helpers that the menu activities call from their own lifecycle methods. onResume
 * resumes the layout music and styles the system bars. onPause pauses that music unless mudouTela
 * was called first to mark a move to another app screen.
 */
package com.cysalia.marcelo.skyfrontier;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import com.cysalia.marcelo.skyfrontier.game.ManejaEfeitos;

public class AComum {
    /**
     * Set by mudouTela just before a screen switch and cleared in onResume, so only the pause of
     * the screen being left is skipped.
     */
    public static boolean mudou=false;
    public static void FullHide(Activity ctx){
    }

    public static void clear(Activity ctx ) {
    }

    public static void hide(Activity ctx ) {
        if (Build.VERSION.SDK_INT >= 21) {
            try {
                Window w = ctx.getWindow();
                w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                w.setNavigationBarColor(ctx.getResources().getColor(R.color.BLACK));
            }catch (Exception e){}
        }  }

    public static void FullHideSplash(Activity ctx){
        hide(ctx);
    }

    public static void onResume(Activity ctx){
        ManejaEfeitos.resumeMusic(ManejaEfeitos.TIPO_LAYOUT);
        FullHideSplash(ctx);
        mudou=false;
    }
    public static void mudouTela(){
        mudou=true;
    }
    public static void onPause(){
        if (!mudou) ManejaEfeitos.pauseMusic(ManejaEfeitos.TIPO_LAYOUT);
    }

}
