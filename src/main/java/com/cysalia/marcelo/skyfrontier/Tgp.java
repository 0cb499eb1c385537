/*
 * Runs one match: onCreate shows a loading screen and reads difficulty, render type and the chosen
 * stage from preferences and the launching intent, then onStart builds the MySurfaceView and a
 * renderer chosen by modo_de_jogo, only on the first start. When loading ends, carregou puts the
 * GL view on screen with a text overlay, and from then on setMsg, novosValores, startou and the
 * back, pause and leave-hint handlers drive the overlay, the music and the pause dialog. The match
 * ends through fechoufase or desistiu, which return the result in the same intent, while
 * calcLvlTotal records which difficulties cleared a stage inside the packed level_total.
 */
package com.cysalia.marcelo.skyfrontier;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cysalia.marcelo.skyfrontier.game.CustomDialog;
import com.cysalia.marcelo.skyfrontier.game.ManejaEfeitos;
import com.cysalia.marcelo.skyfrontier.game.MyRenderer;
import com.cysalia.marcelo.skyfrontier.game.MyRendererAlt;
import com.cysalia.marcelo.skyfrontier.game.MySurfaceView;

/**
 * 
 * Activity da partida: inicializacao, mensagens na tela, pausa e termino da fase.
 * 
 */

@SuppressWarnings("deprecation")
public class Tgp extends Activity{
	
//TELA - variaveis para gerenciamento da GUI
private MySurfaceView mGLView;
private MyRenderer renderer=null;//Renderer do OpenGL: MyRenderer ou MyRendererAlt
Intent intent;
private Typeface font;
public int level_total=0;//level salvo da campanha, vindo da intent
private int level_escolhido=0;
private int ep_number=0;
private String episodio=null;
private String nome=null;//Nome no ep selecionado
private String attr=null;
private String fullpath=null;
/**
 * One decimal digit of level_total per slot, filled by trataNum, where ajustaValorLevel treats
 * each digit as a set of cleared difficulties: 1 easy, 2 normal, 4 hard.
 */
int[]levels=new int[4];
int requestCode=99;
private int modo_de_jogo=0;
private int melhor_global=0;
private String sub_dir_lvls="levels";
private int render_type=0;
private TextView central=null;
private TextView central2=null;
private TextView alt_t1=null;
private TextView alt_t2=null;
private Boolean comprou=true;
private boolean useSensor=false;
private boolean new_analog=false;
private boolean rigthhanded=false;
private CustomDialog dialog;
StringBuilder t1,t2;
private String km;
public static SharedPreferences preferences;
private String parte1="";
private String parte2="";
private String parte3="";
/**
 * Overwritten in onCreate with R.string.autorize; in mode 2 only a value other than USA shows the
 * gm3 line in setMsg.
 */
String local="USA";
private int dificulty;
protected int msecondsToGo=2;
protected int msecondsToGo2=1;
protected int newgame=0;
protected float secondsAux=0f;
boolean fase1=false;
/**
 * Set after the first onStart so the view and renderer are built once, even though onStart runs
 * again after every onStop.
 */
boolean jahiniciou=false;
/**
 * Needs carregou to have run first, since central and central2 are only looked up there; newgame
 * is set to 1 before the player starts.
 */
public void startou(){
	if (mGLView!=null) {
		newgame=1;
		central.setVisibility(View.GONE);
		central2.setVisibility(View.GONE);
		ManejaEfeitos.increaseIngameVol(-1f, true);
		mGLView.startPlayer();
	}
}

public void clicoustartou(){
	AComum.FullHide(this);
}

/**
 * Adds the bit of the current difficulty to digit qual: 2 adds 1, 1 adds 2, 0 adds 4. The listed
 * values already hold that bit, so clearing again changes nothing, and digits of 7 or more stay as
 * they are. Example: normal with digit 5, which is not 2, 3, 6 or 7 and is below 7, so it becomes
 * 7.
 */
private void ajustaValorLevel(int qual){
	
	
	if (dificulty==2) {
		
		if (levels[qual]==1 || levels[qual]==3 || levels[qual]==5 || levels[qual]==7) {
			
		}else if (levels[qual]<7){
			levels[qual]+=1;
			
		}
		
	}if (dificulty==1) {
		
		if (levels[qual]==2 || levels[qual]==3 || levels[qual]==6 || levels[qual]==7) {
			
		}else if (levels[qual]<7){
			levels[qual]+=2;
			
		}
		
	}if (dificulty==0) {
		
		if (levels[qual]==4 || levels[qual]==5 || levels[qual]==6 || levels[qual]==7) {
			
		}else if (levels[qual]<7){
			levels[qual]+=4;
			
		}
		
	}
	
	
}
/**
 * Splits the current level_total into digits, sets the difficulty bit in digit qual (0 to 3), and
 * packs the digits back. Example: level_total 1320, qual 0, normal gives digits 0,2,3,1, digit 0
 * becomes 2, so 1000+300+20+2 = 1322.
 */
public void calcLvlTotal(int qual){
	int a,b,c,d;
	levels=trataNum(levels);
	ajustaValorLevel(qual);
	a=levels[3]*1000;
	b=levels[2]*100;
	c=levels[1]*10;
	d=levels[0];
	// Both this activity and the static Tfasel.level_total get the new value before Tfasel.savelvl
	// stores it.
	Tfasel.level_total=level_total=a+b+c+d;
	// preferences is static and may still be null here, so it is filled from this context on first
	// use.
	if (preferences==null) {
		preferences=PreferenceManager.getDefaultSharedPreferences(this);
	}
	Tfasel.savelvl(preferences);
}

//Separa os digitos de level_total: [0]=unidade, [1]=dezena, [2]=centena, [3]=milhar
private int[] trataNum(int[] nums){
	// Example: 1320 gives milhar 1, resto 320, centena 3, resto 20, dezena 2 and unit 0. The array
	// passed in is filled in place and returned.
	int milhar=level_total/1000;
	int resto=level_total-milhar*1000;
	int centena=resto/100;
	resto=resto-centena*100;
	int dezena=resto/10;
	nums[0]=resto-dezena*10;
	nums[1]=dezena;
	nums[2]=centena;
	nums[3]=milhar;
	return nums;
}

@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.loading);
	font=Typeface.createFromAsset(getAssets(), "fonts/armalite.ttf");
    
    TextView textload=(TextView)findViewById(R.id.TextLoading01);
	textload.setTypeface(font);
	textload.setTextSize(24f);
	SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
	// Both settings are stored as strings, so they are parsed here; a non-numeric value would
	// throw NumberFormatException.
	dificulty=Integer.valueOf(settings.getString("dificulty", "1"));
	render_type=Integer.valueOf(settings.getString("render_type", "0"));
	
	intent = getIntent();//Le os dados da fase selecionada
	modo_de_jogo = intent.getIntExtra("modo_de_jogo", 0);
	nome = intent.getStringExtra("nome");
	episodio = intent.getStringExtra("episodio");
	level_total = intent.getIntExtra("level_total", 0);
	level_escolhido = intent.getIntExtra("level_escolhido", 0);
	ep_number = intent.getIntExtra("episodio_number", 0);
	attr=intent.getStringExtra("attr");
	sub_dir_lvls=intent.getStringExtra("subdir_lvl");
	fullpath=intent.getStringExtra("fullpath");
	
	comprou=intent.getBooleanExtra("comprou", true);

	local=getString(R.string.autorize);

	parte1=getString(R.string.zonat)+" "+ep_number+" - ";
	parte2=nome;
	parte3=" - "+getString(R.string.levelt)+" "+String.valueOf(level_escolhido+1);

	// Only the first stage of episode 1 sets fase1, which only the campaign renderer receives.
	if (level_escolhido==0&&ep_number==1) {
		fase1=true;
	}else {
		fase1=false;
	}
}

