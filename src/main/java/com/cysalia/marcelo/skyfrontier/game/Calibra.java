/*
 * Draws a crosshair drawable centred in a view and moves or tilts it from sensor readings passed
 * to ajusta. onSizeChanged computes the top-left corner that centres the drawable. ajusta turns an
 * axis mode and three readings into a position and a rotation. onDraw paints the drawable at that
 * position, rotated about its own centre, and redraws every frame, so ajusta only needs to update
 * fields.
 */
package com.cysalia.marcelo.skyfrontier.game;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.hardware.SensorManager;
import android.util.AttributeSet;
import android.view.View;

import com.cysalia.marcelo.skyfrontier.R;

public class Calibra extends View {
    private int larguraDaMira;
    private int alturaDaMira;
    private int larguraTela;
    private int alturaTela;
    private int posicaoX;
    private int posicaoY;
    private int centroX;
    private int centroY;
    private static int tamanho_do_movimento=5;
    private int rotation=0;
    private float gravidade= SensorManager.GRAVITY_EARTH;
    private Drawable mira;

    public Calibra(Context context, AttributeSet ats){
        super(context, ats);
        mira = context.getResources().getDrawable(R.drawable.mira2);
        larguraDaMira = mira.getIntrinsicWidth();
        alturaDaMira = mira.getIntrinsicHeight();
        setFocusable(true);
    }
    protected void onSizeChanged(int w, int h, int w2, int h2) {
        super.onSizeChanged(w, h, w2, h2);
        larguraTela= w;
        alturaTela=h;
        // Top-left corner that centres the drawable: a 480-pixel-wide view and a 64-pixel-wide
        // drawable give 240-32 = 208.
        centroX=w/2-larguraDaMira/2;
        centroY=h/2-alturaDaMira/2;
    }
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        mira.setBounds(posicaoX,  posicaoY, posicaoX + larguraDaMira ,posicaoY + alturaDaMira);
        canvas.save();
        canvas.rotate(rotation, posicaoX + larguraDaMira/2, posicaoY+alturaDaMira/2);
        mira.draw(canvas);
        canvas.restore();
        // Schedules the next draw at once, so positions set by ajusta show up without any caller
        // invalidating the view.
        invalidate();

    }
    public void ajusta(int eixo, float angularx, float angulary, float angularz){
        if(eixo==1){
            // Each rounded unit of angulary moves the crosshair tamanho_do_movimento (5) pixels
            // down; the last mode moves it up instead.
            posicaoY=(centroY+Math.round(angulary)*tamanho_do_movimento);
            posicaoX=centroX;
            rotation=0;
        }
        else if (eixo==2){
            posicaoY=centroY;
            posicaoX=centroX;
            // One gravity maps to 90 degrees: angularx 4.9 gives round(-4.9*90/9.80665) =
            // round(-44.97) = -45, and the clamp keeps the tilt within a quarter turn.
            int r=Math.round(-angularx*90/gravidade);
            if (r>90)r=90;
            else if (r<-90) r=-90;
            rotation=r;
        }
        else {
            posicaoY=(centroY-Math.round(angulary)*tamanho_do_movimento);
            posicaoX=centroX;
            // When angularz is zero, the float division gives infinity or NaN; Math.round turns
            // these into an extreme int or 0, and the clamp below still bounds the result to ±90.
            int r=Math.round(-(angularx/angularz)*90/gravidade);
            if (r>90)r=90;
            else if (r<-90) r=-90;
            rotation=r;
        }
    }
}
