/*
 * Launch activity that records screen density, loads the sound settings and, once, stores default
 * tilt-axis calibration. It then runs a splash sequence: an optional rating screen, the logo
 * animation, an optional question about sound, and a second splash with the version. The next
 * touch or back key opens Tmenu. The field cena holds the current step and survives recreation.
 * onStop finishes the activity, so the splash is never returned to.
 */
package com.cysalia.marcelo.skyfrontier;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.cysalia.marcelo.skyfrontier.game.CustomDialog;
import com.cysalia.marcelo.skyfrontier.game.GameConfigs;
import com.cysalia.marcelo.skyfrontier.game.ManejaEfeitos;

public class Tsplash extends Activity   {

    /**
     * A value of 0 means the logo step. PulaCena raises it to 1, and later steps show the version
     * splash.
     */
    private int cena = 0;
    /**
     * mp, sp and vp mirror the stored music, sound and vibration settings. warn comes from
     * messagehab, and allowJump gates touch skipping.
     */
    boolean mp = true, sp = true, vp = true, warn = false, allowJump=false;

    private float center0,center1,center2,controleCenter,rollCenter,zeroCenter;  
    private int sinalzero,sinalControle,sinalRoll;
    /**
     * These default to 0, 1 and 2 and are persisted by save.
     */
    private int quemzero=0,quemControle=1,quemRoll=2;
    private boolean auto_ajustou = false,first_exec=true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		        

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The density is kept in a static field in GameConfigs for other code to read.
		GameConfigs.density = dm.density;
		
		
		SharedPreferences myPrefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor;
		
		first_exec = myPrefs.getBoolean("fexec", true);	  
		mp = myPrefs.getBoolean("musichab", true);
		sp = myPrefs.getBoolean("soundhab", true);
		vp = myPrefs.getBoolean("vibratehab", true);	
		warn = myPrefs.getBoolean("messagehab", false);	
		int controlOpt=myPrefs.getInt("control_opt", 0);		
		auto_ajustou=myPrefs.getBoolean("autoajustou",false);
		
		
		 // This runs only when calibration has not been done and control_opt is 0. It loads the
		 // stored values, and in portrait (rotation 0 or 180) replaces them with a fixed set, for
		 // example sinalControle -1 and quemControle 0. save then sets autoajustou so this block
		 // is skipped on later launches.
		 if(!auto_ajustou && controlOpt==0){
			//Auto config dos eixos, se ainda não foi feita
			    controleCenter = myPrefs.getFloat("controleCenter",  0f); 
			    rollCenter = myPrefs.getFloat("rollCenter",  0f); 
				sinalControle = myPrefs.getInt("sinalControle", 1); 
				sinalzero = myPrefs.getInt("sinalzero",  1); 
				sinalRoll = myPrefs.getInt("sinalRoll", 1);
				quemzero=myPrefs.getInt("quemzero", 0);
				quemControle=myPrefs.getInt("quemControle", 1);
				quemRoll=myPrefs.getInt("quemRoll", 2); 			
			
			if(getRotation(this)){
				controleCenter = 0f;  rollCenter = 0f; sinalControle = -1;
				sinalzero =  1;  sinalRoll = 1;
				quemzero=0;quemControle=0;quemRoll=2;
			
			}
		
				save();
		 }			  
		


		// When the package name differs from this string, the process is killed before any setup
		// below runs.
		if((!("com.cysalia.marcelo.skyfrontier".equals(this.getPackageName())))){
			System.runFinalization(); // run pending finalizers
			android.os.Process.killProcess(android.os.Process.myPid()); // kill the process
			finish();
		}
		
		// The application context is used so the effects manager does not hold this short-lived
		// activity.
		ManejaEfeitos.init(this.getApplication().getApplicationContext());
		ManejaEfeitos.setPlayMusic(mp);
		ManejaEfeitos.setPlaySound(sp);
		ManejaEfeitos.setPlayVib(vp);


		// Restoring cena means recreating the activity on the version step does not replay the
		// logo.
		if (savedInstanceState != null) {
			cena = savedInstanceState.getInt("NumeroTela");
		}