@Override
public void onConfigurationChanged(Configuration newConfig) {
	super.onConfigurationChanged(newConfig);

	// The window is shown only in landscape.
	if (newConfig.orientation==Configuration.ORIENTATION_PORTRAIT){
		//retrato
		this.setVisible(false);
	}


	if (newConfig.orientation==Configuration.ORIENTATION_LANDSCAPE){
		//paisagem
		this.setVisible(true);
	}



}
public void carregou() {
	View view;
	
	if (modo_de_jogo!=2&&modo_de_jogo!=9) {
		view=View.inflate(this, R.layout.gameplay_full, null);
	}else {
		view=View.inflate(this, R.layout.gameplay_full, null);
	}
    // The GL view becomes the root and the inflated layout is laid over it, so the TextView
    // lookups below work only after this.
    setContentView(mGLView);
    addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
    
    ManejaEfeitos.playMusicLoop(ep_number);

    central=(TextView) findViewById(R.id.TextoCentral);
    central.setTypeface(font);
    central.setTextSize(24f);
    central.setTextColor(getResources().getColor(R.color.WHITE));
    central2=(TextView) findViewById(R.id.TextoCentral2);
    central2.setTextColor(getResources().getColor(R.color.WHITE));
    // Only mode 2 shows the round and all-time distance lines; t1 and t2 start with their labels,
    // whose lengths tamA and tamB keep for novosValores.
    if (modo_de_jogo==2) {
    	alt_t1=(TextView) findViewById(R.id.Texto1);
    	alt_t2=(TextView) findViewById(R.id.Texto2);
    	alt_t1.setTypeface(font);
    	alt_t2.setTypeface(font);
    	alt_t1.setTextColor(getResources().getColor(R.color.WHITE));
    	alt_t2.setTextColor(getResources().getColor(R.color.WHITE));
    	alt_t1.setTextSize(20);

    	km=getString(R.string.medida);
    	
    	t1=new StringBuilder(getString(R.string.round));
    	t2=new StringBuilder(getString(R.string.alltime));
    	tamA=t1.length();
    	tamB=t2.length();
    	novosValores(melhor_global, 0);
    	}

    // From here on, back presses and onStop may open the pause dialog.
    tamoral=true;
}
/**
 * Shows each value as tenths with a comma: round 123 gives 12 and 123-120=3, so the label plus "
 * 12,3 " and km. Deleting from tamA and tamB leaves only the label before appending. Usable only
 * after carregou in mode 2, where t1, t2, alt_t1 and alt_t2 are set.
 */
