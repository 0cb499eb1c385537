/*
 * Settings screen that puts the preference list from the opcoes XML into a custom layout and
 * applies changes to the music, sound and vibration checkboxes at once. Each change goes to
 * ManejaEfeitos as soon as the user toggles it, so the effect is immediate. The on-screen back
 * button and the back key both leave through bakcB. Pause and resume are passed to AComum.
 */
package com.cysalia.marcelo.skyfrontier;

import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cysalia.marcelo.skyfrontier.game.ManejaEfeitos;

public class Top2 extends PreferenceActivity  implements Preference.OnPreferenceChangeListener{


	private Button back = null;
	

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newoptions2);

		// The preferences must be inflated before the findPreference lookups below, which depend
		// on these keys existing in opcoes.
		addPreferencesFromResource(R.xml.opcoes);
		
		Typeface armalite = Typeface.createFromAsset(getAssets(),"fonts/armalite.ttf");
		TextView tv = (TextView)findViewById(R.id.UpEp01);
		tv.setTypeface(armalite);
		tv.setTextSize(24.0f);
		back = (Button)findViewById(R.id.BotaoVoltar);
		back.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				bakcB();
			}
			
		});
		
		// The keys must match the ones Tsplash reads at startup. Each checkbox reports to
		// onPreferenceChange on this activity.
		CheckBoxPreference music = (CheckBoxPreference)findPreference("musichab");
		music.setOnPreferenceChangeListener(this);
		
		CheckBoxPreference audio = (CheckBoxPreference)findPreference("soundhab");
		audio.setOnPreferenceChangeListener(this);

		CheckBoxPreference vib = (CheckBoxPreference)findPreference("vibratehab");
		vib.setOnPreferenceChangeListener(this);
		
		
		
	}

	@Override
	public void onBackPressed() {
		bakcB();
	}
	
	/**
	 * This is the shared exit path: AComum is notified, the exit effect runs, then the activity
	 * closes.
	 */
	public void bakcB(){
		AComum.mudouTela();
		ManejaEfeitos.efeitosOut();
		finish();	
	}


	 @Override
	    public void onConfigurationChanged(Configuration newConfig)
	    {		 
	     	     
	        super.onConfigurationChanged(newConfig);
	    }


	@Override
	public boolean onPreferenceChange(Preference preference, Object valor) {
		
		
		// Keys are matched case-insensitively and each block runs on its own. The value is a
		// Boolean because a CheckBoxPreference delivers one. Turning music on starts layout loop 1
		// right away, and turning it off stops the layout music.
		if (preference.getKey().equalsIgnoreCase("musichab")) {
			boolean x = (Boolean) valor;
			ManejaEfeitos.setPlayMusic(x);
			if(x==true){
				ManejaEfeitos.playLayoutMusicLoop(1);
			}else{
				ManejaEfeitos.stopMusic(ManejaEfeitos.TIPO_LAYOUT);
				
			}		}
		
		if (preference.getKey().equalsIgnoreCase("soundhab")) {
			ManejaEfeitos.setPlaySound((Boolean) valor);
		}

		if (preference.getKey().equalsIgnoreCase("vibratehab")) {
			ManejaEfeitos.setPlayVib((Boolean) valor);
		}
		
		
		// Returning true lets the preference store the new value.
		return true;
	}
	
	
	@Override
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