		// The rating screen appears only when the autorize resource equals "Korea" and only on
		// step 0. Its fade end continues to normalScene.
		if(this.getString(R.string.autorize).equals("Korea")&&(cena==0)){
			 allowJump = false;
			 setContentView(R.layout.splashr);

			 final ImageView kor = (ImageView) findViewById(R.id.Splash00);
			  	Animation fae = AnimationUtils.loadAnimation(this, R.anim.rating_fade);
			  	kor.startAnimation(fae);
		
				fae.setAnimationListener(new Animation.AnimationListener(){
					public void onAnimationEnd(Animation animation) {
					
						kor.setVisibility(View.INVISIBLE);
						normalScene();						
					}
					public void onAnimationRepeat(Animation animation) {
						kor.setAlpha(0);			
					}
					public void onAnimationStart(Animation animation) {}			
				});
		
		
		}else {

			  // On first launch fexec is committed as false and warn is forced off, so the sound
			  // question is not asked the first time. first_exec itself stays true for this run,
			  // so normalScene keeps touch skipping disabled.
			  if(first_exec){
				  warn = false; 
				  allowJump = false;
				  cena = 0;
				  editor = myPrefs.edit();
				  editor.putBoolean("fexec", false);
				  editor.commit();	
				  setContentView(R.layout.splash);

				  final ImageView logo = (ImageView) findViewById(R.id.Splash01);		
				  logo.setVisibility(View.INVISIBLE);
				  	Animation fae = AnimationUtils.loadAnimation(this, R.anim.fade_in);
				  	logo.startAnimation(fae);
			
					fae.setAnimationListener(new Animation.AnimationListener(){
						public void onAnimationEnd(Animation animation) {
							logo.setVisibility(View.INVISIBLE);
							normalScene(); 
							
						}
						public void onAnimationRepeat(Animation animation) {
							logo.setAlpha(1);
						
						}
						public void onAnimationStart(Animation animation) {}
						});
				  
						  
						  
							 }else{ 
								   // Later launches skip the fade-in and go straight to
								   // normalScene.
								   cena= 0;
								   normalScene(); 
							 }

		}

		   
		

	}
	
	@Override 
	public void onSaveInstanceState(Bundle savedInstanceState) {
		savedInstanceState.putInt("NumeroTela", cena);
		super.onSaveInstanceState(savedInstanceState);
	}
	
	@Override 
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		cena = savedInstanceState.getInt("NumeroTela");
	}

	/**
	 * On step 0 the logo fades out, then either the sound question or PulaCena follows. On any
	 * other step the version splash is shown and layout loop 0 starts, without changing cena.
	 */
	private void normalScene(){
		if(first_exec){allowJump=false;}else{allowJump=true;}
		if(cena==0 ){
		 setContentView(R.layout.splash);

		 final ImageView logo = (ImageView) findViewById(R.id.Splash01);		
		  	Animation fae = AnimationUtils.loadAnimation(this, R.anim.fade_out);
		  	logo.startAnimation(fae);
	
			fae.setAnimationListener(new Animation.AnimationListener(){
				public void onAnimationEnd(Animation animation) {
					logo.setVisibility(View.INVISIBLE);

					// The question is shown only if a warning is wanted and music or sound is on,
					// since otherwise it would offer nothing to turn off.
					if (warn && (mp||sp)) {
						showPergunta();
					} else {
						PulaCena();
					}
				}
				public void onAnimationRepeat(Animation animation) {
					logo.setAlpha(0);			
				}
				public void onAnimationStart(Animation animation) {}			
			});

		}else{ 
		 allowJump=true;
		 setContentView(R.layout.splash2);		
			PackageManager pm = this.getPackageManager();
			PackageInfo pi;
			try {
				pi = pm.getPackageInfo(this.getPackageName(), 0);
				TextView tv = (TextView)findViewById(R.id.TextView01);
				tv.setText(this.getString(R.string.versao)+" "+pi.versionName);

			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		
	     ManejaEfeitos.playLayoutMusicLoop(0);
	} 		
}

/**
 * Writes every calibration field and marks calibration done. commit writes synchronously.
 */
private void save(){
	SharedPreferences myPrefs = PreferenceManager
			.getDefaultSharedPreferences(this);
	SharedPreferences.Editor editor;
	editor = myPrefs.edit();
	editor.putFloat("zeroCenter", zeroCenter); 
	editor.putFloat("controleCenter", controleCenter); 
	editor.putFloat("rollCenter", rollCenter); 
	editor.putInt("sinalControle", sinalControle); 
	editor.putInt("sinalzero", sinalzero); 
	editor.putInt("sinalRoll", sinalRoll);
	editor.putInt("quemzero", quemzero); 
	editor.putInt("quemControle", quemControle); 
	editor.putInt("quemRoll", quemRoll);
	editor.putBoolean("autoajustou", true);	
	editor.commit();
}


	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// Only ACTION_DOWN counts, and only while allowJump is set. On step 0 with warn set, the
		// choice matches the one at the end of the logo fade. Returning true consumes the touch.
		if(allowJump){
			if (e.getAction() == MotionEvent.ACTION_DOWN) {
					if (warn && cena == 0) {
						if (mp || sp) {
							showPergunta();
						} else {
							PulaCena();
						}
					} else {
						PulaCena();
					}
				return true;
			}		
		}	
		return false;
	}

	@Override
	public void onBackPressed() {
	// The back key advances the sequence instead of closing it.
	PulaCena();
	}
	
	 @Override
	    public void onConfigurationChanged(Configuration newConfig)
	    {
	        super.onConfigurationChanged(newConfig);
	    }


	/**
	 * Music and sound are switched off both in ManejaEfeitos and in the stored preferences.
	 * Vibration is left unchanged.
	 */
	public void turnoff(){
		mp = false;
		sp = false;
		ManejaEfeitos.setPlayMusic(false);
		ManejaEfeitos.setPlaySound(sp);

		SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(this);			
		SharedPreferences.Editor editor;

		editor = myPrefs.edit();
		editor.putBoolean("musichab", mp);			
		editor.putBoolean("soundhab", sp);		
		editor.commit();

	}

	
	
	public void showPergunta() {
		// The dialog id selects the message: 1 when both are on, 2 when only music is on, 3
		// otherwise. Because callers require mp or sp, 3 means only sound is on.
		if (mp && sp) {
			showDialog(1);
		} else if (mp) {
			showDialog(2);
		} else {
			showDialog(3);
		}
	}
	
 @Override
  protected void onStop() {
    super.onStop();
    // Finishing on stop means leaving the splash ends it for good.
    finish();
  }


	@Override
	public Dialog onCreateDialog(int id) {
		// Ids other than 1 to 3 leave the message empty.
		String msg = "";
		if (id == 1) {
			msg = getString(R.string.perg1);
		}
		if (id == 2) {
			msg = getString(R.string.perg2);
		}
		if (id == 3) {
			msg = getString(R.string.perg3);
		}

		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		// The resp2 button turns sound off and then advances. The resp1 button advances and keeps
		// the settings.
		builder.setMessage(msg).setNegativeButton(getString(R.string.resp2),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
						turnoff();
						PulaCena();
					}
				}).setPositiveButton(getString(R.string.resp1),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						PulaCena();
					}
				});

		return builder.create();

	}
	
	
  public void PulaCena(){
	  // The first call shows the version splash, starts layout loop 0 and moves cena from 0 to 1.
	  // The next call plays sound 12, stops the layout music and opens Tmenu. For example, one tap
	  // shows the version and a second tap opens the menu.
	  if(cena==0){
		  allowJump=true;
		  setContentView(R.layout.splash2);		
				PackageManager pm = this.getPackageManager();
				PackageInfo pi;
				try {
					pi = pm.getPackageInfo(this.getPackageName(), 0);
					TextView tv = (TextView)findViewById(R.id.TextView01);
					tv.setText(getString(R.string.versao)+" "+pi.versionName);

				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}			
		
			ManejaEfeitos.playLayoutMusicLoop(0);
		  cena++;
	  }else{
			ManejaEfeitos.playSound(12);
			ManejaEfeitos.posRender();
			ManejaEfeitos.stopMusic(ManejaEfeitos.TIPO_LAYOUT);	
			AComum.mudouTela();
			startActivity(new Intent(this, Tmenu.class));
			finish();
	  }
  }
  
	@SuppressWarnings("deprecation")
	public static boolean getRotation(Activity act){			
       // Returns true for ROTATION_0 and ROTATION_180, which the calibration block treats as
       // portrait.
       final int rotation = act.getWindowManager().getDefaultDisplay()
                        .getOrientation();
        if(rotation == Surface.ROTATION_0
                || rotation == Surface.ROTATION_180) {
              return true;
        }
      return false;		
	}

	@Override
	protected void onPause() {
		AComum.onPause();
		super.onPause();
	}
	@Override
	protected void onResume() {
		// Resuming the splash calls AComum.FullHideSplash instead of the AComum.onResume used on
		// other screens.
		AComum.FullHideSplash(this);		
		super.onResume();
	}
}