public void novosValores(int global,int round){
	melhor_global=global;
	int aux=(int) (round*0.1);
	int aux2=(int) (global*0.1);
	t1.delete(tamA, t1.length());
	t2.delete(tamB, t2.length());
	t1.append(" "+String.valueOf(aux)+","+String.valueOf(round-(aux*10))+" "+km);
	t2.append(" "+String.valueOf(aux2)+","+String.valueOf(global-(aux2*10))+" "+km);
	alt_t1.setText(t1);
	alt_t2.setText(t2);
}
private TextView lcentral=null;//TextView do Layout
private TextView rcentral=null;
private TextView centralaux=null;
private boolean tamoral=false;
public void setMsg(int visivel,int numero,String texto){
	//visivel: 0 esconde, 1 fase completa, 2 titulo da fase

	AComum.clear(this);
	AComum.hide(this);
	
	if (visivel==0) {
			central.setVisibility(TextView.INVISIBLE);
			central2.setVisibility(TextView.INVISIBLE);


			// lcentral and rcentral may be null, in which case central alone carries the stage
			// title.
			if (lcentral!=null) {
				lcentral.setVisibility(TextView.INVISIBLE);
				rcentral.setVisibility(TextView.INVISIBLE);
			}

			central.setText("");
			central2.setText("");

	}

	if (visivel==1) {
			central.setVisibility(TextView.VISIBLE);
			central.setText(getString(R.string.completed));
			central2.setVisibility(TextView.INVISIBLE);
			central2.setText("");

			if (lcentral!=null) {
				lcentral.setVisibility(TextView.INVISIBLE);
				rcentral.setVisibility(TextView.INVISIBLE);
			}

	}
	
	if (visivel==2) {
		
		if (modo_de_jogo!=2) {

			central.setVisibility(TextView.VISIBLE);
			central2.setVisibility(TextView.VISIBLE);
			
			// Mode 9 keeps the texto passed in, while other modes replace it with the zone, name
			// and level parts built in onCreate.
			if (modo_de_jogo!=9) {
				if (lcentral!=null) {
					lcentral.setVisibility(TextView.VISIBLE);
					rcentral.setVisibility(TextView.VISIBLE);
					lcentral.setText(parte1);
					texto=parte2;

					rcentral.setText(parte3);
				}else {
					texto=parte1+parte2+parte3;
				}
			}

			// central2 names the difficulty: 2 easy, 1 normal, 0 hard; any other value leaves its
			// text unchanged.
			if (dificulty==2) {
				central2.setText(getString(R.string.easy));
			}else if (dificulty==1) {
				central2.setText(getString(R.string.normal));
			}else if (dificulty==0) {
				central2.setText(getString(R.string.hard));

			}


			central.setText(texto);
			
			
		}else {
			central.setVisibility(TextView.VISIBLE);
			central.setText(texto);
			central2.setVisibility(TextView.INVISIBLE);
			central2.setText("");
			if (!local.equals("USA")) {
				central2.setText(getString(R.string.gm3));
				central2.setVisibility(TextView.VISIBLE);
			}
		}
		
		}
	
	// Called for every visivel value, after the TextViews are updated.
	mGLView.carregouMsg();
}
/**
 * pausado stops a second dialog from opening while one is shown. The dialog cannot be cancelled,
 * so only a button closes it: the positive one ends the match through terminate and leaves pausado
 * true, while the negative one resumes music and the view and clears pausado.
 */
