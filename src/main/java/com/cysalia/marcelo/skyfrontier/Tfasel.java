/*
 * Lets the player pick one of four levels in an episode, then launches the game activity Tgp and
 * reacts to what it returns. onCreate reads the episode identifiers from the launching Intent and
 * loads the stored progress number for that episode from the default SharedPreferences. resetView
 * splits that number into four decimal digits, one per level button, and each digit picks that
 * button's background. The static fields (level_total, level_escolhido, levels, from,
 * sub_dir_lvls, episodio_number) are shared with the static savelvl, so onCreate must have run
 * before savelvl is called. onActivityResult either closes this screen with RESULT_OK or redraws
 * the selection.
 */
package com.cysalia.marcelo.skyfrontier;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cysalia.marcelo.skyfrontier.game.ManejaEfeitos;

public class Tfasel  extends Activity implements View.OnClickListener{
	
	//onde guarda o nível total passado
	public static int level_total =0;
	//onde guarda o nível escolhido
	public static int level_escolhido =0;
	//guarda qual episódio atual
	private static int episodio_number = 1;
	/**
	 * Read from preferences under the ep_atual key in onCreate, defaulting to 0.
	 */
	private int episodio_geral =1;
	/**
	 * Also handed to Tgp in onCreate, so both activities use the same preferences object.
	 */
	private static SharedPreferences preferences;
	/**
	 * Decides in resetView whether levels 3 and 4 show their progress digit or the demo
	 * background.
	 */
	private boolean temtudo1=false;
	
	//String que diz em que sub diretorio do arquivo jogo deve ler o level
	private static String sub_dir_lvls;
	
	//parâmetros de diretório
	private static String from;
	/**
	 * Preference key made of "episodio_atual_" plus the level subdirectory.
	 */
	private String ep_atual;
	
	/**
	 * Selection markers beside the four level buttons; exactly one shows lev_yes after a level
	 * click.
	 */
	private ImageView sel01,sel02,sel03,sel04;
	private Button level01,level02,level03,level04,start, back;
	/**
	 * Button captions "<levelt> N", built once in onCreate and reused whenever the selection
	 * changes.
	 */
	private String l1,l2,l3,l4;
	private TextView level;
	
	//guarda o nível passados
	static int[] levels = new int[4];
	
	/**
	 * Launching Intent; it is cloned to start Tgp and passed back through setResult.
	 */
	Intent intent;
	
	
	/**
	 * Package name sent to Tgp as the "critic" extra; it stays null if the lookup below throws.
	 */
	String pak;
	
	String local = "USA";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView hl;
		preferences = PreferenceManager
				.getDefaultSharedPreferences(this);
		Tgp.preferences=preferences;
		local = getString(R.string.autorize);
		
		// The autorize value "USA" selects layout levsel, whose title holds the zone prefix and
		// the name together; any other value uses levselk, where hl carries the prefix on its own.
		if (local.equals("USA")){
			
			setContentView(R.layout.levsel);	
			// hl is only dereferenced in the non-USA branch further down.
			hl = null;
			
		} else {
			setContentView(R.layout.levselk);
			hl = (TextView) findViewById(R.id.lUpEp01);
			hl.setTextSize(24);
			
		}
		
		intent = getIntent();
		
		
		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/armalite.ttf");
		
		PackageManager packMan = this.getPackageManager();
		try {
				PackageInfo packInfo = packMan.getPackageInfo(getPackageName(), 0);
		 pak = packInfo.packageName;
		} catch (PackageManager.NameNotFoundException e) {
		e.printStackTrace();
		}
		
		TextView ep =  (TextView) findViewById(R.id.UpEp01);
		ep.setTypeface(tf);
		
		ep.setTextSize(24);
		
		TextView ep2 =  (TextView) findViewById(R.id.DEp01);
		ep2.setTypeface(tf);
		
		ep2.setTextSize(20);
		
		
		
		this.level =  (TextView) findViewById(R.id.QualLevel);
		this.level.setTypeface(tf);
		this.level.setTextSize(24);
		this.level.setText("Level 1");
		
		// pega o nível atualmente escolhido(valor 0,1,2,3)
		level_escolhido = intent.getIntExtra("level_escolhido", 0);
		
		
		// "episodio" plus "_" plus sub_dir_lvls is the key for this episode's stored progress; it
		// is kept in from so savelvl writes back to the same key.
		this.dir =intent.getStringExtra("episodio");
		sub_dir_lvls =intent.getStringExtra("subdir_lvl");
		episodio_number =intent.getIntExtra("episodio_number", 1);
		this.ep_atual ="episodio_atual_"+sub_dir_lvls;
		
