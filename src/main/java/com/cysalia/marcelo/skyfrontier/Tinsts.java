/*
 * Shows a fixed screen from the insts layout with its header in the armalite font. The on-screen
 * back button and the system back key both go through bakcB, which calls AComum.mudouTela, plays
 * the exit effect and finishes, while pause and resume are passed on to AComum.
 */
package com.cysalia.marcelo.skyfrontier;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cysalia.marcelo.skyfrontier.game.ManejaEfeitos;

@SuppressWarnings("deprecation")
public class Tinsts extends Activity {
	private Button back;
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	   
	        setContentView(R.layout.insts);
	        Typeface font=Typeface.createFromAsset(getAssets(), "fonts/armalite.ttf");
	        TextView textload=(TextView)findViewById(R.id.UpEp01);
	    	textload.setTypeface(font);
	    	textload.setTextSize(24f);
	        back=(Button) findViewById(R.id.BotaoVoltar);
	        back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					bakcB();
				}
			});
	}
	@Override
	public void onBackPressed() {
		bakcB();
		}
	/**
	 * Single exit path, so the button and the back key behave the same.
	 */
	public void bakcB(){
		AComum.mudouTela();
		ManejaEfeitos.efeitosOut();
		finish();
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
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