public void showPause(boolean withSound){
	if (!pausado) {
		pausado=true;
		ManejaEfeitos.stopLastSound();
		if (withSound) {
			ManejaEfeitos.efeitosOut();
		}
		ManejaEfeitos.pauseMusic(ManejaEfeitos.TIPO_INGAME);
	CustomDialog.Builder builder = new CustomDialog.Builder(this);
	  builder.setMessage(getString(R.string.pause1))
	       .setPositiveButton(getString(R.string.sim2), new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface dialog, int id) {onPositiveButtonPause();dialog.dismiss();
	           }
	       })
	       .setNegativeButton(getString(R.string.nao2), new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface dialog, int id) {onNegativeButtonPause();dialog.dismiss();pausado=false;
	           }
	       });

	  dialog = builder.create();
	  dialog.setCancelable(false);
	  dialog.show();

	}
}
public void onPositiveButtonPause() {
	if (mGLView!=null) {
		mGLView.terminate();
	}
}
public void onNegativeButtonPause() {

	ManejaEfeitos.resumeMusic(ManejaEfeitos.TIPO_INGAME);
	ManejaEfeitos.increaseIngameVol(-1, true);
	if (mGLView!=null) {
		mGLView.onBack();
	}

}
private boolean saindo=false;
private boolean pausado=false;
private int tamA=0;
private int tamB=0;
@Override
public boolean onSearchRequested() {
    return false;
}
@Override
public void onBackPressed() {
	onBackPressed(true);

}

public void onBackPressed(boolean withSound) {
	// Ignored until carregou has set tamoral, and while the pause dialog is open; the view gets
	// onBack before the dialog appears.
	if (tamoral && !pausado) {
		if (mGLView!=null) {
			mGLView.onBack();
		}
		showPause(withSound);
	}
}

@Override
protected void onPause() {
	super.onPause();
	if (mGLView!=null) {
		mGLView.onPause();
	}
}
@Override
protected void onResume(){
	super.onResume();
	// mGLView is created in onStart, which runs before onResume.
	mGLView.onResume();
	AComum.hide(this);
}
@Override
protected void onDestroy() {
	// Dismissing here keeps the dialog window from outliving the activity.
	if (dialog!=null && dialog.isShowing()) {
		dialog.dismiss();
	}
	super.onDestroy();
}
@Override
protected void onStop() {
	// Leaving the screen opens the pause dialog without the exit sound, so the match is waiting
	// paused on return.
	onBackPressed(false);
	super.onStop();
}

