/*
 * Main menu that starts the menu music and opens mode selection, the options screen or the about
 * screen. The exit button, the back button and the system back key all go through showQuit.
 * showQuit decides at random whether to close at once or to show a house ad first. Every route
 * ends by stopping the menu music, disposing the effects and finishing. Ad screens report back
 * through onActivityResult, which may first follow the ad's link.
 */
package com.cysalia.marcelo.skyfrontier;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.cysalia.marcelo.skyfrontier.game.CustomDialog;
import com.cysalia.marcelo.skyfrontier.game.ManejaEfeitos;

public class Tmenu extends Activity {
	private boolean shouldShowInter = false;
 	
	private boolean showInter=false;
	
	
	public void onCreate(Bundle savedInstanceState) 
	{



		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainmenu);

		
		// The menu music starts here. terminate, onActivityResult and the forced-ad path are where
		// it is stopped and disposed.
		ManejaEfeitos.playLayoutMusicLoop(1);

		
		Button botao1=(Button)findViewById(R.id.Botao1);
		botao1.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				ManejaEfeitos.efeitosIn();
				Intent mpIntent = new Intent(Tmenu.this,Tmosel.class);

				AComum.mudouTela();
				startActivity(mpIntent);

			}
		});


		Button botao3=(Button)findViewById(R.id.Botao3);
		botao3.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				ManejaEfeitos.efeitosIn();
				Intent mpIntent = new Intent(Tmenu.this,Top1.class);

				AComum.mudouTela();
				startActivity(mpIntent);

			}
		});


		Button bacms=(Button)findViewById(R.id.Botao4);
		bacms.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				ManejaEfeitos.efeitosIn();
				Intent mpIntent = new Intent(Tmenu.this,Tsobre.class);

				AComum.mudouTela();
				startActivity(mpIntent);

			}
		});




		Button exit=(Button)findViewById(R.id.Botao5);
		exit.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {


				showQuit(false);
			}
		});

		
		Button back=(Button)findViewById(R.id.BotaoVoltar);
		back.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                     
            	showQuit(true);
            	
            }
   });
		
	}
	
	public void onConfigurationChanged(Configuration conf)
	{
		super.onConfigurationChanged(conf);

	}
	

	public void showQuit(boolean quitpagina)
	{
		// Math.random is in [0,1), so about half of exits try an ad while HouseAd still has one.
		// For example, 0.3 tries an ad and 0.7 quits at once.
		float randval = (float) Math.random();



		if (randval<0.5f&&HouseAd.aindatem==true)
		{
			ManejaEfeitos.efeitosOut();
            
			// A forced ad follows ad 0 right away and closes the menu without waiting for a
			// result.
			if (HouseAd.forcePub()==true)
				{
				HouseAd.setAD(0);
				HouseAd.goTo(this);
				
                ManejaEfeitos.stopMusic(ManejaEfeitos.TIPO_LAYOUT);
				ManejaEfeitos.dispose();
				
                finish();
				}
			else
			{
				// Otherwise a random ad is shown as a screen started for a result, and the menu
				// finishes when that screen returns.
				int q = HouseAd.getRandomAd();
				showAd(q);
			}
			
    	}
      else
      {
         
    	   showInter=true;
		   terminate();
      }   
	
	}
	
	
	
	public void showAd(int qual)
	{
		HouseAd.setAD(qual);
		
	
		Intent mpIntent = new Intent(this,HouseAd.class);
		startActivityForResult(mpIntent,99);
		
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{ 
		
		// Any result finishes the menu. Only CLICOUAD first sends the user on to the ad's target.
		if (resultCode==HouseAd.CLICOUAD)
		{
			HouseAd.goTo(this);
			
			ManejaEfeitos.stopMusic(ManejaEfeitos.TIPO_LAYOUT);
			ManejaEfeitos.dispose();
			
			finish();
		}
		else
		{
			ManejaEfeitos.stopMusic(ManejaEfeitos.TIPO_LAYOUT);
			ManejaEfeitos.dispose();
		
			finish();
		}
		
	}


	/**
	 * The id is ignored, so every id builds the same quit confirmation. It is not cancelable, so
	 * only its two buttons close it.
	 */
	public Dialog onCreateDialog(int id)
	{   
		CustomDialog dialog=null;
		CustomDialog.Builder builder;
		builder = new CustomDialog.Builder(this);
		builder.setMessage(getString(R.string.sair)).setNegativeButton(getString(R.string.nao),new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// Declining the quit resumes the menu music.
				ManejaEfeitos.resumeMusic(ManejaEfeitos.TIPO_LAYOUT);
				dismissDialog(1);

			}

		}).setPositiveButton(getString(R.string.sim), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {

				dialog.dismiss();
				terminate();


			}
		});
		dialog = builder.create();
		dialog.setCancelable(false);

		return dialog;
	}
	
	public void terminate(){
		ManejaEfeitos.stopMusic(ManejaEfeitos.TIPO_LAYOUT);
		ManejaEfeitos.dispose();

		finish();
	}
	
	@Override
	public void onBackPressed() 
	{ 
		showQuit(false);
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
