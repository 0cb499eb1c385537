/*
 * Game-mode selection screen. The first two buttons open the level-selection screen, each with a
 * different level subdirectory extra. The third button opens survival directly. Level selection is
 * started for a result, and an OK result closes this screen as well, so control falls back past
 * it. Any returning result first resumes the menu music.
 */
package com.cysalia.marcelo.skyfrontier;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cysalia.marcelo.skyfrontier.game.ManejaEfeitos;

public class Tmosel extends Activity implements View.OnClickListener{

	Button play,gm1,gm2,gm3,back;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{

		super.onCreate(savedInstanceState);
		setContentView(R.layout.modesel);
				
		Typeface armalite = Typeface.createFromAsset(getAssets(), "fonts/armalite.ttf");
		TextView tx = (TextView)findViewById(R.id.Up01);
		tx.setTypeface(armalite);
		tx.setTextSize(24.0f);
		
		back = (Button)findViewById(R.id.BotaoVoltar);
		back.setOnClickListener(this);
		
		gm1=(Button)findViewById(R.id.GM1);
		gm1.setOnClickListener(this);
		
		gm2=(Button)findViewById(R.id.GM2);
		gm2.setOnClickListener(this);
		
		gm3=(Button)findViewById(R.id.GM3);
		gm3.setOnClickListener(this);
		
		
	}

	public void onConfigurationChanged(Configuration conf)
	{
		super.onConfigurationChanged(conf);

	}

	/**
	 * Starts the movie screen with caller code 0 and closes this screen, so backing out of the
	 * movie does not return here.
	 */
	public void playEndForTestes() {

		Intent mpIntent = new Intent(this,Tmov.class);

		mpIntent.putExtra("quem_chamou",0);
		
		ManejaEfeitos.pauseMusic(ManejaEfeitos.TIPO_LAYOUT);
		AComum.mudouTela();
		startActivity(mpIntent);
		finish();
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{ 	ManejaEfeitos.resumeMusic(ManejaEfeitos.TIPO_LAYOUT);
		// Only RESULT_OK closes this screen; any other result leaves mode selection on screen.
		if (resultCode==RESULT_OK)
		
			finish();
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void onBackPressed() 
	{ 	bakcB();
			
	}
	
	public void bakcB(){
		AComum.mudouTela();
		ManejaEfeitos.efeitosOut();
	    finish();
	}


	
	@SuppressWarnings("deprecation")
	public void onClick(View v) {

		if (v==gm1)
		{
			ManejaEfeitos.efeitosIn();
			// The subdirectory extra tells the selection screen which level folder to use:
			// "levels" here and "revlevels" for the second mode.
			Intent mpIntent3 = new Intent(Tmosel.this,Tesel.class);	
			mpIntent3.putExtra("subdir_lvl","levels");
			AComum.mudouTela();
			startActivityForResult(mpIntent3,99);
		}
		
		if (v==gm2)
		{
			ManejaEfeitos.efeitosIn();
			Intent mpIntent3 = new Intent(Tmosel.this,Tesel.class);	
			mpIntent3.putExtra("subdir_lvl","revlevels");
			AComum.mudouTela();
			startActivityForResult(mpIntent3,99);
		}
		
		if (v==gm3)
		{
			ManejaEfeitos.efeitosIn();
			// Survival is started without asking for a result, so its outcome never reaches
			// onActivityResult.
			Intent mpIntent = new Intent(Tmosel.this,Tsurv.class);
			
			AComum.mudouTela();
			startActivity(mpIntent);
		}
		
		if (v==back)
		{
			bakcB();
		}

	}



	@Override
	protected void onStart() {
	
		super.onStart();
	}

	@Override
	protected void onStop() {
	
		super.onStop();
	}

	@Override
	protected void onDestroy() {
	
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
	
		super.onRestoreInstanceState(savedInstanceState);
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