@Override
public void onUserLeaveHint() {
	// When all three static flags are false the match is paused as on a back press; otherwise only
	// the in-game music is paused.
	if (!MySurfaceView.stoped && !MyRenderer.adauxpassed && !MyRendererAlt.adembelt) {
		if (!pausado) {
			if (mGLView!=null) {
				mGLView.onBack();
			}
			showPause(false);
		}
	}else {
		ManejaEfeitos.pauseMusic(ManejaEfeitos.TIPO_INGAME);
	}
}

@Override
protected void onStart() {
	super.onStart();
	
	if (!jahiniciou) {
		
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		
        mGLView=new MySurfaceView(this);
        DisplayMetrics mMetrics= new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(mMetrics);
        int densityDpi=mMetrics.densityDpi;
        //1 para telas de baixa/media densidade, 2 para as demais
        int menor;
        // Only exactly low and medium density count; every other density gives 2.
        if (densityDpi!=DisplayMetrics.DENSITY_LOW && densityDpi!=DisplayMetrics.DENSITY_MEDIUM) {
        	menor=2;
        }else {
        	menor=1;
        }
        
        // control_opt 0 selects the tilt sensor; any other value uses the on-screen analog and
        // reads the handedness, right-handed by default.
        new_analog=false;
        if (settings.getInt("control_opt",0)==0) {
        	useSensor=true;}
        else{
        	useSensor=false;
        	new_analog=true;
        	rigthhanded=settings.getBoolean("rigthhanded", true);
        }
        
        mGLView.iniciar(useSensor,new_analog);
        if (renderer==null) {
        	// Mode 0 is the campaign with its level subdir, mode 9 loads from fullpath with the
        	// levels extra and fase1 forced false, and every other mode uses MyRendererAlt seeded
        	// with the stored score_gm2.
        	if (modo_de_jogo==0) {
        		renderer = new MyRenderer(getApplicationContext(),this,level_escolhido,episodio,attr,nome,sub_dir_lvls,1,null,render_type,comprou,useSensor,rigthhanded,fase1,null,new_analog,menor);
        	}else if (modo_de_jogo==9) {
        		renderer = new MyRenderer(getApplicationContext(),this,level_escolhido,episodio,attr,nome,null,1,fullpath,render_type,comprou,useSensor,rigthhanded,false,intent.getStringExtra("levels"),new_analog,menor);
        	}else {
        		renderer = new MyRendererAlt(getApplicationContext(), this,level_escolhido,episodio,attr,1,render_type,useSensor,rigthhanded,comprou,new_analog,menor);
        		//Pegar tb o melhor escore global
        		melhor_global=settings.getInt("score_gm2",0);
        		((MyRendererAlt)renderer).setMelhorGlobal(melhor_global);
        	}
        }
        
        mGLView.setRend(renderer);
        mGLView.initAll();
 		jahiniciou=true;
	}

	}

/**
 * Drops the view and renderer, then returns the finished stage and the current level_total in the
 * launching intent with RESULT_OK.
 */
public void fechoufase(int fase) {

	mGLView=null;
    renderer=null;
    System.gc();
	intent.putExtra("level_escolhido", fase);
	intent.putExtra("level_total", level_total);
	setResult(RESULT_OK, intent);//save level done
	saindo=true;
	finish();
}
/**
 * In mode 2 the result is RESULT_OK carrying melhor_global as score_gm2; other modes drop the view
 * and renderer and return RESULT_CANCELED.
 */
public void desistiu() {

	if (modo_de_jogo!=2) {
		mGLView=null;
	    renderer=null;
		setResult(RESULT_CANCELED,intent);
    	System.gc();
    	saindo=true;
    	finish();


	}else {
    	intent.putExtra("score_gm2", melhor_global);
		setResult(RESULT_OK,intent);
    	saindo=true;
    	finish();
	}
	
}

}