		intent.getBooleanExtra("temtudo1", true);
		temtudo1=true;
		
		SharedPreferences pref1 = PreferenceManager.getDefaultSharedPreferences(this);
		
		//recupera o episodio anterior alcançado
		this.episodio_geral = pref1.getInt(ep_atual, 0);
		
		//recupera o level alcançado por este episodio atual
		level_total = pref1.getInt(this.dir+"_"+sub_dir_lvls, 0);
		
		from =this.dir+"_"+sub_dir_lvls;
		



		String n =intent.getStringExtra("nome");
		String z;
		// For the "revlevels" subdirectory the title gains the reverso prefix, e.g. "<reverso>
		// <zonat> 3 - " before the name.
		if (sub_dir_lvls.equals("revlevels")) {
			z = getString(R.string.reverso)+" "+getString(R.string.zonat)+" "+episodio_number+" - ";
		} else {
			z = getString(R.string.zonat)+" "+episodio_number+" - ";
		}
		
		if (local.equals("USA")){
			
			ep.setText(z+n);
			
		} else {
			ep.setText(n);
			hl.setText(z);
		}
		
		l1 = getString(R.string.levelt)+" "+"1";
		l2 = getString(R.string.levelt)+" "+"2";
		l3 = getString(R.string.levelt)+" "+"3";
		l4 = getString(R.string.levelt)+" "+"4";
		
		this.level01 = (Button) findViewById(R.id.Level01);
		this.level02 = (Button) findViewById(R.id.Level02);
		this.level03 = (Button) findViewById(R.id.Level03);
		this.level04 = (Button) findViewById(R.id.Level04);
		this.start = (Button) findViewById(R.id.BotaoEscolheu);
		this.back = (Button) findViewById(R.id.BotaoVoltar);
		
