/*
 * Lets the user pick one of two control modes from a spinner and stores the choice as control_opt.
 * With mode 0 the button opens the Taccel calibration screen. With the other mode it toggles a
 * Normal or Inverse setting held in rigthhanded, which is written to preferences only in bakcB
 * when the screen is left through back.
 */
package com.cysalia.marcelo.skyfrontier;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.cysalia.marcelo.skyfrontier.game.ManejaEfeitos;

public class Tcontrolsel extends Activity {
    private Spinner selectSpinner;
    private Button boton;
    private int selected_control = 0;
    private boolean rigthhanded = true;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        ArrayAdapter<String> adapter;
        setContentView(R.layout.controlsel);
        Typeface typeFace= Typeface.createFromAsset(this.getAssets(),"fonts/armalite.ttf");
        TextView textview=(TextView) findViewById(R.id.UpEp01);
        textview.setTypeface(typeFace);
        textview.setTextSize(24f);
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(this);
        selected_control = preferences.getInt("control_opt",0);

        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
        adapter.add(getResources().getString(R.string.control1));
        adapter.add(getResources().getString(R.string.control2));


        Button back=(Button)  findViewById(R.id.BotaoVoltar);
        back.setOnClickListener(new View.OnClickListener(){

            public void onClick(View v) {
                bakcB();

            }
        });

        boton = (Button)  findViewById(R.id.BotaoC);
        boton.setOnClickListener(new View.OnClickListener(){

            public void onClick(View v) {
                if (selected_control==0){ ManejaEfeitos.efeitosIn();

                    // mudouTela is called before starting the calibration screen so this
                    // activity's onPause does not pause the layout music; the new screen's
                    // onResume clears the flag again.
                    Intent intent = new Intent (Tcontrolsel.this, Taccel.class);
                    AComum.mudouTela();
                    startActivity(intent);


                }else{ ManejaEfeitos.efeitosIn();
                    rigthhanded=!rigthhanded;
                    if (rigthhanded){boton.setText("Normal");
                    }else {boton.setText("Inverse");}
                }
            }
        });
        // Must follow the lookup of boton, because it sets the button's label.
        atualizaBotao();
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        selectSpinner = (Spinner) findViewById(R.id.spinner1);
        selectSpinner.setAdapter(adapter);
        // Restores the stored choice before the listener is attached.
        selectSpinner.setSelection(selected_control);
        selectSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selected_control = parent.getSelectedItemPosition();
                atualizaBotao();
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Sets the button label for the current mode and stores the mode at once. For the non-zero
     * mode it rereads rigthhanded from preferences, so a toggle not yet saved by bakcB is replaced
     * by the stored value when the mode is selected again.
     */
    private void atualizaBotao(){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        if (selected_control!=0){
            rigthhanded=preferences.getBoolean("rigthhanded",true);

            if (rigthhanded){boton.setText("Normal");
            }else {boton.setText("Inverse");}
        }else{boton.setText(R.string.setcalibrate2);}
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("control_opt",selected_control);
        editor.commit();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        bakcB();
    }


    public void bakcB(){
        AComum.mudouTela();
        ManejaEfeitos.efeitosOut();
        // rigthhanded is stored here on leaving, before finish, so the toggle made with the button
        // persists.
        SharedPreferences.Editor preferences= PreferenceManager.getDefaultSharedPreferences(this).edit();
        preferences.putBoolean("rigthhanded",rigthhanded);
        preferences.commit();
        this.finish();

    }
    /**
     * Delegates to AComum; the mudouTela calls above keep the music playing across moves between
     * these screens.
     */
    protected void onPause() {
        AComum.onPause();
        super.onPause();
    }
    @Override
    protected void onResume() {
        AComum.onResume(this);
        super.onResume();
    }

}
