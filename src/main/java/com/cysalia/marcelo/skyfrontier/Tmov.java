/*
 * Plays an OpenGL movie scene. onCreate shows a loading layout, and onStart builds the movie view
 * and its renderer, passing the caller code from the intent. carregou then swaps the loading
 * layout for the movie view, wires the back button and the central caption, and starts the in-game
 * music. Back stops the scene and all sound. fechoufase releases the view and every reference and
 * then finishes the activity.
 */
package com.cysalia.marcelo.skyfrontier;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.cysalia.marcelo.skyfrontier.game.ManejaEfeitos;
import com.cysalia.marcelo.skyfrontier.movies.MovieRenderer;
import com.cysalia.marcelo.skyfrontier.movies.MovieSurfaceView;

public class Tmov extends Activity implements View.OnClickListener {

	private MovieSurfaceView mGLView;
	private MovieRenderer renderer = null;
	/**
	 * Caller code from the intent extra, 0 when absent, handed to the renderer.
	 */
	private int quem_chamou;
	private TextView central=null;
	private Typeface font;
	private View movieView;
	private Button back;
	 
	 @Override
		protected void onCreate(Bundle savedInstanceState) {
		    super.onCreate(savedInstanceState);
			setContentView(R.layout.loading);
			
			
			font = Typeface.createFromAsset(getAssets(), "fonts/armalite.ttf");
			
			TextView tx = (TextView)findViewById(R.id.TextLoading01);
			tx.setTypeface(font);
			tx.setTextSize(24.0f);

		}
		

		public void onConfigurationChanged(Configuration conf)
			{
				super.onConfigurationChanged(conf); 
				
			}
				

		@Override
		protected void onStart() {
			
			super.onStart();
			
			
			quem_chamou = getIntent().getIntExtra("quem_chamou",0);
			 // The view and the renderer are made once; a restart keeps the view already shown.
			 if (renderer==null){
			 movieView=View.inflate(this,R.layout.moviescene,null);
			 mGLView = (MovieSurfaceView) movieView.findViewById(R.id.glsurfaceview);
			 renderer = new MovieRenderer(mGLView.getContext(), this,quem_chamou);
			 
			 mGLView.setRend(renderer);
			 
			 mGLView.initAll();
			 }
	    }
		
		/**
		 * Call this only after carregou, because central is assigned there. Passing null hides and
		 * clears the caption; any other string shows it.
		 */
		public void setMsg(String texto)
		{
			if (texto==null){
				central.setVisibility(View.INVISIBLE);
				central.setText("");
			}
			else
			{	central.setVisibility(View.VISIBLE);
				central.setText(texto);
			}
			
		}
	
	/**
	 * The content view is replaced here, so back and central exist only from this point on.
	 */
	public void carregou(){
		
		
		 setContentView(movieView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		 
		 back = (Button)findViewById(R.id.BotaoVoltar);
		 back.setOnClickListener(this);
		 
		 central = (TextView)findViewById(R.id.TextoCentral);
		 central.setTypeface(font);
		 central.setTextSize(24.0f);
		 ManejaEfeitos.playMusicLoop(99);
         ManejaEfeitos.increaseIngameVol(-1,true);
           
	}
	
	/**
	 * This does not finish the activity. It only stops the GL view and the sound; closing is left
	 * to fechoufase.
	 */
	public void bakcB(){
		mGLView.terminate();
		ManejaEfeitos.stopLastSound();
		ManejaEfeitos.efeitosOut();
		ManejaEfeitos.stopMusic(ManejaEfeitos.TIPO_INGAME);

	}
	public void fechoufase(){
	    // Every reference is dropped after dispose so the scene can be collected before finish.
	    mGLView.dispose();
		mGLView = null;
		renderer=null;
		central=null;
		movieView=null;
		font = null;
		back = null;
		System.gc();
	    finish();
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onBackPressed() 
	{ 	bakcB();
			
	}
	@Override
	protected void onPause() {
		super.onPause();
		// mGLView is null before onStart builds it and after fechoufase clears it, hence the null
		// checks.
		if (mGLView!=null)
		mGLView.onPause();
	}


	@Override
	protected void onResume() {
		super.onResume();
		
		if (mGLView!=null)
		mGLView.onResume();
		
		
		 AComum.FullHide(this);
	}



	@Override
	protected void onStop() {
		
		super.onStop();
	}
	
	public void onClick(View v) {

		if (v==back)
			bakcB();
	}

}