		this.level01.setOnClickListener(this);
		this.level02.setOnClickListener(this);
		this.level03.setOnClickListener(this);
		this.level04.setOnClickListener(this);
		this.start.setOnClickListener(this);
		this.back.setOnClickListener(this);
		
		
		this.sel01 = (ImageView) findViewById(R.id.sel1);
		this.sel02 = (ImageView) findViewById(R.id.sel2);
		this.sel03 = (ImageView) findViewById(R.id.sel3);
		this.sel04 = (ImageView) findViewById(R.id.sel4);
		
		
		// Draws the markers and button backgrounds from level_escolhido and level_total.
		resetView();
	}
	
	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
	}
	
	
	
	private void resetView() {
		
		this.sel01.setImageResource(R.drawable.lev_non);
		this.sel02.setImageResource(R.drawable.lev_non);
		this.sel03.setImageResource(R.drawable.lev_non);
		this.sel04.setImageResource(R.drawable.lev_non);
		
		// These are separate ifs; a value outside 0..3 leaves all four markers at lev_non and the
		// caption unchanged.
		if (level_escolhido == 0) {
			this.level.setText(this.l1);
			this.sel01.setImageResource(R.drawable.lev_yes);
		} 
		if (level_escolhido == 1) {
			this.level.setText(this.l2);
			this.sel02.setImageResource(R.drawable.lev_yes);
		} 
		if (level_escolhido == 2) {
			this.level.setText(this.l3);
			this.sel03.setImageResource(R.drawable.lev_yes);
		} 
		if (level_escolhido == 3) {
			this.level.setText(this.l4);
			this.sel04.setImageResource(R.drawable.lev_yes);
		} 
		
		
		// Recomputed on every redraw so the digits follow the current level_total.
		levels = Tfasel.trataNum(levels);
		
		setButtons(levels[0],this.level01);
		setButtons(levels[1],this.level02);
		// Without temtudo1, levels 3 and 4 get hidden markers (4 is View.INVISIBLE) and the demo
		// background through -1.
		if (temtudo1) {
			setButtons(levels[2],this.level03);
			setButtons(levels[3],this.level04);
		} else {
			this.sel03.setVisibility(4);
			this.sel04.setVisibility(4);
			setButtons(-1,this.level03);
			setButtons(-1,this.level04);
		}
		
	}



	
	/**
	 * Maps a level digit to a background: -1 gives the demo image, 0 to 7 each have their own
	 * image, and any other value, such as 8 or 9, reuses the 7 image.
	 */
	private void setButtons(int in, Button bt) {
		switch (in) {
		case -1:
			bt.setBackgroundDrawable(getResources().getDrawable(R.drawable.levsel_d_demo));
			break;
		case 0:
			bt.setBackgroundDrawable(getResources().getDrawable(R.drawable.levsel_d));
			break;
		case 1:
			bt.setBackgroundDrawable(getResources().getDrawable(R.drawable.levsel_d1));
			break;
		case 2:
			bt.setBackgroundDrawable(getResources().getDrawable(R.drawable.levsel_d2));
			break;
		case 3:
			bt.setBackgroundDrawable(getResources().getDrawable(R.drawable.levsel_d3));
			break;
		case 4:
			bt.setBackgroundDrawable(getResources().getDrawable(R.drawable.levsel_d4));
			break;
		case 5:
			bt.setBackgroundDrawable(getResources().getDrawable(R.drawable.levsel_d5));
			break;
		case 6:
			bt.setBackgroundDrawable(getResources().getDrawable(R.drawable.levsel_d6));
			break;
		case 7:
			bt.setBackgroundDrawable(getResources().getDrawable(R.drawable.levsel_d7));
			break;
		default:
			bt.setBackgroundDrawable(getResources().getDrawable(R.drawable.levsel_d7));
			break;
		}
		
		
	}

	/**
	 * Splits level_total into its decimal digits, units into index 0 up to thousands into index 3,
	 * writing into the passed array and returning it. Example: 1203 gives milhar 1, centena 2,
	 * dezena 0, unidade 3, so {3,0,2,1}. A total of 10000 or more leaves a thousands digit above
	 * 9, which setButtons draws with the 7 image.
	 */
	private static int[] trataNum(int[] levels) {
	    
		int total = Tfasel.level_total;
		
		int milhar,centena,dezena,unidade=0;
		
		milhar = total/1000;
		total= total-(milhar*1000);
		centena = total/100;
		total = total-(centena*100);
		dezena = total/10;
		total=total-(dezena*10);
		unidade=total;
		levels[0] = unidade;
		levels[1] = dezena;
		levels[2] = centena;
		levels[3] = milhar;
			
			return levels;
	}

	/**
	 * Episode directory taken from the "episodio" extra.
	 */
	String dir;

	@Override
	public void onClick(View v) {
		
		// Each of the four level branches plays the click sound, stores the index 0..3 and moves
		// the lev_yes marker to that level only.
		if (v == level01) {
			ManejaEfeitos.miniclick();
			level_escolhido=0;
			this.level.setText(this.l1);
			this.sel01.setImageResource(R.drawable.lev_yes);
			this.sel02.setImageResource(R.drawable.lev_non);
			this.sel03.setImageResource(R.drawable.lev_non);
			this.sel04.setImageResource(R.drawable.lev_non);
		}
		
		if (v == level02) {
			ManejaEfeitos.miniclick();
			level_escolhido=1;
			this.level.setText(this.l2);
			this.sel01.setImageResource(R.drawable.lev_non);
			this.sel02.setImageResource(R.drawable.lev_yes);
			this.sel03.setImageResource(R.drawable.lev_non);
			this.sel04.setImageResource(R.drawable.lev_non);
		}
		if (v == level03) {
			ManejaEfeitos.miniclick();
			level_escolhido=2;
			this.level.setText(this.l3);
			this.sel01.setImageResource(R.drawable.lev_non);
			this.sel02.setImageResource(R.drawable.lev_non);
			this.sel03.setImageResource(R.drawable.lev_yes);
			this.sel04.setImageResource(R.drawable.lev_non);
		}
		
		if (v == level04) {
			ManejaEfeitos.miniclick();
			level_escolhido=3;
			this.level.setText(this.l4);
			this.sel01.setImageResource(R.drawable.lev_non);
			this.sel02.setImageResource(R.drawable.lev_non);
			this.sel03.setImageResource(R.drawable.lev_non);
			this.sel04.setImageResource(R.drawable.lev_yes);
		}
		if (v == start) {
				ManejaEfeitos.efeitosOut();
				ManejaEfeitos.pauseMusic(ManejaEfeitos.TIPO_LAYOUT);
				// Cloning keeps every extra this screen was launched with; the lines below then
				// add or overwrite the level and path extras for Tgp. Request code 99 is not
				// checked in onActivityResult.
				Intent it = (Intent) this.intent.clone();
				it.setClass(Tfasel.this, Tgp.class);
			
				it.putExtra("level_total", level_total);
				it.putExtra("level_escolhido", level_escolhido);
				
					it.putExtra("subdir_lvl", sub_dir_lvls);
				
				
				it.putExtra("critic", pak);
				AComum.mudouTela();
				startActivityForResult(it,99);
	        	
				
		} 

		// The back button and the system back key both go through bakcB.
		if (v == back) {
			bakcB();
		}
		
		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
	}
	
	@Override
	protected void onResume() {
		AComum.onResume(this);
		super.onResume();
	}
	
	
	
	@Override
	public void onBackPressed() {
		bakcB();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	

	public void bakcB() {
		
		AComum.mudouTela();
		ManejaEfeitos.efeitosOut();
		 
		finish();
	}

	/**
	 * Writes level_total under the key from. When every digit is at least 1 and the flag
	 * "pass_"+sub_dir_lvls+episodio_number is still 0, it sets the flag to 1 and returns true, so
	 * true comes back only the first time. Example: level_total 1111 in subdir "revlevels",
	 * episode 2, sets pass_revlevels2. Exceptions are caught silently and the method returns
	 * whatever valor held at that point.
	 */
	public static boolean savelvl(SharedPreferences preferences) {
		SharedPreferences.Editor editor;
		boolean valor = false;
		 try {
			 editor = preferences.edit();
		 editor.putInt(from, Tfasel.level_total);
		 
		 // Also refreshes the shared levels array that onActivityResult reads later.
		 levels = trataNum(levels);
		 String final_ = "pass_"+sub_dir_lvls+String.valueOf(episodio_number); 
		
		 
		 if (levels[0] >=1 && levels[1]>=1 && levels[2] >=1 && levels[3]>=1) {
	
			
				if(preferences.getInt(final_, 0) == 0){
					//se era 0, passa a partir da próxima
							editor.putInt(final_, 1);
							valor=true;
				}
			
		}
		 
		 
		 	editor.commit();
		 } catch (Exception e) {
		 }
		 
		 
		 
		return valor;
		 
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The in-game music is paused on every return, whatever the result code.
		ManejaEfeitos.pauseMusic(ManejaEfeitos.TIPO_INGAME);
		if (resultCode == Activity.RESULT_OK) {
			Tfasel.level_escolhido = data.getIntExtra("level_escolhido", 0);
			Tfasel.level_total = data.getIntExtra("level_total", 0);
			int cmd=data.getIntExtra("salvou", 0);
			
			boolean salvou=false;
			// Only a "salvou" value of 1 counts as saved; the selection is then reset to 0 and
			// this screen closes with RESULT_OK and the original Intent.
			if (cmd==1) salvou=true;
			
			if (salvou) {
				Tfasel.level_escolhido = 0;
				setResult(Activity.RESULT_OK,this.intent);
				finish();
			
			} else {
				ManejaEfeitos.resumeMusic(ManejaEfeitos.TIPO_LAYOUT);
				// An index of 4 or more means past the last level. The checks below run from
				// levels[3] down to levels[0], so the lowest level whose digit is below 1 wins.
				// Example: levels {2,0,1,0} gives 3, then 1. If all four digits are at least 1,
				// the index stays 4 and the screen closes with RESULT_OK.
				if (Tfasel.level_escolhido>=4) {
					Tfasel.level_escolhido=4;
					
				
					// levels holds the digits from the latest trataNum call, made by resetView or
					// savelvl, not digits of the level_total read just above.
					if (Tfasel.levels[3]<1) {
						Tfasel.level_escolhido=3;
					}
					if (Tfasel.levels[2]<1) {
						Tfasel.level_escolhido=2;
					}
					if (Tfasel.levels[1]<1) {
						Tfasel.level_escolhido=1;
					}
					if (Tfasel.levels[0]<1) {
						Tfasel.level_escolhido=0;
					}
					if( Tfasel.level_escolhido==4) {
						setResult(Activity.RESULT_OK,this.intent);
						finish();
					}
				}
					
			}
			// Redraws from the updated level_escolhido and level_total; this also runs after
			// finish was called above.
			resetView();
			
			
		} else {
			// A cancelled or other non-OK result only restores the menu music.
			ManejaEfeitos.resumeMusic(ManejaEfeitos.TIPO_LAYOUT);
		}
	}
	@Override
	protected void onPause() {
		AComum.onPause();
		super.onPause();
		
	}
	
}
