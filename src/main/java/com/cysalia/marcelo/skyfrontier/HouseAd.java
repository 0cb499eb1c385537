/*
 * Shows one in-house ad image and records in default SharedPreferences which kind of ad the user
 * has clicked. A caller picks a number with getRandomAd, passes it to setAD to fix the image and
 * link, then launches this activity. A tap on the image sets result CLICOUAD and finishes, and the
 * caller can then open the link with goTo. The static flags and counter are shared between these
 * calls and are loaded from preferences in onCreate.
 */
package com.cysalia.marcelo.skyfrontier;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;

public class HouseAd extends Activity implements View.OnClickListener {
    public static int CLICOUAD = -101;				// código para saber se o usuário clicou no anúncio ou desistiu
    public static int idDrawable;
    public static String link = "";	// link para pagina do app no googleplay
    public static boolean aindatem = true;
    /**
     * Both flags start true, so forcePub returns false and getRandomAd skips counting until
     * onCreate has loaded the stored values and set editor.
     */
    public static boolean clicoulost=true;
    public static boolean clicoupub=true;
    public static int t=0;
    private static SharedPreferences.Editor editor;
    private static int qualmostrando=0;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.housead);
        setFinishOnTouchOutside(false);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);

        editor  = preferences.edit();
        clicoulost=preferences.getBoolean("clicoulost",false);
        clicoupub=preferences.getBoolean("clicoupub",false);
        t = preferences.getInt("quantosads",0);
        aindatem=true;
        if (clicoulost && clicoupub) {aindatem=false;}

        ImageView anuncio = (ImageView) findViewById(R.id.inters);
        anuncio.setOnClickListener(this);
        anuncio.setImageDrawable(getResources().getDrawable(idDrawable));

        ImageView botfechar = (ImageView) findViewById(R.id.close);

        botfechar.setOnClickListener(new View.OnClickListener(){

            public void onClick(View v) {
                finish();
            }

        });
    }
    public static boolean forcePub(){
        // Needs at least 10 counted showings with neither kind clicked. Then it resets the stored
        // count, while t itself is left unchanged, and tells the caller to force an ad.
        if (clicoulost || clicoupub || t<10){return false;}
        editor.putInt("quantosads",0);
        editor.commit();
        return true;
    }
    public static int getRandomAd() {
        if (!clicoulost && !clicoupub) {
            // conta quantos anuncios foram mostrados
            t=t+1;
            // The count is stored only when the previously set ad was not number 0.
            if (qualmostrando!=0) {
                editor.putInt("quantosads",t);
                editor.commit();
            }
        }
        float f = (float) Math.random();
        int r=0;

        // With neither kind clicked, about 40% of calls return 0 and the rest return 1 to 5. A
        // click on ad 0 makes every result 1 to 5, and a click on any other ad makes every result
        // 0. Example: f=0.7 and a second draw of 0.93 give (int)4.65+1 = 5.
        if (f >= .4f || clicoupub) {
            if (clicoulost) {return r;}
            r = (int) (Math.random() * 5.0) + 1;
            if (r >= 5) {
                r = 5;
            }
        }
        return r;
    }

    @Override
    public void onClick(View arg0) {							// se clicar no anuncio
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = preferences.edit();

        // Ads 1 to 5 share the clicoulost flag and ad 0 has clicoupub; once both are set, aindatem
        // becomes false.
        if (qualmostrando!=0) {
            clicoulost=true;
            editor.putBoolean("clicoulost", true);
            editor.commit();
        }else{
            clicoupub=true;
            editor.putBoolean("clicoupub", true);
            editor.commit();
        }
        if (clicoulost && clicoupub) {aindatem=false;}
        setResult(CLICOUAD);												// salva que ele clicou
        finish();														// finda activity
        return;
    }
    public static void  setAD(int numero) {
        qualmostrando = numero;
        if (numero==1){idDrawable = R.drawable.housead1;}
        if (numero==2){idDrawable = R.drawable.housead2;}
        if (numero==3){idDrawable = R.drawable.housead3;}
        if (numero==4){idDrawable = R.drawable.housead4;}
        if (numero==5){idDrawable = R.drawable.housead5;}
        // Numbers outside 0 to 5 still change qualmostrando but keep the previous image and link.
        if (numero>=1 && numero<=5) {
            link = "https://play.google.com/store/apps/details?id=com.cysalia.marcelo.lostminer";
        }
        if (numero==0){idDrawable = R.drawable.housead0;
            link = "https://play.google.com/store/apps/dev?id=7647014510986070596" ;
        }
    }



    public static boolean goTo(Activity activity){
        Uri uri = Uri.parse(link);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            activity.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            return(false);
        }
        return (true);
    }
}
