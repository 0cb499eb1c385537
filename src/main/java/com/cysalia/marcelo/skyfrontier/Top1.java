/*
 * Options menu with buttons for control selection, a second options screen and a further screen
 * opened by Botao5. The back button and the system back key both play the exit effect and finish.
 * When the autorize string resource equals the literal checked below, Botao5 gets no listener and
 * is hidden instead.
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

public class Top1 extends Activity
{

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);

		setContentView(R.layout.newoptions);

		// Read once from the resources, so the check below is fixed by the app's resources, not by
		// user input.
		final String autorize = getString(R.string.autorize);
		     
			Typeface armalite = Typeface.createFromAsset(getAssets(), "fonts/armalite.ttf");
			TextView tx = (TextView)findViewById(R.id.UpEp01);
			tx.setTypeface(armalite);
			tx.setTextSize(24.0f);
		
	
		Button back=(Button)findViewById(R.id.BotaoVoltar);
		back.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {

				bakcB();
				

				
			}
		});
			
		
		Button controle=(Button)findViewById(R.id.BotaoC);
		controle.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				ManejaEfeitos.efeitosIn();
				Intent mpIntent = new Intent(Top1.this,Tcontrolsel.class);

				AComum.mudouTela();
				startActivity(mpIntent);


			}
		});
		
		
		Button botao1=(Button)findViewById(R.id.Botao1);
		botao1.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				ManejaEfeitos.efeitosIn();
				Intent mpIntent = new Intent(Top1.this,Top2.class);

				AComum.mudouTela();
				startActivity(mpIntent);

			}
		});

		

if (!autorize.equals("Korea"))
{

		Button botao5=(Button)findViewById(R.id.Botao5);
		botao5.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				ManejaEfeitos.efeitosIn();
				Intent mpIntent = new Intent(Top1.this,Tinsts.class);

				AComum.mudouTela();
				startActivity(mpIntent);

			}
		});


}
else
{
	Button botao5=(Button)findViewById(R.id.Botao5);
	// INVISIBLE keeps the button's space in the layout, so the other buttons do not shift.
	botao5.setVisibility(View.INVISIBLE);
}
		

	}
	
	public void onConfigurationChanged(Configuration conf)
	   {
	       super.onConfigurationChanged(conf); 
	       
	      }


	@SuppressWarnings("deprecation")
	@Override
	public void onBackPressed() 
	{ 
		bakcB();
	}
	
	public void bakcB(){
		
		// The screen-change notice and the exit effect run before finish, matching the other
		// screens' back handling.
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
