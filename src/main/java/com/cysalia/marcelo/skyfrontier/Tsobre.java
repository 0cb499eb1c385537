/*
 * About screen that shows the installed version name, a title in the armalite font and a credits
 * line. The back button and the back key both close it through bakcB. Pause and resume are passed
 * to AComum.
 */
package com.cysalia.marcelo.skyfrontier;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cysalia.marcelo.skyfrontier.game.ManejaEfeitos;

public class Tsobre extends Activity  {


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sobre);
		
		PackageManager pm = this.getPackageManager();
		PackageInfo pi;
		try {
			// The flags value 0 asks only for basic package info. The version name is appended
			// after the versao string. If the lookup fails, the stack trace is printed and the
			// text keeps its layout value.
			pi = pm.getPackageInfo(this.getPackageName(), 0);
			TextView tv2 = (TextView)findViewById(R.id.TextView01);
			tv2.setText(getString(R.string.versao)+" "+pi.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		Typeface armalite = Typeface.createFromAsset(getAssets(),"fonts/armalite.ttf");
		TextView tv = (TextView)findViewById(R.id.UpEp01);
		tv.setTypeface(armalite);
		tv.setTextSize(24.0f);

		TextView tv2 = (TextView)findViewById(R.id.Textprogramador);
		// The credits text is the programador string resource followed by fixed text.
		String titulo = getString(R.string.programador)+" Alex Moreno";
		titulo+=" (alex.moreno@mail.example)";
		tv2.setText(titulo);
		
		Button back = (Button)findViewById(R.id.BotaoVoltar);
		back.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				bakcB();
			}
			
		});
	}

	 @Override
	    public void onConfigurationChanged(Configuration newConfig)
	    {		     	     
	        super.onConfigurationChanged(newConfig);
	    }
	
	@Override
	public void onBackPressed() {
		bakcB();
	}
	
	/**
	 * This leaves the same way as the other screens: AComum is notified, the exit effect runs,
	 * then the activity finishes.
	 */
	public void bakcB(){
		AComum.mudouTela();
		ManejaEfeitos.efeitosOut();
		finish();	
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
